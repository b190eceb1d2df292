package com.cynevik.app;

import androidx.startup.InitializationProvider;

import com.cynevik.app.db.AppDatabase;

import org.robolectric.Robolectric;

import rss.reader.core.data.FeedRepository;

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

    /**
     * Robolectric does not start the manifest's content providers as Android does at process
     * start: start androidx.startup's, which runs the initializers the manifest lists.
     */
    public static void startProviders() {
        Robolectric.setupContentProvider(InitializationProvider.class, "com.cynevik.app.androidx-startup");
    }

    /** Runs database work off the main thread, as the app does. */
    public static <T> T background(Callable<T> work) throws Exception {
        return BACKGROUND.submit(work).get();
    }
}
