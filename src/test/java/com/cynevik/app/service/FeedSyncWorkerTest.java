/*
 * Runs FeedSyncWorker and FeedPeriodicSyncWorker through WorkManager against a local FeedServer,
 * then reads the app database to check what was stored. setUp starts the app, serves three RSS
 * feeds and one Atom feed, and points feed rows 1 to 4 at them, so every test begins with four
 * reachable feeds. Database reads go through TestSupport.background, and waitFor polls wherever
 * stored rows may lag behind the end of the work.
 */
package com.cynevik.app.service;

import static com.cynevik.app.TestSupport.background;
import static com.cynevik.app.TestSupport.sql;
import static com.cynevik.app.TestSupport.waitFor;
import static org.junit.Assert.*;

import android.preference.PreferenceManager;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.cynevik.app.MyApplication;
import com.cynevik.app.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rss.reader.core.data.FeedRepository;
import rss.reader.core.data.model.Item;

@RunWith(RobolectricTestRunner.class)
public class FeedSyncWorkerTest {

    private FeedServer feeds;
    private MyApplication app;
    private FeedRepository repository;

    @Before
    public void setUp() throws Exception {
        // startApp points every feed at a closed port. The updates below then move rows 1 to 4
        // onto this server, so any further seeded feed stays unreachable.
        app = TestSupport.startApp();
        repository = app.getRepository();
        feeds = new FeedServer();
        // Days 10, 20, 15 and 5 fix which item is newest in each feed and across feeds.
        feeds.bodies.put("/rss1", FeedServer.rss("a", 10, "A"));
        feeds.bodies.put("/rss2", FeedServer.rss("b", 20, "B"));
        feeds.bodies.put("/atom", FeedServer.atom("c", 15));
        feeds.bodies.put("/rss4", FeedServer.rss("d", 5, "D"));
        sql("UPDATE feeds SET url = ? WHERE id = 1", feeds.url("/rss1"));
        sql("UPDATE feeds SET url = ? WHERE id = 2", feeds.url("/rss2"));
        sql("UPDATE feeds SET url = ? WHERE id = 3", feeds.url("/atom"));
        sql("UPDATE feeds SET url = ? WHERE id = 4", feeds.url("/rss4"));
    }

    @After
    public void tearDown() throws Exception {
        // Each test builds its own server, so its port is freed here.
        feeds.server.shutdown();
    }

    private List<Item> items(int sourceId) throws Exception {
        // The tests expect source 1 to hold the items of /rss1 and /rss2, and source 2 those of
        // /atom and /rss4, newest first.
        return background(() -> repository.database.getItemDao().getBySource(sourceId));
    }

    private int itemCount() throws Exception {
        return background(() -> repository.database.getItemDao().getAllIds().size());
    }

    private WorkInfo sync(Data input) throws Exception {
        // Builds a one-time request for the worker with the given input and blocks until
        // WorkManager reports it finished.
        return TestSupport.runWork(new OneTimeWorkRequest.Builder(FeedSyncWorker.class).setInputData(input).build());
    }

    @Test
    public void refreshAllStoresRssAndAtomItemsAndUpdatesThemLater() throws Exception {
        assertEquals(WorkInfo.State.SUCCEEDED, sync(Data.EMPTY).getState());
        // Four feeds of two items each give eight rows and four requests.
        waitFor(() -> itemCount() == 8);
        assertEquals(4, feeds.server.getRequestCount());
        List<Item> news = items(1);
        // b-1, dated the 20th, is the newest item in source 1, ahead of a-1 on the 10th.
        assertEquals("B b-1", news.get(0).title);
        assertEquals("http://example.com/b-1", news.get(0).link);
        assertEquals("Ann", news.get(0).author);
        assertEquals("http://example.com/b-1.jpg", news.get(0).imageUrl);
        Item atom = items(2).get(0);
        assertEquals("Entry c-1", atom.title);
        assertEquals("http://example.com/c-1", atom.link);
        assertEquals("atom", atom.category);

        background(() -> {
            // The favourite flag is set before the second run so the test can check that rewriting
            // the title keeps it.
            repository.database.getItemDao().setFavorite(news.get(0).id, true);
            return null;
        });
        feeds.bodies.put("/rss2", FeedServer.rss("b", 20, "New"));
        // These edits leave seven rows. The next run is expected to end at eight, not nine, so it
        // must not both keep the renamed row and add a fresh a-1.
        sql("UPDATE items SET guid = 'x' WHERE guid = 'a-1'");
        sql("DELETE FROM items WHERE guid = 'a-2'");
        sync(Data.EMPTY);
        // Polls until the changed /rss2 title shows, proving that b-1 was updated in place rather
        // than skipped.
        waitFor(() -> itemCount() == 8 && "New b-1".equals(items(1).get(0).title));
        assertEquals(8, itemCount());
        assertTrue(items(1).get(0).isFavorite);
    }

