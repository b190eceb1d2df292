package com.cynevik.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.startup.InitializationProvider;
import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.cynevik.app.db.AppDatabase;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.internal.DefaultsXmlParser;
import com.google.firebase.provider.FirebaseInitProvider;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import rss.reader.core.AppConfig;
import rss.reader.core.data.FeedRepository;

import java.util.HashMap;
import java.util.Map;

import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Shared steps of the tests. */
public final class TestSupport {

    private static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();

    private TestSupport() {
    }

    /** Each Robolectric test has a new data folder: drop the singletons bound to the last one. */
    public static void resetSingletons() {
        AppDatabase.instance = null;
        FeedRepository.instance = null;
    }

    /** Starts the manifest's providers, as Android does at process start and Robolectric does not. */
    public static void startProviders() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.cynevik.app.androidx-startup");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.cynevik.app.com.squareup.picasso");
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.cynevik.app.firebaseinitprovider");
    }

    /** WorkManager for tests, its workers on a background thread as on a device. */
    public static WorkManager testWorkManager() {
        WorkManagerTestInitHelper.initializeTestWorkManager(RuntimeEnvironment.getApplication(),
                new Configuration.Builder().setExecutor(Executors.newSingleThreadExecutor()).build());
        return WorkManager.getInstance(RuntimeEnvironment.getApplication());
    }

    /** Enqueues the request and waits until its work has ended. */
    public static WorkInfo runWork(WorkRequest request) throws Exception {
        WorkManager workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        workManager.enqueue(request);
        UUID id = request.getId();
        waitFor(() -> workManager.getWorkInfoById(id).get().getState().isFinished());
        return workManager.getWorkInfoById(id).get();
    }

    /** Waits up to ten seconds for a condition, letting the main looper run. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Runs database work off the main thread, as the app does. */
    public static <T> T background(Callable<T> work) throws Exception {
        return BACKGROUND.submit(work).get();
    }

    /** The app as the splash leaves it, its feeds and video API on a closed local port, remote config changed as given. */
    public static MyApplication startApp(Object... remoteConfig) throws Exception {
        resetSingletons();
        startProviders();
        testWorkManager();
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        background(() -> {
            AppConfig.initialize(app);
            Map<String, Object> defaults = new HashMap<>(DefaultsXmlParser.getDefaultsFromXml(app, R.xml.remote_config_defaults));
            for (int i = 0; i < remoteConfig.length; i += 2) {
                defaults.put((String) remoteConfig[i], remoteConfig[i + 1]);
            }
            return Tasks.await(FirebaseRemoteConfig.getInstance().setDefaultsAsync(defaults));
        });
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("video_api_url", "http://127.0.0.1:9/").apply();
        sql("UPDATE feeds SET url = 'http://127.0.0.1:9/feed', encodedQuery = 'http://127.0.0.1:9/?q=%s', encodedName = 'http://127.0.0.1:9/?q=%s'");
        return app;
    }

    /** Runs a statement on the app's database. */
    public static void sql(String statement, Object... args) throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        background(() -> {
            app.getRepository().database.getOpenHelper().getWritableDatabase().execSQL(statement, args);
            return null;
        });
    }
}
