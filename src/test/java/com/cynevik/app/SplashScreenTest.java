/*
 * Robolectric tests of the launcher screen through StartApp.launch. A plain launch opens
 * MainActivity with PostListFragment under the all-items tag. Launching twice still leaves one
 * periodic refresh work, by unique name and by tag. A launchURL extra leads to a view intent for
 * that URL instead.
 */
package com.cynevik.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.work.WorkManager;

import com.cynevik.app.ui.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rss.reader.core.ui.fragments.PostListFragment;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void launchOpensTheAllItemsListAndSchedulesTheRefreshOnce() throws Exception {
        TestSupport.startApp();
        Intent opened = StartApp.launch(new Intent());
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        // Fragments are tagged "frag" plus their drawer item id.
        assertEquals(PostListFragment.class, main.getSupportFragmentManager().findFragmentByTag("frag" + R.id.nav_all_items).getClass());

        // A second launch shows that scheduling again keeps a single work entry.
        StartApp.launch(new Intent());
        WorkManager workManager = WorkManager.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(1, workManager.getWorkInfosForUniqueWork("periodic_refresh_work_name").get().size());
        assertEquals(1, workManager.getWorkInfosByTag("tag_periodic_refresh_work").get().size());
    }

    @Test
    public void launchUrlOpensInsteadOfTheMainScreen() throws Exception {
        TestSupport.startApp();
        Intent opened = StartApp.launch(new Intent().putExtra("launchURL", "https://example.com/story"));
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/story", opened.getDataString());
        // launch already took the one started activity, so no other is queued.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
