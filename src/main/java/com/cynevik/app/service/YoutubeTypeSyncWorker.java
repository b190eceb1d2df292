/*
 * Syncs YouTube feed data into the local database in one of two modes, chosen by the
 * "is_type_video" input. In video mode it lists the video ids on a channel or playlist page and
 * remembers the next page token per feed type in AppSettings. It then fetches full details for
 * those ids and inserts new videos or refreshes stored ones. In the other mode it splits stored
 * channel entries by type and sends two asynchronous lookups handled by ChannelInfoCallback after
 * doWork has returned. The OkHttp client is built once per run and uses the configured proxy when
 * one is enabled.
 */
package com.cynevik.app.service;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cynevik.app.MyApplication;

import rss.reader.core.AppConfig;
import rss.reader.core.data.FeedHttpClient;
import rss.reader.core.data.FeedRepository;
import rss.reader.core.data.model.ChannelItem;
import rss.reader.core.data.model.Video;
import rss.reader.core.sync.ChannelInfoCallback;
import rss.reader.core.util.AppSettings;
import rss.reader.core.util.AppUtils;
import rss.reader.core.util.TimeUtils;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YoutubeTypeSyncWorker extends Worker {
    public YoutubeTypeSyncWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    /**
     * Parses the "items" array of a lookup response. For each entry it loads the stored row with
     * the same unique id and builds a replacement that keeps that row's id, unique id and status
     * but takes the fresh title and a type of 0 for playlists or 1 otherwise. A failure on one
     * entry skips only that entry, and nothing is written when no entry survives or the response
     * was not successful.
     */
    public static void updateChannelInfo(YoutubeTypeSyncWorker worker, Context context, Response response, FeedRepository component) throws JSONException, IOException {
        if (response.isSuccessful()) {
            JSONArray array = new JSONObject(response.body().string()).getJSONArray("items");
            ArrayList<ChannelItem> elements = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                try {
                    JSONObject youtubeObject = array.getJSONObject(i);
                    JSONObject snippet = youtubeObject.getJSONObject("snippet");
                    String unique_id = youtubeObject.getString("id");
                    String title = (snippet.isNull("title")) ? "" : snippet.getString("title");
                    if (TextUtils.isEmpty(title)) {
                        try {
                            // An empty or null title falls back to the platform's "untitled"
                            // string with any angle brackets removed, or to the literal "untitled"
                            // if that lookup throws.
                            title = context.getString(android.R.string.untitled).replaceAll("<", "").replaceAll(">", "");
                        } catch (Exception e) {
                            title = "untitled";
                        }
                    }
                    boolean isPlaylist = false;
                    if (!youtubeObject.isNull("kind")) {
                        // The prefix is stripped before comparing: "youtube#playlist" becomes
                        // "playlist" and gives type 0, while "youtube#channel", any other kind or
                        // a missing kind gives type 1.
                        String kind = youtubeObject.getString("kind").replace("youtube#", "");
                        isPlaylist = !kind.equalsIgnoreCase("channel") && kind.equalsIgnoreCase("playlist");
                    }
                    ChannelItem t = component.database.getChannelDao().getByUniqueId(unique_id);
                    elements.add(new ChannelItem(t.id, t.uniqueId, title, isPlaylist ? 0 : 1, t.status));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (!elements.isEmpty())
                component.database.getChannelDao().updateAll(elements);
        }
    }

    public final Request buildGetRequest(String url) {
        return new Request.Builder().url(url).build();
    }

    /**
     * Requests one page of a channel or playlist listing and returns the video ids on it, or an
     * empty list when the response failed. The id sits under "id" for channel results and under
     * "contentDetails" for playlist items.
     */
    public final List<String> fetchVideoIds(Context context, OkHttpClient okHttpClient, int type, String url, boolean isChanel) throws JSONException, IOException {
        ArrayList<String> videoIds = new ArrayList<>();
        Response response = okHttpClient.newCall(buildGetRequest(url)).execute();
        if (response.isSuccessful()) {
            JSONObject object = new JSONObject(response.body().string());
            // The page token is stored per feed type: a new token replaces the old one, and a
            // response without a token stores an empty string, so the next load-more for this type
            // builds no URL.
            String old_next = AppSettings.getNextPageToken(context, type);
            String next = "";
            if (!object.isNull("nextPageToken")) {
                next = object.getString("nextPageToken").trim();
                if (!old_next.equalsIgnoreCase(next)) {
                    AppSettings.setNextPageToken(context, type, next);
                }
            } else {
                AppSettings.setNextPageToken(context, type, next);
            }
            JSONArray items = object.getJSONArray("items");
            for (int i = 0; i < items.length(); i++) {
                try {
                    JSONObject videoObject = items.getJSONObject(i).getJSONObject(isChanel ? "id" : "contentDetails");
                    videoIds.add(videoObject.getString("videoId"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        response.close();

        return videoIds;
    }


    @Override
    public ListenableWorker.Result doWork() {
        try {
            Context context = getApplicationContext();
            final FeedRepository component = ((MyApplication) context).getRepository();
            OkHttpClient client = FeedHttpClient.create(true, 15L, 20L);

            if (AppConfig.isProxyEnabled()) {
                client = client.newBuilder().proxy(AppConfig.getProxy()).build();
            }

            // Input keys pick the mode: without "is_type_video" the worker runs in video mode, and
            // without "is_channel" the unique id is treated as a channel.
            final boolean is_video = getInputData().getBoolean("is_type_video", true);
            if (is_video) {
                int type = getInputData().getInt("id", 0);
                String unique_id = getInputData().getString("unique_id");
                boolean isChanel = getInputData().getBoolean("is_channel", true);
                boolean isLoadMore = getInputData().getBoolean("is_load_more", false);
                String url = "";
                // A load-more request continues from the stored page token and leaves the URL
                // empty when there is none, while a fresh load asks for the first page.
                if (isLoadMore) {
                    String next = AppSettings.getNextPageToken(context, type);
                    if (!TextUtils.isEmpty(next)) {
                        url = isChanel ? AppUtils.getChannelVideosUrl(unique_id, next, true) : AppUtils.getPlaylistVideosUrl(unique_id, next, true);
                    }
                } else {
                    url = isChanel ? AppUtils.getChannelVideosUrl(unique_id, "", false) : AppUtils.getPlaylistVideosUrl(unique_id, "", false);
                }
                try {
                    List<String> videoIds = fetchVideoIds(context, client, type, url, isChanel);
                    if (!videoIds.isEmpty()) {
                        saveVideoDetails(component, client, type, AppUtils.getVideosUrl(TextUtils.join(",", videoIds)));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The loading flag for this type is cleared after the try, whether fetching and
                // saving succeeded or threw.
                AppSettings.setLoading(context, type, false);
            } else {
                List<ChannelItem> elements = component.getChannels();
                // With no stored channels the worker fails at once and sends no requests.
                if (elements == null || elements.isEmpty())
                    return new ListenableWorker.Result.Failure();
                ArrayList<String> isVideoIds = new ArrayList<>();
                ArrayList<String> isChannelIds = new ArrayList<>();
                for (ChannelItem mm : elements) {
                    // Entries of type 1 go into the channel lookup and all others into the
                    // playlist lookup, matching the 1 and 0 that updateChannelInfo writes.
                    if (mm.type == 1) {
                        isVideoIds.add(mm.uniqueId);
                    } else {
                        isChannelIds.add(mm.uniqueId);
                    }
                }
                final String url_channel = AppUtils.getChannelsUrl(TextUtils.join(",", isVideoIds));
                final String url_playlist = AppUtils.getPlaylistsUrl(TextUtils.join(",", isChannelIds));
                Call callOne = client.newCall(buildGetRequest(url_channel));
                // Both calls are enqueued asynchronously, so the Success below is reported before
                // either response has been handled.
                callOne.enqueue(new ChannelInfoCallback(this, url_channel, context, component));
                Call callTwo = client.newCall(buildGetRequest(url_playlist));
                callTwo.enqueue(new ChannelInfoCallback(this, url_playlist, context, component));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new ListenableWorker.Result.Failure();
        }

        return new ListenableWorker.Result.Success();
    }

    /**
     * Fetches details for a comma-joined list of video ids and builds one Video per item. It then
     * sorts them into rows to insert and rows to update by checking the database for the same feed
     * type and video id.
     */
    public final void saveVideoDetails(FeedRepository component, OkHttpClient client, int type, String url) throws JSONException, IOException {
        ArrayList<Video> array = new ArrayList<>();
        Response response = client.newCall(buildGetRequest(url)).execute();
        if (response.isSuccessful()) {
            DecimalFormat decimalFormat = new DecimalFormat("#,###,###");
            JSONObject jsonObject = new JSONObject(response.body().string());
            JSONArray jsonArray = jsonObject.getJSONArray("items");
            String tempDuration;
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    JSONObject items = jsonArray.getJSONObject(i);
                    String id = items.getString("id");
                    JSONObject snippet = items.getJSONObject("snippet");
                    String title = snippet.getString("title");
                    String publishedAt = snippet.getString("publishedAt");
                    String thumbnail = AppUtils.getThumbnailUrl(snippet, id);
                    long unixTimeMilliSeconds = TimeUtils.toUnixMillis(publishedAt, true);
                    String channelName = (snippet.isNull("channelTitle")) ? "" : snippet.getString("channelTitle");
                    String duration = "";
                    if (!items.isNull("contentDetails")) {
                        JSONObject contentDetails = items.getJSONObject("contentDetails");
                        tempDuration = contentDetails.isNull("duration") ? "" : contentDetails.getString("duration");
                        if (!TextUtils.isEmpty(tempDuration)) {
                            // A leading zero is trimmed from the formatted duration when its first
                            // segment starts with "0", so "05:30" becomes "5:30". If splitting
                            // fails, the continue skips the whole item.
                            String r = duration = TimeUtils.formatDuration(tempDuration);
                            try {
                                if (TextUtils.split(duration, "\\:")[0].startsWith("0")) {
                                    duration = r.substring((1));
                                }
                            } catch (Exception e) {
                                continue;
                            }

                        }
                    }
                    // The same variable is reused for the view count, so it is cleared first. An
                    // item without statistics is stored with an empty count, and a count that
                    // cannot be formatted is kept raw.
                    tempDuration = "";
                    if (!items.isNull("statistics")) {
                        JSONObject statisticsObject = items.getJSONObject("statistics");
                        tempDuration = statisticsObject.isNull("viewCount") ? "" : statisticsObject.getString("viewCount");
                        if (!TextUtils.isEmpty(tempDuration)) {
                            try {
                                tempDuration = AppUtils.formatViewCount(decimalFormat, tempDuration);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Any item missing its id, snippet, title or publishedAt throws before this
                    // line and is left out by the catch below.
                    array.add(new Video(type, id, title, channelName, publishedAt, unixTimeMilliSeconds, duration, tempDuration, thumbnail));
                } catch (Exception e) {
                }
            }
        }
        response.close();
        if (!array.isEmpty()) {
            ArrayList<Video> toInsert = new ArrayList<>();
            ArrayList<Video> toUpdate = new ArrayList<>();

            for (Video video : array) {
                boolean exists = false;
                try {
                    int typeId = video.feedId;
                    String id2 = video.videoId;
                    int count = component.database.getVideoDao().countByKey(typeId, id2);
                    // If counting throws, the video is treated as new and inserted.
                    if (count > 0) {
                        exists = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!exists) {
                    toInsert.add(video);
                } else {
                    int typeId = video.feedId;
                    String id2 = video.videoId;
                    Video storedVideo = component.database.getVideoDao().findByKey(typeId, id2);
                    Video existing = storedVideo;
                    // An update keeps the stored row's id, keys and duration and takes every other
                    // field from the fresh response.
                    toUpdate.add(new Video(existing.id, existing.feedId, existing.videoId, video.title, video.channelTitle, video.publishedAt, video.publishedMillis, existing.duration, video.viewCount, video.thumbnail));
                }
            }

            if (!toInsert.isEmpty()) {
                component.database.getVideoDao().insertAll(toInsert);
            }

            if (!toUpdate.isEmpty()) {
                component.database.getVideoDao().updateAll(toUpdate);

            }
        }
    }
}
