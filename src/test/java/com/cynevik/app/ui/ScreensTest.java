/*
 * Drives the app's screens under Robolectric against rows seeded into the items table, and checks
 * what lists show and which intents, dialogs, queued workers and preferences follow from menu
 * choices, drawer picks, searches and clicks. Each test gets a freshly started app from setUp.
 * main builds a MainActivity through its full start-up, page waits for the current page's list to
 * reach a given count, and title reads a row's text through the adapter. Counts and titles are
 * polled with waitFor rather than read once, since the lists may fill after the call that changes
 * them returns.
 */
package com.cynevik.app.ui;

import static com.cynevik.app.TestSupport.sql;
import static com.cynevik.app.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.TypedValue;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.work.WorkManager;

import com.cynevik.app.MyApplication;
import com.cynevik.app.R;
import com.cynevik.app.TestSupport;
import com.cynevik.app.service.FeedSearchWorker;
import com.cynevik.app.service.FeedSyncWorker;
import com.cynevik.app.service.VideoWorkersTest;
import com.cynevik.app.service.YoutubeSearchWorker;
import com.cynevik.app.service.YoutubeTypeSyncWorker;
import com.cynevik.app.ui.activities.AboutActivity;
import com.cynevik.app.ui.activities.MainActivity;
import com.cynevik.app.ui.activities.RadioPlayerActivity;
import com.cynevik.app.ui.activities.SettingsActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

