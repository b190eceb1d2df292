/*
 * Drives MainActivity as a user would, through drawer selections, back presses, ad flags, the rate
 * dialog and a toolbar action. Each test starts the app with TestSupport.startApp and the remote
 * config values it needs, which override the XML defaults; this is how one drawer item and the ads
 * are switched. Activities come from ScreensTest.main. Each step idles the main looper so that
 * posted work runs before the test reads started intents, dialogs or fragments.
 */
package com.cynevik.app.ui;

import static com.cynevik.app.ui.ScreensTest.main;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.preference.PreferenceManager;

import com.cynevik.app.MyApplication;
import com.cynevik.app.R;
import com.cynevik.app.TestSupport;
import com.cynevik.app.ui.activities.AboutActivity;
import com.cynevik.app.ui.activities.MainActivity;
import com.cynevik.app.ui.activities.RadioPlayerActivity;
import com.cynevik.app.ui.activities.SettingsActivity;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.util.concurrent.TimeUnit;

import rss.reader.core.util.AppSettings;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static Intent select(MainActivity activity, int item) {
        // The main looper is idled because the selection may be handled by posted work. The result
        // is the next started intent, or null if none was started.
        activity.selectDrawerItem(item);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void pickInLatestDialog(int position) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void drawerItemsOpenTheirSectionsLinksDialogsAndScreens() throws Exception {
        // An empty instagram_url hides the Instagram item, while Twitter keeps its default and
        // stays visible.
        TestSupport.startApp("instagram_url", "");
        MainActivity activity = main();
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
        assertFalse(menu.findItem(R.id.nav_social_instagram).isVisible());
        assertTrue(menu.findItem(R.id.nav_social_twitter).isVisible());

        // Each link item is expected to start a view intent carrying the URL configured for it.
        assertEquals("https://example.com", select(activity, R.id.nav_web).getDataString());
        assertEquals("https://example.com/music", select(activity, R.id.nav_extra_web).getDataString());
        assertEquals("https://www.facebook.com/example", select(activity, R.id.nav_social_facebook).getDataString());
        assertEquals("https://twitter.com/example", select(activity, R.id.nav_social_twitter).getDataString());
        assertEquals("https://www.youtube.com/channel/UCBJycsmduvYEL83R_U4JriQ",
                select(activity, R.id.nav_social_youtube).getDataString());
        assertEquals("market://details?id=com.cynevik.app", select(activity, R.id.nav_rate_app).getDataString());
        assertEquals(SettingsActivity.class.getName(), select(activity, R.id.nav_settings).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), select(activity, R.id.nav_info).getComponent().getClassName());
        assertEquals(RadioPlayerActivity.class.getName(), select(activity, R.id.nav_online_radio).getComponent().getClassName());

        select(activity, R.id.nav_contact_phone);
        // The phone item opens a list dialog, and its second entry is expected to dial the number
        // it shows.
        pickInLatestDialog(1);
        assertEquals("tel:+10000000001", shadowOf(activity).getNextStartedActivity().getDataString());
        select(activity, R.id.nav_contact_email);
        pickInLatestDialog(0);
        Intent mail = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:contact@example.com", mail.getDataString());

        // The theme and share items show dialog fragments, which are found by their tags.
        select(activity, R.id.nav_style);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("theme"));
        select(activity, R.id.nav_share_app);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("appInviteFragment"));

        // Selecting a section sets the toolbar title, adds its fragment under the tag "frag" plus
        // the item id, and saves the choice.
        select(activity, R.id.nav_videos);
        assertEquals("Videos", activity.getSupportActionBar().getTitle());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("frag" + R.id.nav_videos));
        assertEquals(R.id.nav_videos, AppSettings.getSelectedDrawerItem(activity));
    }

    @Test
    public void backPressClosesTheDrawerLeavesSectionsClearsSearchThenExits() throws Exception {
        TestSupport.startApp();
        MainActivity activity = main();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation so the drawer is fully open before the back press.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // Thirty steps of 20 ms give 600 ms of looper time for the drawer's scroll to finish.
        for (int frame = 0; frame < 30; frame++) { // the frames Robolectric does not draw slide it shut
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        select(activity, R.id.nav_bookmarks);
        // Backing out of the bookmarks section is expected to return to all items, not close the
        // app.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.allItemsSelected);

        // While a search is active, back is expected to clear the query and the flag without
        // starting the exit prompt.
        ScreensTest.page(activity, 0).searchQuery = "x";
        AppSettings.setSearchActive(activity, true);
        activity.onBackPressed();
        assertEquals("", activity.getCurrentPageFragment().searchQuery);
        assertFalse(AppSettings.isSearchActive(activity));
        assertFalse(activity.backPressedOnce);

        activity.onBackPressed();
        // A first back press arms the exit.
        assertTrue(activity.backPressedOnce);
        // After three seconds of looper time the armed state has been reset by posted work, so one
        // more press only arms it again. The second press in a row kills the process.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertFalse(activity.backPressedOnce);
        activity.onBackPressed();
        activity.onBackPressed();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void adsFollowTheirFlags() throws Exception {
        MyApplication app = TestSupport.startApp();
        MainActivity plain = main();
        assertEquals(0, ((RelativeLayout) plain.findViewById(R.id.bannerLayoutTop)).getChildCount());
        assertEquals(0, ((RelativeLayout) plain.findViewById(R.id.bannerLayoutBottom)).getChildCount());
        // loadRequests is a static counter, so it is zeroed at the end to keep later tests
        // starting from zero.
        assertEquals(0, InterstitialAd.loadRequests);

        // The four flags turn on a top banner, a bottom banner, its Facebook variant and the
        // interstitial. The test expects an AdMob banner on top, a Facebook banner at the bottom
        // and one interstitial load.
        TestSupport.startApp("show_banner_ads_main_activity_top", true, "show_banner_ads_main_activity", true,
                "show_facebook_banner_ad_main_activity", true, "show_admob_interstitial_main_activity", true);
        MainActivity withAds = main();
        assertTrue(((RelativeLayout) withAds.findViewById(R.id.bannerLayoutTop)).getChildAt(0)
                instanceof com.google.android.gms.ads.AdView);
        assertTrue(((RelativeLayout) withAds.findViewById(R.id.bannerLayoutBottom)).getChildAt(0)
                instanceof com.facebook.ads.AdView);
        assertEquals(1, InterstitialAd.loadRequests);
        InterstitialAd.loadRequests = 0;
    }

    @Test
    public void raterAsksOnResumeAndToolbarActionsForwardTheirClicks() throws Exception {
        MyApplication app = TestSupport.startApp();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // setup() resumes once and two more cycles follow, so the rater is expected by the third
        // resume.
        controller.pause().resume().pause().resume();
        AlertDialog rater = (AlertDialog) ShadowDialog.getLatestDialog();
        rater.getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // "Later": asks again after three more showings
        shadowOf(Looper.getMainLooper()).idle();
        controller.pause().resume().pause().resume();
        // Two resumes after "Later" bring no new dialog, and the third resume below shows one.
        assertSame(rater, ShadowDialog.getLatestDialog());
        controller.pause().resume();
        rater = (AlertDialog) ShadowDialog.getLatestDialog();
        // The positive button is expected to open the store page and record the app as rated.
        rater.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("market://details?id=com.cynevik.app", shadowOf(controller.get()).getNextStartedActivity().getDataString());
        assertTrue(AppSettings.isAppRated(app));

        MainActivity activity = controller.get();
        ScreensTest.page(activity, 0);
        Menu menu = ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // A plain View replaces the action view so the test can click it. onPrepareOptionsMenu is
        // expected to attach the listener that turns unread_only on.
        View unreadButton = new View(activity);
        menu.findItem(R.id.action_toggle_unread).setActionView(unreadButton);
        activity.onPrepareOptionsMenu(menu);
        unreadButton.performClick();
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("unread_only", false));
    }
}
