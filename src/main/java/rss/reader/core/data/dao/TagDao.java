/*
 * Returns only the names from the tags table, sorted alphabetically.
 */
package rss.reader.core.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

@Dao
public interface TagDao {
    @Query("SELECT name FROM tags ORDER BY name")
    List<String> getNames();
}
