package rss.reader.core.parser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rss.reader.core.data.model.Video;
import rss.reader.core.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Videos of a video feed's search answer: an array of video objects, or an object holding
 * them under "items". A video object has "videoId", "title", "channelTitle", "publishedAt"
 * (RFC 3339), "duration", "viewCount" and "thumbnail".
 */
public class FeedParser {

    public List<Video> parseObject(int feedId, JSONObject object) throws JSONException {
        return parseArray(feedId, object.getJSONArray("items"));
    }

    public List<Video> parseArray(int feedId, JSONArray array) throws JSONException {
        List<Video> videos = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject video = array.getJSONObject(i);
            String publishedAt = video.getString("publishedAt");
            videos.add(new Video(feedId, video.getString("videoId"), video.getString("title"),
                    video.optString("channelTitle"), publishedAt, TimeUtils.toUnixMillis(publishedAt, true),
                    video.optString("duration"), video.optString("viewCount"), video.optString("thumbnail")));
        }
        return videos;
    }
}