import app.lookup.EnumLookup;
import rss.reader.core.ui.fragments.PageFragment;
import rss.reader.core.ui.fragments.PostListFragment;
import rss.reader.core.ui.fragments.VideoListFragment;
import rss.reader.core.util.AppSettings;
import videoapi.VideoApiServer;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Set in setUp and used as the context for preferences, WorkManager and colour lookups.
     */
    private MyApplication app;
    /**
     * Placeholders in order are sourceId, title, link, published, guid, isRead and isFavorite;
     * summary is fixed empty and isHidden 0, so no seeded row starts hidden.
     */
    private final String row = "INSERT INTO items (sourceId, title, link, summary, published, guid, isRead, isFavorite, isHidden)"
            + " VALUES (?, ?, ?, '', ?, ?, ?, ?, 0)";

    @Before
    public void setUp() throws Exception {
        app = TestSupport.startApp();
        // Source 1 gets Apple at 3000, Pear at 2000 and Plum at 1000; Pear is the only row seeded
        // read and bookmarked, and Chips is the lone source 2 row.
        sql(row, 1, "Apple harvest", "http://e.com/1", 3000, "g1", 0, 0);
        sql(row, 1, "Pear prices", "http://e.com/2", 2000, "g2", 1, 1);
        sql(row, 1, "Plum news", "http://e.com/3", 1000, "g3", 0, 0);
        sql(row, 2, "Chips", "http://e.com/4", 1000, "g4", 0, 0);
    }

    static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Each step of the chain is checked for null first, because the fragment and its list may not
     * exist yet when polling starts; it returns only once the list holds exactly count rows.
     */
    static PageFragment page(MainActivity activity, int count) throws Exception {
        waitFor(() -> activity.getCurrentPageFragment() != null && activity.getCurrentPageFragment().list != null
                && activity.getCurrentPageFragment().list.getCount() == count);
        return activity.getCurrentPageFragment();
    }

    static String title(ListView list, int position) {
        // Builds a fresh row view with no recycled view, so it reflects the adapter's current
        // data; a row layout without android.R.id.text1 makes this throw a NullPointerException.
        TextView row = list.getAdapter().getView(position, null, list).findViewById(android.R.id.text1);
        return row.getText().toString();
    }

    @Test
    public void allItemsListTheirSourceAndTheMenuChangesWhatShows() throws Exception {
        MainActivity activity = main();
        PostListFragment lists = (PostListFragment) activity.getSupportFragmentManager().findFragmentByTag("frag" + R.id.nav_all_items);
        // The first page, titled News, shows source 1's three rows, read Pear included, while
        // Chips of source 2 is not on it; Apple, with the highest published value, leads.
        PageFragment page = page(activity, 3);
        assertEquals("Apple harvest", title(page.list, 0));
        assertEquals("News", lists.pager.getAdapter().getPageTitle(0));
        sql(row, 1, "Fig", "http://e.com/5", 4000, "g5", 1, 0); // a refresh's item, after the screen is up
        // After this signal the open page is expected to pick up Fig without being reopened,
        // growing from 3 to 4 rows.
        AppSettings.markItemsChanged(app);
        waitFor(() -> page.list.getCount() == 4);

        // After this choice the oldest row, Plum news at 1000, leads, where Apple at 3000 led
        // before.
        lists.onOptionsItemSelected(new RoboMenuItem(R.id.action_sort_by_date));
        waitFor(() -> title(page.list, 0).equals("Plum news"));
        // Of Apple, Pear, Plum and Fig only Apple and Plum are unread, so the filtered list drops
        // from 4 rows to 2.
        lists.onOptionsItemSelected(new RoboMenuItem(R.id.action_toggle_unread));
        waitFor(() -> page.list.getCount() == 2);
        // Rows of the other layout carry no text2 view, which is how the wait tells the layouts
        // apart.
        lists.onOptionsItemSelected(new RoboMenuItem(R.id.action_toggle_layout));
        waitFor(() -> page.list.getAdapter().getView(0, null, page.list).findViewById(android.R.id.text2) == null);
        // With the unread filter still on, marking every row read leaves nothing to show.
        lists.onOptionsItemSelected(new RoboMenuItem(R.id.action_mark_all_as_read));
        waitFor(() -> page.list.getCount() == 0);

        // Turning the filter back off first lets the search match read rows; the result is read
        // from page, the fragment fetched before the pager moved.
        lists.onOptionsItemSelected(new RoboMenuItem(R.id.action_toggle_unread));
        lists.pager.setCurrentItem(1);
        lists.search("pear");
        // Only Pear prices contains "pear", and it is shown with a star because its isFavorite is
        // 1.
        waitFor(() -> page.list.getCount() == 1 && title(page.list, 0).equals("\u2605 Pear prices"));
        // WorkManager tags each job with the worker's class name, so this counts the queued
        // FeedSyncWorker jobs.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag(FeedSyncWorker.class.getName()).get().size());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("search_active", false));
    }

    @Test
    public void bookmarksListOnlyBookmarkedItems() throws Exception {
        // With Pear prices unread, the unread filter still shows it, so marking all read is what
        // empties the bookmarks list below.
        sql("UPDATE items SET isRead = 0");
        MainActivity activity = main();
        activity.selectDrawerItem(R.id.nav_bookmarks);
        // Only Pear prices has isFavorite set, so the bookmarks page holds one row.
        PageFragment page = page(activity, 1);
        assertEquals("\u2605 Pear prices", title(page.list, 0));
        assertEquals("Bookmarks", activity.getSupportActionBar().getTitle());
        PostListFragment lists = (PostListFragment) activity.getSupportFragmentManager().findFragmentByTag("frag" + R.id.nav_bookmarks);
        lists.onOptionsItemSelected(new RoboMenuItem(R.id.action_toggle_unread));
        lists.onOptionsItemSelected(new RoboMenuItem(R.id.action_mark_all_as_read));
        waitFor(() -> page.list.getCount() == 0);
        lists.onOptionsItemSelected(new RoboMenuItem(R.id.action_toggle_unread));
        waitFor(() -> page.list.getCount() == 1);

        // A tap starts an activity whose data is the item's link.
        page.list.performItemClick(null, 0, 0);
        assertEquals("http://e.com/2", shadowOf(activity).getNextStartedActivity().getDataString());
        // A long press takes the row off the bookmarks list, dropping its count from 1 to 0.
        page.list.getOnItemLongClickListener().onItemLongClick(page.list, null, 0, 0);
        waitFor(() -> page.list.getCount() == 0);
    }

    @Test
    public void videosListStoredVideosAndSearchResults() throws Exception {
        // Points the app's video requests at a local server fed from a JSON file, written to the
        // preferences before the screen opens.
        VideoApiServer api = VideoApiServer.start(new File("stubs/videoapi/data.json"));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("video_api_url", api.baseUrl()).apply();
        sql("INSERT INTO videos (feedId, title, videoId, duration, publishedMillis, favorite, watchLater) VALUES (1, 'Stored', 's1', '1:00', 0, 0, 0)");
        MainActivity activity = main();
        activity.selectDrawerItem(R.id.nav_videos);
        // Runs the main looper's pending work so the drawer's fragment change has happened before
        // the lookup by tag.
        shadowOf(Looper.getMainLooper()).idle();
        VideoListFragment videos = (VideoListFragment) activity.getSupportFragmentManager().findFragmentByTag("frag" + R.id.nav_videos);
        waitFor(() -> videos.list.getCount() == 4); // the stored one, the channel's three (the playlist's two among them)
        // Three YoutubeTypeSyncWorker jobs are expected to be queued.
        assertEquals(3, WorkManager.getInstance(app).getWorkInfosByTag(YoutubeTypeSyncWorker.class.getName()).get().size());

        videos.search("review");
        // The search gives two rows, the first titled from "Laptop review", and queues one job
        // each for the YouTube and feed search workers.
        waitFor(() -> videos.list.getCount() == 2 && title(videos.list, 0).startsWith("Laptop review"));
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag(YoutubeSearchWorker.class.getName()).get().size());
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag(FeedSearchWorker.class.getName()).get().size());
        videos.list.performItemClick(null, 0, 0);
        // The tapped video opens the YouTube watch address built from its videoId, v2.
        assertEquals("https://www.youtube.com/watch?v=v2", shadowOf(activity).getNextStartedActivity().getDataString());
        api.stop();
        // A second server replaces the first for the paging check; the first is stopped
        // beforehand.
        api = VideoWorkersTest.startApi(app, "Video");
        videos.search("Video");
        waitFor(() -> videos.list.getCount() == 20);
        // The first search page holds 20 rows; selecting index 19, the last, brings 5 more for a
        // total of 25.
        videos.list.setSelection(19); // the search's end shows its next page
        waitFor(() -> videos.list.getCount() == 25);
        api.stop();
    }

    @Test
    public void themeChoiceRecreatesTheScreenInThatStyle() throws Exception {
        // The controller is kept because a theme change recreates the activity, and get() then
        // returns the new instance.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity before = controller.get();
        before.selectDrawerItem(R.id.nav_style);
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // List position 15 is checked against lookup index 16, so the test expects the lookup's
        // indices to run one ahead of the dialog's positions.
        dialog.getListView().performItemClick(null, 15, 15); // TEAL
        shadowOf(Looper.getMainLooper()).idle();

        // A new instance and no leftover fragment tagged "theme" show that the screen was rebuilt
        // without the dialog.
        assertNotSame(before, controller.get());
        assertNull(controller.get().getSupportFragmentManager().findFragmentByTag("theme"));
        TypedValue primary = new TypedValue();
        // Resolves colorPrimary in the new activity's theme, following references, to compare its
        // final colour value.
        controller.get().getTheme().resolveAttribute(androidx.appcompat.R.attr.colorPrimary, primary, true);
        assertEquals(app.getColor(EnumLookup.getPrimaryColorRes(16)), primary.data);
    }

    @Test
    public void shareDialogSendsTheShareText() throws Exception {
        MainActivity activity = main();
        activity.selectDrawerItem(R.id.nav_share_app);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("Read the news with Cynevik", sent.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void settingsAboutAndRadioScreens() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SettingsActivity.SettingsFragment fragment = (SettingsActivity.SettingsFragment)
                settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The storage limit defaults to "500"; setting "100" is expected in the default shared
        // preferences under the same key.
        ListPreference limit = fragment.findPreference("items_storage_limit");
        assertEquals("500", limit.getValue());
        limit.setValue("100");
        assertEquals("100", PreferenceManager.getDefaultSharedPreferences(app).getString("items_storage_limit", ""));

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // The About layout's root is the first child of the content frame; its first two children
        // are the app name and the version text.
        android.view.ViewGroup texts = (android.view.ViewGroup) ((android.view.ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Cynevik", ((TextView) texts.getChildAt(0)).getText().toString());
        assertEquals("Version 1.0", ((TextView) texts.getChildAt(1)).getText().toString());

        // ShadowMediaPlayer rejects a data source with no registered info, so this address, which
        // must match the one the radio screen plays, is given a 60000 ms duration and no
        // preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("https://example.com/radio.mp3"),
                new ShadowMediaPlayer.MediaInfo(60_000, 0));
        RadioPlayerActivity radio = Robolectric.buildActivity(RadioPlayerActivity.class).setup().get();
        radio.play();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(radio.player).getState());
        // Held before stop() so the state is read afterwards from this same player; END is the
        // state Robolectric gives after release().
        MediaPlayer player = radio.player;
        radio.stop();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }
}
