/*
 * Robolectric tests of application start-up. The repository is one instance over the AppDatabase
 * singleton. A first start seeds the database and records its creation, and a later start sees the
 * existing file through dbExistsSignal. The foreground flag follows an activity's lifecycle.
 */
package com.cynevik.app;

import static com.cynevik.app.TestSupport.background;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cynevik.app.db.AppDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import rss.reader.core.data.FeedRepository;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Before
    public void setUp() {
        // Singletons outlive a test in the same JVM, so each test starts from reset ones.
        TestSupport.resetSingletons();
    }

    @Test
    public void appStartGivesOneRepositoryOverOneDatabase() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        FeedRepository repository = app.getRepository();
        assertSame(repository, app.getRepository());
        assertSame(AppDatabase.instance, repository.database);
    }

    @Test
    public void firstStartSeedsTheDatabase() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        FeedRepository repository = app.getRepository();
        // Before any query, the signal holds no value.
        assertNull(repository.database.dbExistsSignal.getValue());

        // The seed is expected to hold 2 sources, 2 feeds of source 2 and 2 channels.
        assertEquals(2, (int) background(() -> repository.getSources().size()));
        assertEquals(2, (int) background(() -> repository.getFeeds(2).size()));
        assertEquals(2, (int) background(() -> repository.getChannels().size()));
        assertTrue(app.sessionStore.databaseCreated);

        // the next start finds the file
        TestSupport.resetSingletons();
        AppDatabase again = AppDatabase.getInstance(app, app.sessionStore);
        // The main looper is idled so tasks posted to it have run before the signal is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.dbExistsSignal.getValue());
    }

    @Test
    public void foregroundFlagFollowsTheActivities() {
        TestSupport.startProviders();
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertTrue(AppLifecycleObserver.isForeground);
        controller.pause().stop();
        // The flag is read only after one second of looper time, so any delayed state change has
        // happened.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertFalse(AppLifecycleObserver.isForeground);
    }
}
