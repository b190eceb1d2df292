/*
 * Holds video search results in search_videos: clear empties the table, insertVideos adds rows,
 * and getVideos returns them in id order.
 */
package rss.reader.core.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import rss.reader.core.data.model.VideoItem;

import java.util.List;

@Dao
public interface SearchDao {
    @Insert
    void insertVideos(List<VideoItem> videos);

    @Query("DELETE FROM search_videos")
    void clear();

    @Query("SELECT * FROM search_videos ORDER BY id")
    List<VideoItem> getVideos();
}
