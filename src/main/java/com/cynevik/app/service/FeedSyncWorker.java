package com.cynevik.app.service;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.cynevik.app.MyApplication;

import rss.reader.core.AppConfig;
import rss.reader.core.data.FeedRepository;
import rss.reader.core.data.model.Feed;
import rss.reader.core.data.model.Item;
import rss.reader.core.data.model.Source;
import rss.reader.core.data.FeedHttpClient;
import rss.reader.core.parser.AtomParser;
import rss.reader.core.parser.RssParser;
import rss.reader.core.sync.FeedCallback;
import rss.reader.core.util.AppSettings;
import rss.reader.core.util.AppUtils;

import h.c0;
import h.e0;
import h.h0;
import h.m0.g.e_2;
import h.x;
import h.y;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class FeedSyncWorker extends Worker {

    public Context appContext;

    public FeedSyncWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        appContext = context;
    }

    @Override
    public ListenableWorker.a doWork() {
        try {
            if (appContext == null) {
                appContext = getApplicationContext();
            }

            FeedRepository repository = ((MyApplication) appContext).getRepository();

            int id = getInputData().c("id", 0);
            boolean isCategory = getInputData().b("is_category", false);
            boolean isSearch = getInputData().b("is_search", false);
            String searchQuery = getInputData().d("search_query");

            c0 client = FeedHttpClient.create(true, 15, 20);
            if (AppConfig.isPushEnabled()) {
                client.q_2.d(AppConfig.getPushToken());
            }

            if (isSearch) {
                List<Source> sources = repository.getSources();
                List<Feed> feeds = repository.getFeeds(sources.get(0).id);
                if (feeds != null) {
                    Collections.reverse(feeds);
                    if (!feeds.isEmpty()) {
                        Feed feed;
                        for (int i = 0; i < feeds.size(); i++) {
                            try {
                                feed = feeds.get(i);
                                fetchAndParse(repository, client, feed, true, searchQuery);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                List<Feed> feeds = isCategory ? repository.getFeeds(id) :
                        repository.database.getFeedDao().getAll();
                if (feeds != null && !feeds.isEmpty()) {
                    // The first feed is fetched synchronously, the rest are enqueued
                    boolean isBulk = true;
                    for (Feed feed: feeds) {
                        try {
                            if (TextUtils.isEmpty(feed.url)) {
                                continue;
                            }
                            if (isBulk) {
                                fetchAndParse(repository, client, feed, false, "");
                            } else {
                                String encodedUrl = Uri.encode(feed.url, "@=&*+-_.,:!?()/~'%");
                                h.f_2 call = client.b(buildRequest(encodedUrl));
                                FeedCallback callback = new FeedCallback(this,
                                        encodedUrl, repository, feed);
                                ((e_2) call).f(callback);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        isBulk = false;
                    }
                } else {
                    return new ListenableWorker.a.a_2();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ListenableWorker.a.c_2();
    }

    public final void fetchAndParse(FeedRepository repository, c0 client,
                               Feed feed, boolean isSearch, String searchQuery) {
        try {
            boolean isRss = feed.type == 1;

            String encodedUrl = "";
            if (isSearch) {
                encodedUrl = isRss ? AppUtils.buildSearchUrl(searchQuery, feed.encodedQuery) :
                                AppUtils.buildFeedUrl(searchQuery, feed.encodedName);
            } else {
                try {
                    encodedUrl = Uri.encode(feed.url, "@=&*+-_.,:!?()/~'%");
                } catch (Exception ignored) {
                }
            }

            h.f_2 response = client.b(buildRequest(encodedUrl));
            parseResponse(((e_2) response).g(), repository, feed, isSearch);
        } catch (IOException e) {
            e.printStackTrace();
            dispatchFetch(repository, feed, isSearch, searchQuery, false);
        }
    }

    public final void dispatchFetch(FeedRepository repository, Feed feed,
                               boolean isSearch, String searchQuery, boolean isBackground) {
        if (isBackground) {
            Executor executor = Executors.newSingleThreadExecutor();
            Executor networkExecutor = Executors.newFixedThreadPool(3);
            Handler mainThread = new Handler(Looper.getMainLooper());
            executor.execute(() -> {
                scrapeFeed(repository, feed, isSearch, searchQuery);
            });
        } else {
            scrapeFeed(repository, feed, isSearch, searchQuery);
        }
    }

    public final void scrapeFeed(FeedRepository repository,
                            Feed feed, boolean isSearch, String searchQuery) {
        try {
            j.a.f.d_2 request;
            boolean isAtom = feed.group == 1;
            boolean isRss = feed.type == 1;

            String encodedUrl = "";
            if (isSearch) {
                encodedUrl = isRss ? AppUtils.buildSearchUrl(searchQuery, feed.encodedQuery) :
                        AppUtils.buildFeedUrl(searchQuery, feed.encodedName);
            } else {
                try {
                    encodedUrl = Uri.encode(feed.url, "@=&*+-_.,:!?()/~'%");
                } catch (Exception ignored) {
                }
            }

            request = (j.a.f.d_2) e.g.d_2.t(encodedUrl);
            request.c.k = true;
            request.e("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/67.0.3396.99 Safari/537.36");
            request.d((int) TimeUnit.SECONDS.toMillis(10L));
            j.a.h.f_2 response = request.b();

            List<Item> items;
            if (isSearch) {
                RssParser parser = new RssParser();
                if (isRss) {
                    JSONObject jsonObject = new JSONObject(response.k0().i0());
                    items = parser.parseJson(feed.sourceId, jsonObject);
                } else {
                    items = parser.parseDocument(feed.sourceId, response);
                }
            } else {
                if (!isAtom) {
                    items = new AtomParser().parseDocument(feed.sourceId, response);
                } else {
                    RssParser parser = new RssParser();
                    items = parser.parseDocument(feed.sourceId, response);
                }
            }

            saveItems(repository, items);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final e0 buildRequest(String url) {
        Map tags = new LinkedHashMap<>();
        x.a headersBuilder = new x.a();
        y uri = y.f(url);
        x headers = headersBuilder.c();
        Map immutableTags;
        if (tags.isEmpty()) {
            immutableTags = g.k.i_2.n;
        } else {
            immutableTags = Collections.unmodifiableMap(new LinkedHashMap<>(tags));
        }
        return new e0(uri, "GET", headers, null, immutableTags);
    }

    public final void parseResponse(h0 response, FeedRepository repository,
                               Feed feed, boolean isSearch) {
        try {
            boolean isAtom = feed.group == 1;
            boolean isRss = feed.type == 1;

            if (response.m()) {
                try {
                    List<Item> items;
                    if (isSearch) {
                        RssParser parser = new RssParser();
                        if (isRss) {
                            JSONObject jsonObject = new JSONObject(AppUtils.readStream(response.u.a()));
                            items = parser.parseJson(feed.sourceId, jsonObject);
                        } else {
                            items = parser.parseStream(feed.sourceId, response.u.a());
                        }
                    } else {
                        if (!isAtom) {
                            items = new AtomParser().parseStream(feed.sourceId, response.u.a());
                        } else {
                            RssParser parser = new RssParser();
                            items = parser.parseStream(feed.sourceId, response.u.a());
                        }
                    }

                    saveItems(repository, items);
                } catch (Exception ignored) {
                } finally {
                    try {
                        response.u.a().close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                response.u.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void saveItems(FeedRepository repository, List<Item> items) {
        if (!items.isEmpty()) {
            List<Item> newItems = new ArrayList<>();
            List<Item> oldItems = new ArrayList<>();
            for (Item item: items) {
                boolean exists = false;
                try {
                    exists = repository.database.getItemDao().countByGuid(item.sourceId, item.guid) > 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!exists) {
                    boolean saved = false;
                    try {
                        saved = repository.database.getItemDao().countByTitleAndDate(item.sourceId, item.title, item.published) > 0;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!saved) {
                        newItems.add(item);
                        continue;
                    }
                }

                Item savedItem = repository.database.getItemDao().findByGuid(item.sourceId, item.guid);
                oldItems.add(new Item(savedItem.id, savedItem.sourceId, item.title,
                        item.link, item.summary, item.published, savedItem.guid,
                        item.imageUrl, item.author, item.category, savedItem.isRead,
                        savedItem.isFavorite, savedItem.isHidden));
            }
            if (!newItems.isEmpty()) {
                repository.database.getItemDao().updateItems(newItems);
                AppSettings.markItemsChanged(appContext);
            }
            if (!oldItems.isEmpty()) {
                repository.database.getItemDao().insertItems(oldItems);
            }

            String storageLimitValue = "500";
            try {
                storageLimitValue = PreferenceManager.getDefaultSharedPreferences(appContext)
                        .getString("items_storage_limit", "500");
            } catch (Exception e) {
                e.printStackTrace();
            }
            int storageLimit = Integer.parseInt(storageLimitValue);
            try {
                List<Integer> ids = repository.database.getItemDao().getAllIds();
                if (ids != null && !ids.isEmpty() && ids.size() > storageLimit) {
                    int max = storageLimit - 1;
                    List<Integer> filteredIds = new ArrayList<>();
                    for (int i = 0; i < ids.size(); i++) {
                        if (i > max) {
                            filteredIds.add(ids.get(i));
                        }
                    }
                    repository.database.getItemDao().deleteByIds(filteredIds);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                List<String> tags = repository.getTagNames();
                if (tags != null && !tags.isEmpty()) {
                    repository.setShortcutTags(0, tags);
                }
                List<String> categories = repository.database.getItemDao().getCategoryNames();
                if (categories != null && !categories.isEmpty()) {
                    repository.setShortcutLabels(1, categories);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
