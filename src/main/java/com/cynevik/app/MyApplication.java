/*
 * Application entry point that sets up process-wide services once per process and hands out the
 * shared feed repository. onCreate registers the foreground observer, creates the session store,
 * starts the ad and Facebook SDKs and configures OneSignal.
 */
package com.cynevik.app;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.FacebookSdk;
import com.cynevik.app.db.AppDatabase;

import androidx.lifecycle.ProcessLifecycleOwner;

import rss.reader.core.AdsInitListener;
import rss.reader.core.SessionStore;
import rss.reader.core.data.FeedRepository;
import com.onesignal.OneSignal;

public class MyApplication extends Application {

    public SessionStore sessionStore;

    @Override
    public void onCreate() {
        super.onCreate();

        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver());
        sessionStore = new SessionStore();

        // Ad network initialisation is skipped if it already ran in this process.
        if (!AudienceNetworkAds.isInitialized(this)) {
            AudienceNetworkAds.buildInitSettings(this)
                    .withInitListener(new AdsInitListener())
                    .initialize();
        }

        FacebookSdk.sdkInitialize(this);

        OneSignal.initWithContext(this);
        OneSignal.setAppId(getString(R.string.onesignal_app_id));
        OneSignal.setNotificationOpenedHandler(new NotificationOpenListener());

        OneSignal.unsubscribeWhenNotificationsAreDisabled(true);
    }

    /**
     * Resolves the database singleton on every call, then creates the repository lazily under
     * double-checked locking. sessionStore is set in onCreate, so call this only after onCreate
     * has run.
     */
    public FeedRepository getRepository() {
        AppDatabase db = AppDatabase.getInstance(this, sessionStore);
        if (FeedRepository.instance == null) {
            synchronized (FeedRepository.class) {
                if (FeedRepository.instance == null) {
                    FeedRepository.instance = new FeedRepository(db);
                }
            }
        }
        return FeedRepository.instance;
    }

    public class NotificationOpenListener implements OneSignal.OSNotificationOpenedHandler {
    }
}
