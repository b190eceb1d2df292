/*
 * Runs the app end to end under Robolectric against a local stub of the video API. It prints the
 * action bar title, the visible drawer items and the titles of the current page's list. launch is
 * shared with other tests: it starts the launcher activity with the given extras and returns the
 * intent that activity started.
 */
package com.cynevik.app;

import static com.cynevik.app.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import com.cynevik.app.ui.activities.MainActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import videoapi.VideoApiServer;

/** The README's start command (mvn -B test -Dtest=StartApp): launches the app, prints its main screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Launches the launcher activity with the given extras; returns the activity it opened. */
    public static Intent launch(Intent extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // putExtras copies the given intent's extras onto the launch intent.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtras(extras);
        // The launcher class comes from the manifest's launch intent, not from a fixed name.
        Class<? extends Activity> splash = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(splash, launcher).setup();
        // The splash may start the next screen later, so this waits with peek, which does not
        // consume the intent, and then takes it with get.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void run() throws Exception {
        TestSupport.startProviders();
        // The stub answers from the data file. Its address is stored under video_api_url before
        // the launch, so it is in place when the app starts.
        VideoApiServer videoApi = VideoApiServer.start(new File("stubs/videoapi/data.json"));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("video_api_url", videoApi.baseUrl()).apply();
        Intent opened = launch(new Intent());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        // The loop waits until the page fragment and its list both exist.
        waitFor(() -> main.getCurrentPageFragment() != null && main.getCurrentPageFragment().list != null);
        Thread.sleep(3000); // the first refresh, started at launch, has its time
        main.getCurrentPageFragment().load();
        Thread.sleep(500);
        // Idling the main looper applies results that were posted back to it.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        System.out.println("== " + main.getSupportActionBar().getTitle());
        StringBuilder drawer = new StringBuilder("drawer:");
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            // An item with a submenu is walked item by item. Any other item is visited once,
            // because j then runs only to 1.
            Menu group = menu.getItem(i).hasSubMenu() ? menu.getItem(i).getSubMenu() : null;
            for (int j = 0; j < (group == null ? 1 : group.size()); j++) {
                MenuItem item = group == null ? menu.getItem(i) : group.getItem(j);
                // Only visible items add their title.
                drawer.append(item.isVisible() ? " | " + item.getTitle() : "");
            }
        }
        System.out.println(drawer);
        android.widget.ListView list = main.getCurrentPageFragment().list;
        System.out.println("items of the first page (" + list.getCount() + "):");
        for (int i = 0; i < list.getCount(); i++) {
            // Each list entry is cast to Item.
            System.out.println("  " + ((rss.reader.core.data.model.Item) list.getItemAtPosition(i)).title);
        }
        // The stub server is stopped.
        videoApi.stop();
    }
}