    @Test
    public void refreshOfOneSourceFetchesOnlyItsFeeds() throws Exception {
        // is_category with id 2 limits the run to one source. Two requests and an empty source 1
        // show that only that source's two feeds were fetched.
        sync(new Data.Builder().putBoolean("is_category", true).putInt("id", 2).build());
        waitFor(() -> items(2).size() == 4);
        assertEquals(0, items(1).size());
        assertEquals(2, feeds.server.getRequestCount());
    }

    @Test
    public void searchAsksJsonAndXmlFeeds() throws Exception {
        // A JSON body holding a single item whose tags are expected to become its category.
        feeds.bodies.put("/json", "{\"items\":[{\"id\":\"j1\",\"title\":\"Cats\",\"url\":\"http://example.com/j1\","
                + "\"date_published\":\"2024-01-02T10:00:00Z\",\"summary\":\"s\",\"tags\":[\"pets\"]}]}");
        feeds.bodies.put("/xml", FeedServer.rss("x", 9, "Cats"));
        // %s in these templates takes the search query. Type 1 is paired with encodedQuery and
        // type 0 with encodedName, and the test expects both endpoints to be asked.
        sql("UPDATE feeds SET type = 1, encodedQuery = ? WHERE id = 1", feeds.url("/json") + "?q=%s");
        sql("UPDATE feeds SET type = 0, encodedName = ? WHERE id = 2", feeds.url("/xml") + "?q=%s");

        sync(new Data.Builder().putBoolean("is_search", true).putString("search_query", "big cats").build());

        // takeRequest returns the first request received, and queryParameter decodes it, so the
        // two words must arrive encoded as one value.
        assertEquals("big cats", feeds.server.takeRequest().getRequestUrl().queryParameter("q"));
        // One JSON item plus the two RSS items, all expected under source 1.
        assertEquals(3, items(1).size());
        assertEquals("pets", background(() -> repository.database.getItemDao().findByGuid(1, "j1").category));
    }

    @Test
    public void failedFetchFallsBackToJsoup() throws Exception {
        int closedPort;
        // Port 0 picks a free port, and the socket is closed on leaving the try block, so
        // connections to that port are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // A proxy on the refused port makes every OkHttp call fail, so the four stored items can
        // only come from the fallback fetch.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("proxy_enabled", true)
                .putString("proxy_host", "127.0.0.1").putString("proxy_port", String.valueOf(closedPort)).apply();

        sync(new Data.Builder().putBoolean("is_category", true).putInt("id", 1).build());

        waitFor(() -> items(1).size() == 4);
        // Requests through the dead proxy never reach the server, so the first request recorded is
        // the fallback's, and it carries a browser-like User-Agent.
        assertTrue(feeds.server.takeRequest().getHeader("User-Agent").contains("Mozilla"));
    }

    @Test
    public void storageLimitKeepsTheNewestAndShortcutsAreSet() throws Exception {
        // With a limit of three, source 1 keeps b-1 (20th), b-2 (19th) and a-1 (10th) and drops
        // a-2 (9th).
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("items_storage_limit", "3").apply();
        sync(new Data.Builder().putBoolean("is_category", true).putInt("id", 1).build());
        waitFor(() -> itemCount() == 3 && items(1).get(2).title.equals("A a-1"));
        List<String> titles = new ArrayList<>();
        for (Item item : items(1)) {
            titles.add(item.title);
        }
        assertEquals(List.of("B b-1", "B b-2", "A a-1"), titles);
        // getNames(0) is expected to list only the seeded names, while getNames(1) gains the
        // category tags of the synced items.
        assertEquals(List.of("science", "technology"), background(() -> repository.database.getCategoryDao().getNames(0)));
        assertTrue(background(() -> repository.database.getCategoryDao().getNames(1)).contains("cat-b"));
    }

    @Test
    public void periodicRefreshAndScheduleRunFeedSync() throws Exception {
        // Fifteen minutes is the shortest period WorkManager accepts.
        PeriodicWorkRequest periodic = new PeriodicWorkRequest.Builder(FeedPeriodicSyncWorker.class, 15, TimeUnit.MINUTES).build();
        TestSupport.testWorkManager().enqueue(periodic).getResult().get();
        // The test driver treats the period as elapsed, so the worker runs now instead of after
        // fifteen minutes.
        WorkManagerTestInitHelper.getTestDriver(app).setPeriodDelayMet(periodic.getId());
        waitFor(() -> itemCount() == 8);

        // Emptying the table means the second wait can only pass if schedule() by itself leads to
        // a new sync.
        sql("DELETE FROM items");
        FeedPeriodicSyncWorker.schedule(app);
        waitFor(() -> itemCount() == 8);
    }
}
