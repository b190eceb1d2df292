/*
 * Lists rows of the feeds table, either all of them or one source's, ordered by feed id.
 */
package rss.reader.core.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import rss.reader.core.data.model.Feed;

import java.util.List;

@Dao
public interface FeedDao {
    @Query("SELECT * FROM feeds ORDER BY id")
    List<Feed> getAll();

    @Query("SELECT * FROM feeds WHERE sourceId = :sourceId ORDER BY id")
    List<Feed> getBySource(int sourceId);
}
