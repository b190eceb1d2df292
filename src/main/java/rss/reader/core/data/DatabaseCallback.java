/*
 * Runs when Room first creates the database. It marks the session as having created the database,
 * then fills four tables from the JSON object in R.raw.default_data: sources, feeds, tags and
 * channels, in that order, using raw SQL. The JSON must hold all four arrays with every field read
 * below. A missing key, a wrong type or a read error is rethrown as IllegalStateException, so a
 * broken resource stops creation instead of being ignored.
 */
package rss.reader.core.data;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.cynevik.app.R;

import org.json.JSONArray;
import org.json.JSONObject;

import rss.reader.core.SessionStore;
import rss.reader.core.util.AppUtils;

/** Seeds a new database with the app's default sources, feeds, tags and video channels. */
public class DatabaseCallback extends RoomDatabase.Callback {

    public final SessionStore sessionStore;
    public final Context context;

    public DatabaseCallback(SessionStore sessionStore, Context context) {
        this.sessionStore = sessionStore;
        this.context = context;
    }

    @Override
    public void onCreate(@NonNull SupportSQLiteDatabase db) {
        // Set before seeding, so the flag is true even if loading the seed data then fails.
        sessionStore.databaseCreated = true;
        try {
            // Reads the whole raw resource into one string and parses it as a single JSON object.
            JSONObject data = new JSONObject(AppUtils.readStream(
                    context.getResources().openRawResource(R.raw.default_data)));
            JSONArray sources = data.getJSONArray("sources");
            for (int i = 0; i < sources.length(); i++) {
                JSONObject source = sources.getJSONObject(i);
                // Sources keep their JSON ids and go in first, so the sourceId values of the feeds
                // below match existing source rows.
                db.execSQL("INSERT INTO sources (id, name) VALUES (?, ?)",
                        new Object[]{source.getInt("id"), source.getString("name")});
            }
            JSONArray feeds = data.getJSONArray("feeds");
            for (int i = 0; i < feeds.length(); i++) {
                JSONObject feed = feeds.getJSONObject(i);
                // group is backquoted because GROUP is an SQL keyword. getInt and getString throw
                // on a missing key, so a feed lacking encodedQuery or encodedName fails the whole
                // seed.
                db.execSQL("INSERT INTO feeds (id, sourceId, title, url, type, `group`, encodedQuery, encodedName)"
                        + " VALUES (?, ?, ?, ?, ?, ?, ?, ?)", new Object[]{feed.getInt("id"),
                        feed.getInt("sourceId"), feed.getString("title"), feed.getString("url"),
                        feed.getInt("type"), feed.getInt("group"), feed.getString("encodedQuery"),
                        feed.getString("encodedName")});
            }
            JSONArray tags = data.getJSONArray("tags");
            for (int i = 0; i < tags.length(); i++) {
                db.execSQL("INSERT INTO tags (name) VALUES (?)", new Object[]{tags.getString(i)});
            }
            JSONArray channels = data.getJSONArray("channels");
            for (int i = 0; i < channels.length(); i++) {
                JSONObject channel = channels.getJSONObject(i);
                db.execSQL("INSERT INTO channels (uniqueId, title, type, status) VALUES (?, ?, ?, ?)",
                        new Object[]{channel.getString("uniqueId"), channel.getString("title"),
                        channel.getInt("type"), channel.getInt("status")});
            }
        } catch (Exception e) {
            throw new IllegalStateException("default data could not be loaded", e);
        }
    }
}
