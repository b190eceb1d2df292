/*
 * A row of search_videos, the table SearchDao clears and refills. It has the same content fields
 * as Video but no feed, flags or note. Room uses the empty constructor; the other, marked @Ignore,
 * leaves id 0 so the insert generates a key.
 */
package rss.reader.core.data.model;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/** A video search result. */
@Entity(tableName = "search_videos")
public class VideoItem {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String videoId;
    public String title;
    public String channelTitle;
    public String publishedAt;
    /**
     * Epoch-millisecond form of publishedAt, which is kept as text beside it.
     */
    public long publishedMillis;
    public String duration;
    public String viewCount;
    public String thumbnail;

    public VideoItem() {
    }

    @Ignore
    public VideoItem(String videoId, String title, String channelTitle, String publishedAt,
                     long publishedMillis, String duration, String viewCount, String thumbnail) {
        this.videoId = videoId;
        this.title = title;
        this.channelTitle = channelTitle;
        this.publishedAt = publishedAt;
        this.publishedMillis = publishedMillis;
        this.duration = duration;
        this.viewCount = viewCount;
        this.thumbnail = thumbnail;
    }
}
