package rss.reader.core.data.dao;

import androidx.room.Dao;

/** Named by AppDatabase; no caller queries it yet. */
@Dao
public interface SettingDao {
}
