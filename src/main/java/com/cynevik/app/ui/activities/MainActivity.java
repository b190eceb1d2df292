/*
 * Runs the main screen: a navigation drawer whose section items swap list fragments into a content
 * frame, and whose other items open links, dialogs or other activities. Remote-config flags decide
 * which ad banners and interstitials from several networks are shown. onCreate builds the toolbar,
 * drawer and header, reopens the last chosen section through selectDrawerItem, then loads banners.
 * Interstitials load either once from onCreate or on every onResume, depending on a single flag.
 * selectDrawerItem sets allItemsSelected, and that flag plus backPressedOnce decide what
 * onBackPressed does. Ad objects are kept in fields so that onPause, onResume and onDestroy can
 * pause, resume and release them.
 */
package com.cynevik.app.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import rss.reader.core.AppConfig;
import rss.reader.core.AppRater;
import rss.reader.core.ads.BannerLoader;
import rss.reader.core.ui.callbacks.AdmobInterstitialListener;
import rss.reader.core.ui.callbacks.AfterNavigationTask;
import rss.reader.core.ui.callbacks.EmailContactListener;
import rss.reader.core.ui.callbacks.PhoneContactListener;
import rss.reader.core.ui.callbacks.PreferenceChangeListener;
import rss.reader.core.ui.callbacks.ResetBackPressedTask;
import rss.reader.core.ui.callbacks.ToolbarClickListener;
import rss.reader.core.ui.fragments.AppInviteFragment;
import rss.reader.core.ui.fragments.PageFragment;
import rss.reader.core.ui.fragments.PostListFragment;
import rss.reader.core.ui.fragments.ThemeDialogFragment;
import rss.reader.core.ui.fragments.VideoListFragment;
import rss.reader.core.util.AppSettings;
import rss.reader.core.util.AppUtils;
import rss.reader.core.util.FacebookInterstitialListener;
import rss.reader.core.util.MopubInterstitialListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mopub.common.MoPub;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.cynevik.app.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.EnumSet;
import java.util.concurrent.TimeUnit;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Stays null when the layout has no toolbar, and setTitles then does nothing.
     */
    public ActionBar actionBar;
    public AppBarLayout appBarLayout;

    public InterstitialAd facebookInterstitial;
    /**
     * True only while the all-items section is shown; selectDrawerItem sets it, and onBackPressed
     * uses it to decide between going back to all items and clearing search or exiting.
     */
    public boolean allItemsSelected;

    /**
     * Declared here, but loadInterstitial never assigns it; the AdMob load hands its result to an
     * AdmobInterstitialListener built with this activity.
     */
    public com.google.android.gms.ads.interstitial.InterstitialAd admobInterstitial;
    public MoPubView mopubBannerView;
    public MoPubInterstitial mopubInterstitial;

    public AdView facebookTopBannerView;
    public AdView facebookBottomBannerView;
    /**
     * Despite its name, this holds the top AdMob banner view; it is resumed, paused and destroyed
     * together with the activity.
     */
    public com.google.android.gms.ads.AdView topAdmobBannerListener;
    public com.google.android.gms.ads.AdView bottomAdmobBannerListener;
    public RelativeLayout topBannerLayout;
    public RelativeLayout bottomBannerLayout;

    /* Listens for shared-settings changes */
    public final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener = new PreferenceChangeListener(this);

    /**
     * First step of the double-press exit; onBackPressed sets it, and a task posted 3000 ms later
     * receives this activity.
     */
    public boolean backPressedOnce = false;

    /**
     * Tries at most one of the Facebook or AdMob interstitials, with Facebook taking priority when
     * its flag is on, then always calls loadMopubInterstitial, which makes its own checks. Any
     * exception in the first part is swallowed, so a failing network never stops the MoPub
     * attempt.
     */
    public final void loadInterstitial() {
        try {
            if (AppConfig.isAdsEnabled()) {
                if (FirebaseRemoteConfig.getInstance().getBoolean("show_facebook_interstitial_main_activity")) {

                    // Destroys the earlier Facebook interstitial before a new one is created, so
                    // repeated calls from onResume do not stack instances.
                    if (facebookInterstitial != null) {
                        facebookInterstitial.destroy();
                        facebookInterstitial = null;
                    }

                    String interstitialId = FirebaseRemoteConfig.getInstance().getString("facebook_interstitial_id_main_activity");
                    // A blank or whitespace-only id becomes ""; any other id is passed untrimmed.
                    facebookInterstitial = new InterstitialAd(this, !TextUtils.isEmpty(interstitialId.trim()) ? interstitialId : "");

                    // set the ad listener
                    FacebookInterstitialListener listener = new FacebookInterstitialListener(this);

                    // load a new ad
                    if (!facebookInterstitial.isAdLoaded()) {
                        // Video assets are requested for caching, and the
                        // FacebookInterstitialListener built with this activity receives the load
                        // events.
                        InterstitialAd.InterstitialAdLoadConfigBuilder loadAdConfig = facebookInterstitial
                                .buildLoadAdConfig()
                                .withAdListener(listener)
                                .withCacheFlags(EnumSet.of(CacheFlag.VIDEO));

                        facebookInterstitial.loadAd(loadAdConfig.build());
                    }

                } else {
                    if (FirebaseRemoteConfig.getInstance().getBoolean("show_admob_interstitial_main_activity")) {

                        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                        // The AdMob unit id is resolved in three steps: the "aima" preference,
                        // then remote config, then a fixed id. For example, "_DEFAULT" in prefs
                        // (the check ignores case) with "  " in remote config ends at the fixed id
                        // on the next lines.
                        String interstitialId = prefs.getString("aima", "");
                        if (TextUtils.isEmpty(interstitialId) || interstitialId.equalsIgnoreCase("_default"))
                            interstitialId = FirebaseRemoteConfig.getInstance().getString("admob_interstitial_id_main_activity");

                        if (TextUtils.isEmpty(interstitialId.trim()))
                            interstitialId = "ca-app-pub-3940256099942544/1033173712";

                        AdRequest request = new AdRequest.Builder().build();
                        // No ad is stored here; the loaded ad is delivered asynchronously to the
                        // listener.
                        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, interstitialId, request, new AdmobInterstitialListener(this));
                    }
                }
            }
        } catch (Exception e) {
            /* any failure here just skips these ads */
        }

        // Always try to load the mopub interstitial as well
        loadMopubInterstitial();
    }

    /**
     * Needs both banner flags and an initialized MoPub SDK. It runs after the bottom-banner block
     * in onCreate, so when the Facebook bottom flag is also on, both views are added to the same
     * bottom layout.
     */
    public final void loadMopubBanner() {

        if (FirebaseRemoteConfig.getInstance().getBoolean("show_banner_ads_main_activity")) {
            if (FirebaseRemoteConfig.getInstance().getBoolean("show_mopub_banner_ad_main_activity") && MoPub.isSdkInitialized()) {
                mopubBannerView = new MoPubView(this);
                String bannerId = FirebaseRemoteConfig.getInstance().getString("mopub_banner_id_main_activity");
                if (TextUtils.isEmpty(bannerId.trim()))
                    bannerId = "";

                // Keywords are set to null, so no targeting keywords are sent with the request.
                mopubBannerView.setAdUnitId(bannerId);
                mopubBannerView.setKeywords(null);
                mopubBannerView.setUserDataKeywords(null);
                mopubBannerView.loadAd();

                bottomBannerLayout = findViewById(R.id.bannerLayoutBottom);
                bottomBannerLayout.addView(mopubBannerView);
            }
        }
    }

    /**
     * Creates the MoPub interstitial only once per activity, then reuses it. A new load starts
     * only while it is not ready, so an ad that is already loaded is not fetched again.
     */
    public final void loadMopubInterstitial() {
        if (AppConfig.isAdsEnabled()) {
            if (FirebaseRemoteConfig.getInstance().getBoolean("show_mopub_interstitial_main_activity")) {
                if (MoPub.isSdkInitialized()) {

                    if (mopubInterstitial == null || !mopubInterstitial.isReady()) {
                        if (mopubInterstitial == null) {
                            String interstitialId = FirebaseRemoteConfig.getInstance().getString("mopub_interstitial_id_main_activity");
                            if (TextUtils.isEmpty(interstitialId.trim()))
                                interstitialId = "";
                            mopubInterstitial = new MoPubInterstitial(this, interstitialId);
                        }
                        // The listener is replaced on every load, not only on creation.
                        mopubInterstitial.setInterstitialAdListener(new MopubInterstitialListener(this));
                        mopubInterstitial.setKeywords(null);
                        mopubInterstitial.setUserDataKeywords(null);
                        mopubInterstitial.load();
                    }
                }
            }
        }
    }

    /**
     * Back presses are handled in this order: close an open drawer; go from bookmarks or videos
     * back to all items; clear an active search; exit on a second press.
     */
    @Override
    public void onBackPressed() {
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // Any section other than all items sends the user to all items instead of leaving the
            // activity.
            if (!allItemsSelected) {
                // other than All-Items nav. items; bookmarks/videos page feed results..
                selectDrawerItem(R.id.nav_all_items);
            } else {
                // search is active? -> close and re-set back to the category
                PageFragment fragment = getCurrentPageFragment();
                // Clears the search in the fragment field and in AppSettings, then restores the
                // default titles.
                if (fragment != null && !TextUtils.isEmpty(fragment.searchQuery)) {
                    fragment.searchQuery = "";
                    AppSettings.setSearchActive(fragment.getActivity(), false);
                    AppSettings.setSearchQuery(fragment.getActivity(), "");
                    /* Set titles to its default, when no search query set */
                    if (fragment.getActivity() != null) {
                        ((MainActivity) fragment.getActivity()).setTitles("", "");
                    }

                    // actual category name re-set & refresh it
                    int id = AppSettings.getSelectedDrawerItem(this);
                    // Looks up the section fragment under the same "frag" + id tag that
                    // selectDrawerItem gives it.
                    Fragment frag = getSupportFragmentManager().findFragmentByTag("frag" + id);

                    // The early return happens only when a PostListFragment is found. Otherwise
                    // control falls through, and this same press counts as the first step toward
                    // exiting.
                    if (frag instanceof PostListFragment) {
                        ((PostListFragment) frag).refreshList();
                        return;
                    }
                }

                /* Default exit-behavior with double back-press to exit */
                if (backPressedOnce)
                    ExitHelper.exit();
                else {
                    // A second press before the posted task runs calls ExitHelper.exit().
                    backPressedOnce = true;
                    new Handler().postDelayed(new ResetBackPressedTask(this), 3000);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Runs before super.onCreate so the window flags are in place before any content view is
        // set.
        AppUtils.setEdgeToEdge(this, true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // listen for settings getting changed
        AppSettings.registerListener(this, preferenceListener);

        // The toolbar is optional, yet it is still passed to ActionBarDrawerToggle below even when
        // null.
        final Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            // Sets the Toolbar to act as the ActionBar for this Activity window
            getDelegate().setSupportActionBar(toolbar);

            // Get a support ActionBar corresponding to this toolbar
            actionBar = getSupportActionBar();

            toolbar.setOnClickListener(new ToolbarClickListener(this));
        }

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        appBarLayout = findViewById(R.id.appbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Syncs the hamburger icon with the drawer's current open or closed state.
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Drawer items are shown or hidden from remote config and AppConfig: an empty value hides
        // the matching entry. The same values are read again when an item is tapped.
        Menu menu = navigationView.getMenu();

        /* Side-Drawer items/menu visibility */
        // -online-radio, extra-webview
        menu.findItem(R.id.nav_online_radio).setVisible(FirebaseRemoteConfig.getInstance().getBoolean("is_enable_online_radio"));
        menu.findItem(R.id.nav_extra_web).setVisible(!TextUtils.isEmpty(FirebaseRemoteConfig.getInstance().getString("promote_music_url")));

        // -web, Facebook, Twitter, Instagram, Youtube
        menu.findItem(R.id.nav_web).setVisible(!TextUtils.isEmpty(AppConfig.webUrl()));
        menu.findItem(R.id.nav_social_facebook).setVisible(!TextUtils.isEmpty(FirebaseRemoteConfig.getInstance().getString("facebook_url")));
        menu.findItem(R.id.nav_social_instagram).setVisible(!TextUtils.isEmpty(FirebaseRemoteConfig.getInstance().getString("instagram_url")));
        menu.findItem(R.id.nav_social_twitter).setVisible(!TextUtils.isEmpty(FirebaseRemoteConfig.getInstance().getString("twitter_url")));
        menu.findItem(R.id.nav_social_youtube).setVisible(!TextUtils.isEmpty(AppConfig.youtubeUrl()));

        // -Phone, Email
        menu.findItem(R.id.nav_contact_phone).setVisible(!TextUtils.isEmpty(FirebaseRemoteConfig.getInstance().getString("client_phone")));
        menu.findItem(R.id.nav_contact_email).setVisible(!TextUtils.isEmpty(AppConfig.email()));

        // Menu header components
        try {
            // app icon
            View headerView = navigationView.getHeaderView(0);
            // Header setup is wrapped in try blocks, so a missing header view or image failure
            // only logs and never aborts onCreate.
            if (headerView != null) {
                ImageView appIconImage = headerView.findViewById(R.id.appIcon);
                appIconImage.setVisibility(FirebaseRemoteConfig.getInstance().getBoolean("is_show_app_icon") ? View.VISIBLE : View.GONE);

                // set app-title
                TextView titleTextView = headerView.findViewById(R.id.header_title);
                // Falls back to the app_name string when AppConfig gives an empty title;
                // selectDrawerItem applies the same rule.
                String title = !TextUtils.isEmpty(AppConfig.appTitle()) ? AppConfig.appTitle() : getString(R.string.app_name);
                titleTextView.setText(title);
                titleTextView.setVisibility(FirebaseRemoteConfig.getInstance().getBoolean("is_show_header_title") ? View.VISIBLE : View.GONE);

                // load header image from url if specified, else the bundled one
                try {
                    ImageView headerImageView = headerView.findViewById(R.id.header_image);

                    String url = FirebaseRemoteConfig.getInstance().getString("menu_header_image_url");
                    boolean headerImageSpecified = !TextUtils.isEmpty(url);

                    // A remote header url is loaded when set; otherwise the bundled header
                    // drawable is used. The error() fallback below also shows the bundled drawable
                    // when the url fails.
                    RequestCreator request = headerImageSpecified
                            ? Picasso.get().load(url)
                            : Picasso.get().load(R.drawable.header);
                    request.fit()
                            .centerCrop()
                            .placeholder(R.color.drawer_header_image_placeholder)
                            .error(R.drawable.header)
                            .noFade()
                            .into(headerImageView, null);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // forward to the last viewed-nav item
        int selectedCategoryId = AppSettings.getSelectedDrawerItem(this);
        // Restores the last section saved by selectDrawerItem, which also replaces the fragment
        // and sets the title.
        selectDrawerItem(selectedCategoryId);

        //show interstitial if show_interstitial_once is set
        boolean showOnceInterstitial = FirebaseRemoteConfig.getInstance().getBoolean("show_interstitial_once_main_activity");
        // With this flag on, the interstitial loads only here. With it off, onResume (which runs
        // right after onCreate) loads it each time, so exactly one of the two paths is active.
        if (showOnceInterstitial) {
            loadInterstitial();
        }

        // Load ads
        if (FirebaseRemoteConfig.getInstance().getBoolean("show_banner_ads_main_activity_top")) {
            //load Top facebook banner
            if (FirebaseRemoteConfig.getInstance().getBoolean("show_facebook_banner_ad_main_activity_top")) {
                // Instantiate an AdView view
                facebookTopBannerView = new AdView(this, AppConfig.facebookBannerId(), (AppUtils.isTablet(this) ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50));
                // The top Facebook banner is 90 dp high on tablets and 50 dp high on phones.
                facebookTopBannerView.loadAd(); // Load the ad with an ad request

                // add the ad view inside our banner layout
                topBannerLayout = findViewById(R.id.bannerLayoutTop);
                topBannerLayout.addView(facebookTopBannerView);
            } else {
                //Load Top AdMob banner
                topAdmobBannerListener = new com.google.android.gms.ads.AdView(this);
                // Unlike the bottom slot, the top AdMob banner has no flag of its own: it loads
                // whenever the top slot is on and Facebook is off.
                String bannerId = AppConfig.admobBannerId(this);
                BannerLoader.load(this, topAdmobBannerListener, bannerId, true, false);
            }
        }
        if (FirebaseRemoteConfig.getInstance().getBoolean("show_banner_ads_main_activity")) {
            //load facebook banner
            if (FirebaseRemoteConfig.getInstance().getBoolean("show_facebook_banner_ad_main_activity")) {
                // Instantiate an AdView view
                facebookBottomBannerView = new AdView(this, AppConfig.facebookBannerId(), (AppUtils.isTablet(this) ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50));
                facebookBottomBannerView.loadAd(); // Load the ad with an ad request

                // add the ad view inside our banner layout
                bottomBannerLayout = findViewById(R.id.bannerLayoutBottom);
                bottomBannerLayout.addView(facebookBottomBannerView);

            } else {
                // The bottom AdMob banner needs its own flag; with Facebook off and this flag off,
                // the bottom slot has no Facebook or AdMob banner.
                if (FirebaseRemoteConfig.getInstance().getBoolean("show_admob_banner_ad_main_activity")) {
                    //Load AdMob banner
                    bottomAdmobBannerListener = new com.google.android.gms.ads.AdView(this);
                    String bannerId = AppConfig.admobBannerId(this);
                    BannerLoader.load(this, bottomAdmobBannerListener, bannerId, true, true);
                }
            }
        }
        // Called last, and only after the bottom layout may already hold another banner.
        loadMopubBanner();
    }

    @Override
    public void onResume() {
        // AdMob banners are resumed after super.onResume and paused before super.onPause, so their
        // state follows the activity.
        super.onResume();

        /* RESUME ADMOB ADS */
        if (topAdmobBannerListener != null) {
            topAdmobBannerListener.resume();
        }
        if (bottomAdmobBannerListener != null) {
            bottomAdmobBannerListener.resume();
        }

        /* App-Rater */
        boolean allowAppRater = true;
        // The "is_popup_app_rater" preference defaults to true. A failed read keeps the default,
        // so the rater stays allowed.
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            allowAppRater = prefs.getBoolean("is_popup_app_rater", true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (allowAppRater) {
                // Resets the popup-shown flag on each resume, then shows the rater only while the
                // app is not marked as rated. Any exception from the rater is ignored.
                AppSettings.setPopupShown(this, false);

                if (!AppSettings.isAppRated(this))
                    new AppRater(this).show(false);
            }
        } catch (Exception ignore) {
        }

        /* Load on every resume unless shown once only */
        if (!FirebaseRemoteConfig.getInstance().getBoolean("show_interstitial_once_main_activity"))
            loadInterstitial();
    }

    /**
     * Handles every drawer choice. Bookmarks and videos build or reuse a fragment, and all items
     * does too unless the user is already there; other ids start an action and leave frag null.
     * Only a non-null frag leads to the fragment transaction, title change, checked item and
     * delayed AfterNavigationTask at the end.
     */
    public final void selectDrawerItem(int itemId) {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The drawer is closed first for every id, including ids that only open a dialog or link.
        drawer.closeDrawer(GravityCompat.START);

        NavigationView navigationView = findViewById(R.id.nav_view);
        final MenuItem menuItem = navigationView.getMenu().findItem(itemId);
        // Reuses a fragment already registered under "frag" + itemId (for id 7, the tag is
        // "frag7"). A new fragment is built only when none exists, and the replace call below
        // registers it under that tag.
        Fragment frag = getSupportFragmentManager().findFragmentByTag("frag" + itemId);

        // If the category is switched; need to open a new one..
        if (itemId == R.id.nav_all_items) {
            // While all items is already open, its fragment is found under its tag, so frag stays
            // null and the transaction, title change and checked item at the end are skipped. The
            // choice is still saved and the flag set.
            if (frag == null) {
                frag = new PostListFragment();

                // passes position argument to fragment
                Bundle bundle = new Bundle();
                // All items and bookmarks share PostListFragment; only this "position" argument (1
                // or 2) tells them apart.
                bundle.putInt("position", 1); // Nav. drawer item position.
                frag.setArguments(bundle);
            }

            // Saves the choice so onCreate reopens this section and onBackPressed can find its
            // fragment.
            AppSettings.setSelectedDrawerItem(this, R.id.nav_all_items);
            allItemsSelected = true;
        } else if (itemId == R.id.nav_bookmarks) {
            if (frag == null) {
                frag = new PostListFragment();

                // passes position argument to fragment
                Bundle bundle = new Bundle();
                bundle.putInt("position", 2); // Nav. drawer item position.
                frag.setArguments(bundle);
            }

            AppSettings.setSelectedDrawerItem(this, R.id.nav_bookmarks);
            allItemsSelected = false;
        } else if (itemId == R.id.nav_videos) {
            if (frag == null) {
                frag = new VideoListFragment();
            }
            AppSettings.setSelectedDrawerItem(this, R.id.nav_videos);
            allItemsSelected = false;
        } else if (itemId == R.id.nav_online_radio) {
            // Navigate to Radio player activity
            Intent intent = new Intent(this, RadioPlayerActivity.class);
            // Actions like this one leave frag null, so the current section, title and checked
            // item stay as they are.
            startActivity(intent);
        } else if (itemId == R.id.nav_extra_web) {
            // Open the configured url
            String url = FirebaseRemoteConfig.getInstance().getString("promote_music_url");
            AppUtils.openUrl(this, url);

        } else if (itemId == R.id.nav_web) {
            // Open the configured url
            String url = AppConfig.webUrl();
            AppUtils.openUrl(this, url);

        } else if (itemId == R.id.nav_social_facebook) {
            String url = FirebaseRemoteConfig.getInstance().getString("facebook_url");
            AppUtils.openSocialUrl(this, url);

        } else if (itemId == R.id.nav_social_instagram) {
            String url = FirebaseRemoteConfig.getInstance().getString("instagram_url");
            AppUtils.openSocialUrl(this, url);

        } else if (itemId == R.id.nav_social_twitter) {
            String url = FirebaseRemoteConfig.getInstance().getString("twitter_url");
            AppUtils.openSocialUrl(this, url);

        } else if (itemId == R.id.nav_social_youtube) {
            try {
                // Strips the http or https channel prefix to get the bare channel id. If the
                // YouTube intent cannot be created or started, the url is opened through
                // openSocialUrl instead.
                Intent intent = YouTubeIntents.createChannelIntent(this, AppConfig.youtubeUrl()
                        .replace("http://www.youtube.com/channel/", "")
                        .replace("https://www.youtube.com/channel/", ""));
                startActivity(intent);
            } catch (Exception ignore) {
                String url = AppConfig.youtubeUrl();
                AppUtils.openSocialUrl(this, url);
            }
        } else if (itemId == R.id.nav_contact_phone) {
            // phone number(s)
            final String[] phones = TextUtils.split(FirebaseRemoteConfig.getInstance().getString("client_phone"), ";");

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.nav_drawer_mobile));
            builder.setItems(phones, new PhoneContactListener(this, phones));
            builder.show();

        } else if (itemId == R.id.nav_contact_email) {
            // email(s)
            final String[] emails = TextUtils.split(AppConfig.email(), ";");

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.nav_drawer_email));
            builder.setItems(emails, new EmailContactListener(this, emails));
            builder.show();

        } else if (itemId == R.id.nav_style) {

            ThemeDialogFragment styleDialog = new ThemeDialogFragment();
            styleDialog.show(getSupportFragmentManager(), "theme");

        } else if (itemId == R.id.nav_rate_app) {
            try {
                // Opens the store page for this package; if no app can handle the market URI, the
                // exception is swallowed and nothing happens.
                String url = String.format("market://details?id=%s", getPackageName());
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception ignore) {/* market app not found; ignore */}

        } else if (itemId == R.id.nav_share_app) {
            // Only the share text is filled in; the other fields are empty.
            Bundle shareBundle = AppUtils.shareBundle("", AppConfig.shareText(), "", "", "");

            FragmentManager fm = getSupportFragmentManager();
            try {
                AppInviteFragment shareFragment = new AppInviteFragment();
                shareFragment.setArguments(shareBundle);
                shareFragment.show(fm, "appInviteFragment");

            } catch (Exception e) {
                // If the share dialog fragment cannot be shown, the same bundle goes to
                // AppUtils.shareFallback.
                AppUtils.shareFallback(this, shareBundle);
                e.printStackTrace();
            }

        } else if (itemId == R.id.nav_settings) {
            try {
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (itemId == R.id.nav_info) {
            Intent intent = new Intent(this, AboutActivity.class);
            startActivity(intent);
        }

        if (frag != null) {
            // Insert the fragment by replacing any existing fragment
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.fade_in_fragment, R.anim.fade_out_fragment);
            // The tag given here is the one later looked up by selectDrawerItem and onBackPressed.
            fragmentTransaction.replace(R.id.content_frame, frag, "frag" + itemId);
            fragmentTransaction.commit();

            // set the app-title, if not available; use app-label
            String title = !TextUtils.isEmpty(AppConfig.appTitle()) ? AppConfig.appTitle() : getString(R.string.app_name);
            if (menuItem != null) {
                // Bookmarks and videos show their menu item's title; all items keeps the app
                // title.
                if (itemId == R.id.nav_bookmarks || itemId == R.id.nav_videos) title = String.valueOf(menuItem.getTitle());

                // highlight the selected item
                menuItem.setChecked(true);
            }
            // The subtitle is always cleared here.
            setTitles(title, "");

            /* Post-actions on the menu nav. actions */
            new Handler().postDelayed(new AfterNavigationTask(this), TimeUnit.SECONDS.toMillis(1));
        }
    }

    /**
     * Also receives taps on items that open links or dialogs; these reach selectDrawerItem, but
     * only sections get checked.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // selectDrawerItem highlights the sections itself; links, dialogs and screens stay unmarked.
        selectDrawerItem(item.getItemId());
        return false;
    }

    /**
     * Returns the PageFragment for the pager's current position. It returns null when there is no
     * pager or adapter, when that page is not a PageFragment, or when an exception occurs; callers
     * must handle null.
     */
    public PageFragment getCurrentPageFragment() {
        try {
            ViewPager pager = findViewById(R.id.view_pager);
            if (pager != null && pager.getAdapter() != null) {
                int position = pager.getCurrentItem();
                // The adapter is asked for the current position's item, and only a PageFragment
                // result is returned.
                Fragment whichFragment = (Fragment) pager.getAdapter().instantiateItem(pager, position);
                if (whichFragment instanceof PageFragment) {
                    return (PageFragment) whichFragment;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * An empty title keeps the current title while the subtitle is always replaced, so
     * setTitles("", "") keeps the title and clears the subtitle.
     */
    public void setTitles(String title, String subtitle) {
        if (actionBar != null) {
            if (!TextUtils.isEmpty(title)) actionBar.setTitle(title);
            actionBar.setSubtitle(subtitle);
        }
    }

    /**
     * Unregisters the listener first, then destroys the ad views, empties both banner layouts and
     * destroys the Facebook interstitial. MoPub objects are released only after super.onDestroy.
     * Fields are set to null after destroy, but the AdMob banners are not nulled.
     */
    @Override
    public void onDestroy() {
        // De-register listener
        AppSettings.unregisterListener(this, preferenceListener);

        // Destroy admob ads!
        if (topAdmobBannerListener != null)
            topAdmobBannerListener.destroy();
        if (bottomAdmobBannerListener != null)
            bottomAdmobBannerListener.destroy();

        // cleanup possible facebook resources
        if (facebookTopBannerView != null) {
            facebookTopBannerView.destroy();
            facebookTopBannerView = null;
        }
        if (facebookBottomBannerView != null) {
            facebookBottomBannerView.destroy();
            facebookBottomBannerView = null;
        }

        // Removes every child of the banner layouts, which also clears a MoPub banner added to the
        // bottom layout.
        if (topBannerLayout != null)
            topBannerLayout.removeAllViews();
        if (bottomBannerLayout != null)
            bottomBannerLayout.removeAllViews();

        if (facebookInterstitial != null) {
            facebookInterstitial.destroy();
            facebookInterstitial = null;
        }

        super.onDestroy();

        //cleanup mopub resources
        if (mopubBannerView != null) {
            mopubBannerView.destroy();
            mopubBannerView = null;
        }
        if (mopubInterstitial != null) {
            mopubInterstitial.destroy();
            mopubInterstitial = null;
        }
    }

    @Override
    public void onPause() {
        if (topAdmobBannerListener != null)
            topAdmobBannerListener.pause();
        if (bottomAdmobBannerListener != null)
            bottomAdmobBannerListener.pause();

        super.onPause();
    }

    /**
     * Each of these items can be missing from the menu shown on the current screen, so each lookup
     * is checked for null before setup.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // setup-if-available(!null-and-visible) & forward-click
        MenuItem searchItem = menu.findItem(R.id.action_search);
        if (searchItem != null) AppUtils.setupMenuItem(this, searchItem);

        // setup-if-available(!null-and-visible) & forward-click
        MenuItem toggleItem = menu.findItem(R.id.action_toggle_layout);
        if (toggleItem != null) AppUtils.setupMenuItem(this, toggleItem);

        // setup-if-available(!null-and-visible) & forward-click
        MenuItem languageItem = menu.findItem(R.id.action_language);
        if (languageItem != null) AppUtils.setupMenuItem(this, languageItem);

        // setup-if-available(!null-and-visible) & forward-click
        MenuItem markAllAsReadItem = menu.findItem(R.id.action_mark_all_as_read);
        if (markAllAsReadItem != null) AppUtils.setupMenuItem(this, markAllAsReadItem);

        // setup-if-available(!null-and-visible) & forward-click
        MenuItem toggleUnReadItem = menu.findItem(R.id.action_toggle_unread);
        if (toggleUnReadItem != null) AppUtils.setupMenuItem(this, toggleUnReadItem);

        // setup-if-available(!null-and-visible) & forward-click
        MenuItem sortByDateItem = menu.findItem(R.id.action_sort_by_date);
        if (sortByDateItem != null) AppUtils.setupMenuItem(this, sortByDateItem);

        return super.onPrepareOptionsMenu(menu);
    }
}
