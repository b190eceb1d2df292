/*
 * Wraps the AppDatabase's DAOs behind plain methods: sources, one source's feeds, tag names,
 * channels, and replacing shortcut names by type. Each method returns its DAO's result
 * synchronously on the caller's thread.
 */
package rss.reader.core.data;

import com.cynevik.app.db.AppDatabase;

import rss.reader.core.data.model.ChannelItem;
import rss.reader.core.data.model.Feed;
import rss.reader.core.data.model.Source;

import java.util.List;

/** The app's one access point to its stored sources, feeds, items and channels. */
public class FeedRepository {

    /**
     * Shared instance slot; it holds null until some caller assigns a repository to it.
     */
    public static FeedRepository instance;

    public final AppDatabase database;

    public FeedRepository(AppDatabase database) {
        this.database = database;
    }

    public List<Source> getSources() {
        return database.getSourceDao().getAll();
    }

    public List<Feed> getFeeds(int sourceId) {
        return database.getFeedDao().getBySource(sourceId);
    }

    public List<String> getTagNames() {
        return database.getTagDao().getNames();
    }

    /**
     * Both shortcut setters call the same CategoryDao.replace. The type picks the group, and the
     * given list replaces every earlier name of that type.
     */
    public void setShortcutTags(int type, List<String> tags) {
        database.getCategoryDao().replace(type, tags);
    }

    public void setShortcutLabels(int type, List<String> labels) {
        database.getCategoryDao().replace(type, labels);
    }

    public List<ChannelItem> getChannels() {
        return database.getChannelDao().getAll();
    }
}
