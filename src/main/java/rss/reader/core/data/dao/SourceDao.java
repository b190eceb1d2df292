/*
 * Lists every stored source ordered by id; an empty list means no sources exist.
 */
package rss.reader.core.data.dao;

import androidx.room.Dao;
import androidx.room.Query;

import rss.reader.core.data.model.Source;

import java.util.List;

@Dao
public interface SourceDao {
    @Query("SELECT * FROM sources ORDER BY id")
    List<Source> getAll();
}
