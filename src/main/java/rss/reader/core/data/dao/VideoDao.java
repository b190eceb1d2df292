/*
 * Stores and reads videos per feed. countByKey and findByKey match a feed's video by videoId, and
 * countSimilar and findSimilar match by exact title plus publish millis. getAll lists every video,
 * newest first.
 */
package rss.reader.core.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import rss.reader.core.data.model.Video;

import java.util.List;

@Dao
public interface VideoDao {
    /**
     * 0 means this videoId is new for this feed; the same videoId under another feedId is not
     * counted.
     */
    @Query("SELECT COUNT(*) FROM videos WHERE feedId = :feedId AND videoId = :videoId")
    int countByKey(int feedId, String videoId);

    @Query("SELECT * FROM videos WHERE feedId = :feedId AND videoId = :videoId LIMIT 1")
    Video findByKey(int feedId, String videoId);

    @Query("SELECT COUNT(*) FROM videos WHERE feedId = :feedId AND title = :title AND publishedMillis = :publishedMillis")
    int countSimilar(int feedId, String title, long publishedMillis);

    @Query("SELECT * FROM videos WHERE feedId = :feedId AND title = :title AND publishedMillis = :publishedMillis LIMIT 1")
    Video findSimilar(int feedId, String title, long publishedMillis);

    @Insert
    void insertAll(List<Video> videos);

    @Update
    void updateAll(List<Video> videos);

    @Query("SELECT * FROM videos ORDER BY publishedMillis DESC")
    List<Video> getAll();
}
