/*
 * Reads the channels table in id order or by uniqueId, and writes back edited channel rows matched
 * by primary key.
 */
package rss.reader.core.data.dao;

import androidx.room.Dao;
import androidx.room.Query;
import androidx.room.Update;

import rss.reader.core.data.model.ChannelItem;

import java.util.List;

@Dao
public interface ChannelDao {
    @Query("SELECT * FROM channels ORDER BY id")
    List<ChannelItem> getAll();

    /**
     * Returns null when no channel has that uniqueId; LIMIT 1 picks a single row if several share
     * it.
     */
    @Query("SELECT * FROM channels WHERE uniqueId = :uniqueId LIMIT 1")
    ChannelItem getByUniqueId(String uniqueId);

    @Update
    void updateAll(List<ChannelItem> channels);
}
