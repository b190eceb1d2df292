package com.cynevik.app;

import android.app.Application;

import com.facebook.ads.AudienceNetworkAds;
import com.facebook.common.a;
import com.cynevik.app.db.AppDatabase;

import d.r.v;

import rss.reader.core.AdsInitListener;
import rss.reader.core.SessionStore;
import rss.reader.core.data.FeedRepository;
import e.g.k3;

public class MyApplication extends Application {

    public SessionStore sessionStore;

    @Override
    public void onCreate() {
        super.onCreate();

        v.n.t.a(new AppLifecycleObserver());
        sessionStore = new SessionStore();

        if (!AudienceNetworkAds.isInitialized(this)) {
            AudienceNetworkAds.buildInitSettings(this)
                    .withInitListener(new AdsInitListener())
                    .initialize();
        }

        a.s(this);

        k3.A(this);
        k3.Q(getString(R.string.onesignal_app_id));
        k3.n = new NotificationOpenListener();

        if (k3.o_2) k3.i();

        k3.U(true);
    }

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

    public class NotificationOpenListener implements k3.u {
    }
}
