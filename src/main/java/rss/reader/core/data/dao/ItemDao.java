/*
 * Queries and updates the items table. The count and find pairs match an item within one source,
 * either by guid or by exact title plus publish time. The other methods insert, update, trim, list
 * and flag items.
 */
package rss.reader.core.data.dao;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Update;

import rss.reader.core.data.model.Item;

import java.util.List;

@Dao
public interface ItemDao {
    /**
     * Returns a count for a yes/no existence test; 0 means no item of this source has that guid.
     */
    @Query("SELECT COUNT(*) FROM items WHERE sourceId = :sourceId AND guid = :guid")
    int countByGuid(int sourceId, String guid);

    @Query("SELECT COUNT(*) FROM items WHERE sourceId = :sourceId AND title = :title AND published = :published")
    int countByTitleAndDate(int sourceId, String title, long published);

    @Query("SELECT * FROM items WHERE sourceId = :sourceId AND guid = :guid LIMIT 1")
    Item findByGuid(int sourceId, String guid);

    /**
     * Matches only when the title and the published millis are both exactly equal; a null title
     * never matches, because SQL = against NULL is not true.
     */
    @Query("SELECT * FROM items WHERE sourceId = :sourceId AND title = :title AND published = :published LIMIT 1")
    Item findByTitleAndDate(int sourceId, String title, long published);

    @Insert
    void insertItems(List<Item> items);

    @Update
    void updateItems(List<Item> items);

    /** Newest first, so a storage limit cuts the oldest. */
    @Query("SELECT id FROM items ORDER BY published DESC, id DESC")
    List<Integer> getAllIds();

    @Query("DELETE FROM items WHERE id IN (:ids)")
    void deleteByIds(List<Integer> ids);

    /**
     * Skips null and empty categories; DISTINCT lists each label once, in sorted order.
     */
    @Query("SELECT DISTINCT category FROM items WHERE category IS NOT NULL AND category != '' ORDER BY category")
    List<String> getCategoryNames();

    /** Drops the items the user has hidden. */
    @Query("DELETE FROM items WHERE isHidden = 1")
    void cleanupItems();

    /**
     * Hidden items stay in the table until cleanupItems runs, but this query and getFavorites
     * leave them out.
     */
    @Query("SELECT * FROM items WHERE sourceId = :sourceId AND isHidden = 0 ORDER BY published DESC")
    List<Item> getBySource(int sourceId);

    @Query("SELECT * FROM items WHERE isFavorite = 1 AND isHidden = 0 ORDER BY published DESC")
    List<Item> getFavorites();

    @Query("UPDATE items SET isFavorite = :favorite WHERE id = :id")
    void setFavorite(int id, boolean favorite);

    /** Source 0 stands for the bookmarks. */
    @Query("UPDATE items SET isRead = 1 WHERE sourceId = :sourceId OR (:sourceId = 0 AND isFavorite = 1)")
    void markAllAsRead(int sourceId);
}
