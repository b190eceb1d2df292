/*
 * Runs the video workers against a local VideoApiServer loaded with a generated catalogue, then
 * checks stored videos, channel rows, search results and the paging state kept in AppSettings.
 * startApi writes the catalogue as JSON to a temp file, starts the server from it, and stores its
 * base URL in the video_api_url preference. Restarting the server with another title prefix stands
 * for changed upstream data. The last test serves video search answers as a JSON object and as an
 * array from a FeedServer instead.
 */
package com.cynevik.app.service;

import static com.cynevik.app.TestSupport.background;
import static com.cynevik.app.TestSupport.runWork;
import static com.cynevik.app.TestSupport.sql;
import static com.cynevik.app.TestSupport.waitFor;
import static org.junit.Assert.*;

import android.preference.PreferenceManager;

import androidx.work.Data;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;

import com.cynevik.app.MyApplication;
import com.cynevik.app.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.List;

import rss.reader.core.data.FeedRepository;
import rss.reader.core.data.model.Video;
import rss.reader.core.data.model.VideoItem;
import rss.reader.core.util.AppSettings;
import videoapi.VideoApiServer;

@RunWith(RobolectricTestRunner.class)
public class VideoWorkersTest {

    /**
     * These ids are used both in the catalogue and as worker inputs, so the two must match.
     */
    private static final String CHANNEL = "UCBJycsmduvYEL83R_U4JriQ";
    private static final String PLAYLIST = "PLrEnWoR732-BHrPp_Pm8_VleD68f9s14-";

    private MyApplication app;
    private FeedRepository repository;
    private VideoApiServer api;

