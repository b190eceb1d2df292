/*
 * Reads and writes the app's stored state in the default SharedPreferences of the given context.
 * Each setter goes through put, which picks the typed editor call from the value's runtime class
 * and saves with apply. Each getter reads its key directly and supplies its own fallback. Several
 * keys are a fixed prefix plus an int, so each feed or row type gets its own entry. Listeners
 * registered here hear changes to these same preferences, such as the ITEMS_CHANGED_AT stamp.
 */
package rss.reader.core.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.cynevik.app.R;

/** The app's stored state and choices, in its default shared preferences. */
public class AppSettings {

    /**
     * The preferences are looked up on every call and never cached, so every method here works on
     * the same default file.
     */
    private static SharedPreferences prefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * Anything that is not a Boolean, Integer or Long is cast to String, so another type fails
     * with ClassCastException. A null value takes the String branch, and putString with null
     * removes the key.
     */
    private static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, (String) value);
        }
        // apply updates the in-memory copy at once and writes to disk later, so a read right after
        // this call already sees the new value.
        editor.apply();
    }

    /**
     * SharedPreferences keeps listeners only weakly, so the caller must hold its own reference for
     * the listener to keep being called.
     */
    public static void registerListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs(context).registerOnSharedPreferenceChangeListener(listener);
    }

    public static void unregisterListener(Context context, SharedPreferences.OnSharedPreferenceChangeListener listener) {
        prefs(context).unregisterOnSharedPreferenceChangeListener(listener);
    }

    /** Forgets the items picked in the lists. */
    public static void clearSelection(Context context) {
        // After removal, the next read of this key returns its fallback.
        prefs(context).edit().remove("selected_items").apply();
    }

    public static void setSetupComplete(Context context, boolean complete) {
        put(context, "setup_complete", complete);
    }

    public static void setCurrentQuery(Context context, String query) {
        put(context, "current_query", query);
    }

    public static void setNotificationsEnabled(Context context, boolean enabled) {
        put(context, "notifications_enabled", enabled);
    }

    public static int getSelectedDrawerItem(Context context) {
        // When no item has been stored yet, the all-items entry counts as selected.
        return prefs(context).getInt("selected_drawer_item", R.id.nav_all_items);
    }

    public static void setSelectedDrawerItem(Context context, int itemId) {
        put(context, "selected_drawer_item", itemId);
    }

    public static void setFeedEnabled(Context context, int sourceId, boolean enabled) {
        // The key carries the source id, e.g. source 3 is stored under feed_enabled_3.
        put(context, "feed_enabled_" + sourceId, enabled);
    }

    public static void setFeedLastSync(Context context, int sourceId, long time) {
        put(context, "feed_last_sync_" + sourceId, time);
    }

    /** The setting that notes when new items were stored. */
    public static final String ITEMS_CHANGED_AT = "items_changed_at";

    public static void markItemsChanged(Context context) {
        // The current time gives the key a new value on each call, so a listener watching
        // ITEMS_CHANGED_AT can react to it.
        put(context, ITEMS_CHANGED_AT, System.currentTimeMillis());
    }

    public static boolean isSearchActive(Context context) {
        return prefs(context).getBoolean("search_active", false);
    }

    public static void setSearchActive(Context context, boolean active) {
        put(context, "search_active", active);
    }

    public static String getSearchQuery(Context context) {
        return prefs(context).getString("search_query", "");
    }

    public static void setSearchQuery(Context context, String query) {
        put(context, "search_query", query);
    }

    /** The video API's page token of a channel or playlist row. */
    public static String getNextPageToken(Context context, int type) {
        // The row type is part of the key, e.g. type 1 reads next_page_token_1. The empty fallback
        // stands for no token stored.
        return prefs(context).getString("next_page_token_" + type, "");
    }

    public static void setNextPageToken(Context context, int type, String token) {
        put(context, "next_page_token_" + type, token);
    }

    /** The video search's page token. */
    public static String getNextPageToken(Context context) {
        // The search token has its own key, apart from the per-type ones. The two overloads differ
        // only by the int argument.
        return prefs(context).getString("search_next_page_token", "");
    }

    public static void setNextPageToken(Context context, String token) {
        put(context, "search_next_page_token", token);
    }

    public static boolean isLoading(Context context, int type) {
        // This is a stored flag, so once set to true it stays true until setLoading writes false
        // for the same type.
        return prefs(context).getBoolean("loading_" + type, false);
    }

    public static void setLoading(Context context, int type, boolean loading) {
        put(context, "loading_" + type, loading);
    }

    public static boolean isLoading(Context context) {
        return prefs(context).getBoolean("search_loading", false);
    }

    public static void setLoading(Context context, boolean loading) {
        put(context, "search_loading", loading);
    }

    public static void setPopupShown(Context context, boolean shown) {
        put(context, "rater_popup_shown", shown);
    }

    public static boolean isPopupShown(Context context) {
        return prefs(context).getBoolean("rater_popup_shown", false);
    }

    public static boolean isAppRated(Context context) {
        return prefs(context).getBoolean("app_rated", false);
    }

    public static void setAppRated(Context context, boolean rated) {
        put(context, "app_rated", rated);
    }

    /** Starts the rater's count again. */
    public static void resetLaunchCount(Context context) {
        // After a reset, the next incrementLaunchCount returns 1.
        put(context, "launch_count", 0);
    }

    /** Counts the app's starts, for the rater. */
    public static int incrementLaunchCount(Context context) {
        // With 4 stored, this writes and returns 5. With nothing stored, it starts from 0 and
        // returns 1.
        int count = prefs(context).getInt("launch_count", 0) + 1;
        put(context, "launch_count", count);
        return count;
    }

    /** The theme's name, as EnumLookup knows it. */
    public static String getThemeName(Context context) {
        // LIGHT is returned when no theme name has been stored.
        return prefs(context).getString("theme", "LIGHT");
    }

    public static void setThemeName(Context context, String name) {
        put(context, "theme", name);
    }

    public static boolean isUnreadOnly(Context context) {
        return prefs(context).getBoolean("unread_only", false);
    }

    public static void setUnreadOnly(Context context, boolean unreadOnly) {
        put(context, "unread_only", unreadOnly);
    }

    public static boolean isOldestFirst(Context context) {
        return prefs(context).getBoolean("oldest_first", false);
    }

    public static void setOldestFirst(Context context, boolean oldestFirst) {
        put(context, "oldest_first", oldestFirst);
    }

    public static boolean isCompactLayout(Context context) {
        return prefs(context).getBoolean("compact_layout", false);
    }

    public static void setCompactLayout(Context context, boolean compact) {
        put(context, "compact_layout", compact);
    }
}
