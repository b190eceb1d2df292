/*
 * A Room row of the videos table. Room uses the empty constructor. The three @Ignore constructors
 * chain downward: the full one calls the ten-argument one, which calls the nine-argument base that
 * sets the content fields. Each step then adds its own fields, first the id and then the favorite,
 * watch-later and note fields.
 */
package rss.reader.core.data.model;

import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/** A stored video; {@code feedId} is the channel row or video feed it was fetched for. */
@Entity(tableName = "videos")
public class Video {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public int feedId;
    public String title;
    public String channelTitle;
    /**
     * The date text as received. publishedMillis holds the same date in epoch milliseconds, which
     * is what the queries sort and match on.
     */
    public String publishedAt;
    public long publishedMillis;
    public String videoId;
    public String duration;
    public String viewCount;
    public String thumbnail;
    /**
     * Only the full constructor sets favorite, watchLater and note, so a video built by the other
     * constructors starts unmarked with a null note.
     */
    public boolean favorite;
    public boolean watchLater;
    public String note;

    public Video() {
    }

    @Ignore
    public Video(int id, int feedId, String title, String channelTitle, String publishedAt,
                 long publishedMillis, String videoId, String duration, String viewCount,
                 String thumbnail, boolean favorite, boolean watchLater, String note) {
        // Passes videoId third because the ten-argument constructor takes it before title, unlike
        // this constructor's own parameter order.
        this(id, feedId, videoId, title, channelTitle, publishedAt, publishedMillis, duration,
                viewCount, thumbnail);
        this.favorite = favorite;
        this.watchLater = watchLater;
        this.note = note;
    }

    @Ignore
    public Video(int id, int feedId, String videoId, String title, String channelTitle,
                 String publishedAt, long publishedMillis, String duration, String viewCount,
                 String thumbnail) {
        // The base constructor leaves id at 0 and this one sets it afterwards; an id of 0 makes
        // Room generate a key on insert.
        this(feedId, videoId, title, channelTitle, publishedAt, publishedMillis, duration,
                viewCount, thumbnail);
        this.id = id;
    }

    /**
     * FeedParser builds videos with this constructor; the id stays 0, so Room generates it on
     * insert.
     */
    @Ignore
    public Video(int feedId, String videoId, String title, String channelTitle, String publishedAt,
                 long publishedMillis, String duration, String viewCount, String thumbnail) {
        this.feedId = feedId;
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