    @Before
    public void setUp() throws Exception {
        // startApp sets video_api_url to a closed port, and startApi then replaces it with this
        // server's address.
        app = TestSupport.startApp();
        repository = app.getRepository();
        api = startApi(app, "Video");
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /** A channel of 25 videos (v1 the oldest), and a playlist of three of them. */
    public static VideoApiServer startApi(MyApplication app, String titlePrefix) throws Exception {
        JSONArray videos = new JSONArray();
        // Video i is published on day i of January, so v25 lists first. Only v25 is longer than an
        // hour.
        for (int i = 1; i <= 25; i++) {
            videos.put(new JSONObject().put("id", "v" + i).put("channelId", CHANNEL).put("title", titlePrefix + " " + i)
                    .put("publishedAt", String.format("2024-01-%02dT10:00:00Z", i))
                    .put("duration", i == 25 ? "PT1H2M3S" : "PT5M30S").put("viewCount", "1234567"));
        }
        JSONObject data = new JSONObject().put("videos", videos)
                .put("channels", new JSONArray().put(new JSONObject().put("id", CHANNEL).put("title", "Tech")))
                .put("playlists", new JSONArray().put(new JSONObject().put("id", PLAYLIST).put("title", "Best")
                        .put("videoIds", new JSONArray().put("v3").put("v1").put("v2"))));
        File file = File.createTempFile("video-api", ".json");
        Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
        VideoApiServer server = VideoApiServer.start(file);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("video_api_url", server.baseUrl()).apply();
        return server;
    }

    private WorkInfo typeSync(Data input) throws Exception {
        return runWork(new OneTimeWorkRequest.Builder(YoutubeTypeSyncWorker.class).setInputData(input).build());
    }

    private List<Video> videos() throws Exception {
        return background(() -> repository.database.getVideoDao().getAll());
    }

    private String channelTitle(String uniqueId) throws Exception {
        return background(() -> repository.database.getChannelDao().getByUniqueId(uniqueId).title);
    }

    @Test
    public void channelAndPlaylistVideosArePagedStoredAndRefreshed() throws Exception {
        Data.Builder channel = new Data.Builder().putInt("id", 1).putString("unique_id", CHANNEL).putBoolean("is_channel", true);
        // The flag is set before the run so the later assertion proves the worker clears it for
        // feed 1.
        AppSettings.setLoading(app, 1, true);
        typeSync(channel.build());
        List<Video> stored = videos();
        // The first page is expected to hold 20 of the 25 videos, newest first.
        assertEquals(20, stored.size());
        assertEquals("Video 25", stored.get(0).title);
        // The ISO durations are expected as clock text: PT1H2M3S becomes 1:02:03 and PT5M30S
        // becomes 5:30. The view count gains digit grouping.
        assertEquals("1:02:03", stored.get(0).duration);
        assertEquals("5:30", stored.get(1).duration);
        assertEquals("1,234,567", stored.get(0).viewCount);
        assertEquals("Tech", stored.get(0).channelTitle);
        assertEquals(1, stored.get(0).feedId);
        assertFalse(AppSettings.isLoading(app, 1));

        // A load-more run fetches the remaining five videos. The empty page token then records
        // that no page is left.
        typeSync(channel.putBoolean("is_load_more", true).build());
        assertEquals(25, videos().size());
        assertEquals("", AppSettings.getNextPageToken(app, 1));

        api.stop();
        api = startApi(app, "Renamed");
        // A plain refresh against the renamed catalogue keeps 25 rows but takes the new titles, so
        // videos are matched to their existing rows, not added again.
        typeSync(channel.putBoolean("is_load_more", false).build());
        assertEquals(25, videos().size());
        assertEquals("Renamed 25", videos().get(0).title);

        // As feed 2, the playlist adds three rows (25 + 3 = 28) even though v1 to v3 already exist
        // under feed 1, since rows are keyed per feed.
        typeSync(new Data.Builder().putInt("id", 2).putString("unique_id", PLAYLIST).putBoolean("is_channel", false).build());
        assertEquals(28, videos().size());
        assertEquals(1, background(() -> repository.database.getVideoDao().countByKey(2, "v3")).intValue());
    }

    @Test
    public void channelInfoUpdatesEveryStoredChannel() throws Exception {
        // With is_type_video false, the worker is expected to refresh the title and type of every
        // row in the channels table.
        typeSync(new Data.Builder().putBoolean("is_type_video", false).build());
        waitFor(() -> "Best".equals(channelTitle(PLAYLIST)) && "Tech".equals(channelTitle(CHANNEL)));
        assertEquals(0, background(() -> repository.database.getChannelDao().getByUniqueId(PLAYLIST).type).intValue());

        sql("DELETE FROM channels");
        // With no stored channels, the same run is expected to fail.
        assertEquals(WorkInfo.State.FAILED, typeSync(new Data.Builder().putBoolean("is_type_video", false).build()).getState());
    }

    @Test
    public void videoSearchStoresResultsAndResetsTheLoadingFlag() throws Exception {
        // The global loading flag, as opposed to the per-feed one used above.
        AppSettings.setLoading(app, true);
        runWork(new OneTimeWorkRequest.Builder(YoutubeSearchWorker.class)
                .setInputData(new Data.Builder().putString("search_query", "video 2").build()).build());
        List<VideoItem> results = background(() -> repository.database.getSearchDao().getVideos());
        assertEquals(8, results.size()); // 2, 12 and 20 to 25
        assertEquals("Video 25", results.get(0).title);
        assertEquals("1:02:03", results.get(0).duration);
        assertFalse(AppSettings.isLoading(app));
        // All eight matches fit on one page, so no next-page token is kept.
        assertEquals("", AppSettings.getNextPageToken(app));

        // A query matching all 25 videos needs more than one page.
        runWork(new OneTimeWorkRequest.Builder(YoutubeSearchWorker.class)
                .setInputData(new Data.Builder().putString("search_query", "Video").build()).build());
        assertEquals("p20", AppSettings.getNextPageToken(app)); // its next page: ScreensTest's video search
    }

    @Test
    public void videoFeedSearchStoresObjectAndArrayAnswersAndFallsBack() throws Exception {
        // This test uses its own FeedServer and shuts it down at the end, since tearDown only
        // stops the video API.
        FeedServer feeds = new FeedServer();
        // The template takes a videoId, a title and a single-digit day.
        String video = "{\"videoId\":\"%s\",\"title\":\"%s\",\"channelTitle\":\"C\",\"publishedAt\":\"2024-01-0%dT00:00:00Z\","
                + "\"duration\":\"3:00\",\"viewCount\":\"7\",\"thumbnail\":\"t\"}";
        // /object wraps the videos in an items array, while /array answers with a bare array. The
        // test expects both shapes to be stored.
        feeds.bodies.put("/object", "{\"items\":[" + String.format(video, "o1", "Object", 1) + "]}");
        feeds.bodies.put("/array", "[" + String.format(video, "a1", "Array", 2) + "]");
        sql("UPDATE feeds SET type = 1, encodedQuery = ? WHERE id = 1", feeds.url("/object") + "?q=%s");
        sql("UPDATE feeds SET type = 0, encodedName = ? WHERE id = 2", feeds.url("/array") + "?q=%s");
        Data query = new Data.Builder().putString("search_query", "cats").build();

        runWork(new OneTimeWorkRequest.Builder(FeedSearchWorker.class).setInputData(query).build());
        assertEquals(1, background(() -> repository.database.getVideoDao().countByKey(1, "o1")).intValue());
        assertEquals(1, background(() -> repository.database.getVideoDao().countByKey(2, "a1")).intValue());
        // The first request recorded is expected to carry the query decoded back to the original
        // word.
        assertEquals("cats", feeds.server.takeRequest().getRequestUrl().queryParameter("q"));

        // OkHttp blocked by a dead proxy: jsoup fetches, and the same video updates its row
        int closedPort;
        // The socket is closed on leaving the try block, so the chosen port refuses connections.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("proxy_enabled", true)
                .putString("proxy_host", "127.0.0.1").putString("proxy_port", String.valueOf(closedPort)).apply();
        feeds.bodies.put("/array", "[" + String.format(video, "a2", "Array", 2) + "]");
        runWork(new OneTimeWorkRequest.Builder(FeedSearchWorker.class).setInputData(query).build());
        // Expected to stay at two rows after the fallback run.
        assertEquals(2, videos().size());
        assertEquals("a1", videos().get(0).videoId);
        // At least four requests means two from the first run and two fallback fetches. The OkHttp
        // attempts through the dead proxy never reach the server.
        assertTrue(feeds.server.getRequestCount() >= 4);
        feeds.server.shutdown();
    }
}
