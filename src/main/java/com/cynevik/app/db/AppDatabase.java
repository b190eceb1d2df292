/*
 * Room database for the reader's sources, feeds, items, tags, categories, channels and videos,
 * exposed as a process-wide singleton. getInstance builds it once, with a DatabaseCallback given
 * the session store and application context, and the DAO getters hand out per-table access.
 * dbExistsSignal lets observers learn that the database file was already on disk when the
 * singleton was built.
 */
package com.cynevik.app.db;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import rss.reader.core.SessionStore;
import rss.reader.core.data.dao.CategoryDao;
import rss.reader.core.data.dao.ChannelDao;
import rss.reader.core.data.dao.FeedDao;
import rss.reader.core.data.dao.ItemDao;
import rss.reader.core.data.dao.SearchDao;
import rss.reader.core.data.dao.SettingDao;
import rss.reader.core.data.dao.SourceDao;
import rss.reader.core.data.dao.TagDao;
import rss.reader.core.data.dao.VideoDao;
import rss.reader.core.data.DatabaseCallback;
import rss.reader.core.data.model.Category;
import rss.reader.core.data.model.ChannelItem;
import rss.reader.core.data.model.Feed;
import rss.reader.core.data.model.Item;
import rss.reader.core.data.model.Source;
import rss.reader.core.data.model.Tag;
import rss.reader.core.data.model.Video;
import rss.reader.core.data.model.VideoItem;

@Database(entities = {Source.class, Feed.class, Item.class, Tag.class, Category.class,
        ChannelItem.class, Video.class, VideoItem.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    // Volatile so that the double-checked locking in getInstance publishes a fully built instance
    // to other threads.
    public static volatile AppDatabase instance;

    public final MutableLiveData<Boolean> dbExistsSignal = new MutableLiveData<>();

    public abstract CategoryDao getCategoryDao();

    public abstract SourceDao getSourceDao();

    public abstract ChannelDao getChannelDao();

    public abstract FeedDao getFeedDao();

    public abstract ItemDao getItemDao();

    public abstract TagDao getTagDao();

    public abstract SettingDao getSettingDao();

    public abstract VideoDao getVideoDao();

    public abstract SearchDao getSearchDao();

    // The arguments matter only on the first call; later calls return the existing instance and
    // ignore them.
    public static AppDatabase getInstance(Context context, SessionStore sessionStore) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    // The application context is used so the database never holds on to an
                    // activity.
                    Context appContext = context.getApplicationContext();
                    RoomDatabase.Builder<AppDatabase> builder = Room.databaseBuilder(appContext,
                            AppDatabase.class, "myApp_v7.db");
                    DatabaseCallback callback = new DatabaseCallback(sessionStore, appContext);
                    builder.addCallback(callback);
                    instance = builder.build();
                    // Room opens the file lazily, so it exists here only if an earlier run created
                    // it. postValue is used because this can run off the main thread, as it does
                    // from the splash task.
                    if (context.getApplicationContext().getDatabasePath("myApp_v7.db").exists()) {
                        instance.dbExistsSignal.postValue(true);
                    }
                }
            }
        }
        return instance;
    }
}
