package com.cynevik.app;

import static com.cynevik.app.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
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

/**
 * Starts the app under Robolectric, its host here (README: mvn -B test -Dtest=StartApp): the
 * application from the manifest, then the manifest's launcher activity, followed to the screen
 * it opens, and prints what that screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Launches the launcher activity with the given extras; returns the activity it opened. */
    public static Intent launch(Intent extras) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).putExtras(extras);
        Class<? extends Activity> splash = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(splash, launcher).setup();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void run() throws Exception {
        TestSupport.startProviders();
        VideoApiServer videoApi = VideoApiServer.start(new File("stubs/videoapi/data.json"));
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("video_api_url", videoApi.baseUrl()).apply();
        Intent opened = launch(new Intent());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened).setup().get();
        waitFor(() -> main.getCurrentPageFragment() != null && main.getCurrentPageFragment().list != null);
        Thread.sleep(3000); // the first refresh, started at launch, has its time
        main.getCurrentPageFragment().load();
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();

        System.out.println("== " + main.getSupportActionBar().getTitle());
        NavigationView drawer = main.findViewById(R.id.nav_view);
        StringBuilder items = new StringBuilder("drawer:");
        for (int i = 0; i < drawer.getMenu().size(); i++) {
            MenuItem item = drawer.getMenu().getItem(i);
            for (int j = 0; item.hasSubMenu() && j < item.getSubMenu().size(); j++) {
                MenuItem sub = item.getSubMenu().getItem(j);
                items.append(sub.isVisible() ? " | " + sub.getTitle() : "");
            }
            items.append(item.isVisible() && !item.hasSubMenu() ? " | " + item.getTitle() : "");
        }
        System.out.println(items);
        android.widget.ListView list = main.getCurrentPageFragment().list;
        System.out.println("items of the first page (" + list.getCount() + "):");
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("  " + ((rss.reader.core.data.model.Item) list.getItemAtPosition(i)).title);
        }
        videoApi.stop();
    }
}
