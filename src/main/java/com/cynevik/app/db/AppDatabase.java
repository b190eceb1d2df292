package com.cynevik.app.db;

import android.content.Context;

import d.r.s;
import d.y.k_2;

import rss.reader.core.SessionStore;
import rss.reader.core.data.dao.CategoryDao;
import rss.reader.core.data.dao.ChannelDao;
import rss.reader.core.data.dao.FeedDao;
import rss.reader.core.data.dao.ItemDao;
import rss.reader.core.data.dao.SettingDao;
import rss.reader.core.data.dao.SourceDao;
import rss.reader.core.data.dao.TagDao;
import rss.reader.core.data.DatabaseCallback;

import java.util.ArrayList;

public abstract class AppDatabase extends k_2 {

    public static AppDatabase instance;

    public final s<Boolean> dbExistsSignal = new s<>();

    public abstract CategoryDao getCategoryDao();

    public abstract SourceDao getSourceDao();

    public abstract ChannelDao getChannelDao();

    public abstract FeedDao getFeedDao();

    public abstract ItemDao getItemDao();

    public abstract TagDao getTagDao();

    public abstract SettingDao getSettingDao();

    public static AppDatabase getInstance(Context context, SessionStore sessionStore) {
        if (instance == null) {
            synchronized (AppDatabase.class) {
                if (instance == null) {
                    Context appContext = context.getApplicationContext();
                    k_2.a builder = d.x.a.f(appContext,
                            AppDatabase.class, "myApp_v7.db");
                    DatabaseCallback callback = new DatabaseCallback(sessionStore, appContext);
                    if (builder.d_5 == null) {
                        builder.d_5 = new ArrayList<>();
                    }
                    builder.d_5.add(callback);
                    instance = (AppDatabase) builder.b();
                    if (context.getApplicationContext().getDatabasePath("myApp_v7.db").exists()) {
                        instance.dbExistsSignal.i(true);
                    }
                }
            }
        }
        return instance;
    }
}
