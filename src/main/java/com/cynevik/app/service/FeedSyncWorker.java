/*
 * Background worker that downloads feeds and stores their items. doWork reads its input data to
 * choose among three cases: a search across the first source's feeds, the feeds of one category,
 * or every feed. It fetches with OkHttp and falls back to a Jsoup scrape when the HTTP call throws
 * an IOException. Both paths pick a parser from the feed's type and group fields and pass the
 * items to saveItems. saveItems merges them with stored rows, trims storage to the configured
 * limit and refreshes shortcut tags and labels.
 */
package com.cynevik.app.service;

import android.content.Context;
import android.net.Uri;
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

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.Connection;
import org.jsoup.nodes.Document;

public class FeedSyncWorker extends Worker {

    /**
     * Set from the constructor; doWork falls back to getApplicationContext when it is null, and
     * saveItems reads preferences through it.
     */
    public Context appContext;

    public FeedSyncWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
        appContext = context;
    }

    @Override
    public ListenableWorker.Result doWork() {
        try {
            if (appContext == null) {
                appContext = getApplicationContext();
            }

            // The cast requires the worker's context to be the MyApplication instance. Otherwise
            // the exception lands in the outer catch and the worker still reports success.
            FeedRepository repository = ((MyApplication) appContext).getRepository();

            // Absent keys give an id of 0, both flags false and a null query.
            int id = getInputData().getInt("id", 0);
            boolean isCategory = getInputData().getBoolean("is_category", false);
            boolean isSearch = getInputData().getBoolean("is_search", false);
            String searchQuery = getInputData().getString("search_query");

            OkHttpClient client = FeedHttpClient.create(true, 15, 20);
            // When the app config enables a proxy, the client is rebuilt from this one with that
            // proxy set, so every request below goes through it.
            if (AppConfig.isProxyEnabled()) {
                client = client.newBuilder().proxy(AppConfig.getProxy()).build();
            }

            if (isSearch) {
                // Search uses only the first source's feeds. An empty source list throws here,
                // ends in the outer catch and still returns success.
                List<Source> sources = repository.getSources();
                List<Feed> feeds = repository.getFeeds(sources.get(0).id);
                if (feeds != null) {
                    // Reversed in place, so feeds are searched from the last one returned to the
                    // first.
                    Collections.reverse(feeds);
                    if (!feeds.isEmpty()) {
                        Feed feed;
                        for (int i = 0; i < feeds.size(); i++) {
                            // Each feed is searched synchronously, and a failure in one does not
                            // stop the rest.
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
                // With is_category set, id selects that category's feeds; otherwise every stored
                // feed is synced.
                List<Feed> feeds = isCategory ? repository.getFeeds(id) :
                        repository.database.getFeedDao().getAll();
                if (feeds != null && !feeds.isEmpty()) {
                    // The first feed is fetched synchronously, the rest are enqueued
                    boolean isBulk = true;
                    for (Feed feed: feeds) {
                        try {
                            // continue skips the isBulk reset at the end of the loop, so the
                            // synchronous fetch goes to the first feed that has a URL.
                            if (TextUtils.isEmpty(feed.url)) {
                                continue;
                            }
                            if (isBulk) {
                                fetchAndParse(repository, client, feed, false, "");
                            } else {
                                // The allowed characters keep URL structure and existing percent
                                // escapes intact. For example, a space becomes %20, while ':',
                                // '/', '?' and '%' stay as they are.
                                String encodedUrl = Uri.encode(feed.url, "@=&*+-_.,:!?()/~'%");
                                Call call = client.newCall(buildRequest(encodedUrl));
                                FeedCallback callback = new FeedCallback(this,
                                        encodedUrl, repository, feed);
                                // enqueue returns at once and OkHttp runs the call on its own
                                // threads, so doWork returns success without waiting for these
                                // feeds.
                                call.enqueue(callback);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        isBulk = false;
                    }
                } else {
                    // The only failure result: a non-search sync that has no feeds to fetch.
                    return new ListenableWorker.Result.Failure();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return new ListenableWorker.Result.Success();
    }

    /**
     * Fetches one feed synchronously over OkHttp and parses the response. For a search, AppUtils
     * builds the URL from the query plus the feed's encodedQuery when type is 1, or its
     * encodedName otherwise. Without a search, the URL is the encoded feed URL. Only an
     * IOException triggers the Jsoup fallback, which runs on the calling thread; other exceptions
     * propagate to the caller.
     */
    public final void fetchAndParse(FeedRepository repository, OkHttpClient client,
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

            Call call = client.newCall(buildRequest(encodedUrl));
            parseResponse(call.execute(), repository, feed, isSearch);
        } catch (IOException e) {
            e.printStackTrace();
            dispatchFetch(repository, feed, isSearch, searchQuery, false);
        }
    }

    /**
     * Runs scrapeFeed inline, or, when isBackground is true, on a new single-thread executor so
     * the caller returns immediately. fetchAndParse passes false.
     */
    public final void dispatchFetch(FeedRepository repository, Feed feed,
                               boolean isSearch, String searchQuery, boolean isBackground) {
        if (isBackground) {
            Executor executor = Executors.newSingleThreadExecutor();
            executor.execute(() -> {
                scrapeFeed(repository, feed, isSearch, searchQuery);
            });
        } else {
            scrapeFeed(repository, feed, isSearch, searchQuery);
        }
    }

    /**
     * Fallback fetch through Jsoup. It builds the URL the same way as fetchAndParse and picks
     * parsers by the same type and group rules, but parses from a Document instead of a stream.
     */
    public final void scrapeFeed(FeedRepository repository,
                            Feed feed, boolean isSearch, String searchQuery) {
        try {
            Connection request;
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

            request = Jsoup.connect(encodedUrl);
            // ignoreContentType lets Jsoup accept XML and JSON bodies, which it would otherwise
            // reject as unsupported content types.
            request.ignoreContentType(true);
            request.userAgent("Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/67.0.3396.99 Safari/537.36");
            // 10 seconds becomes 10000 ms, cast to int because the timeout takes int milliseconds.
            request.timeout((int) TimeUnit.SECONDS.toMillis(10L));
            Document response = request.get();

            List<Item> items;
            if (isSearch) {
                RssParser parser = new RssParser();
                if (isRss) {
                    // For JSON search results, the text of the parsed body is handed to
                    // JSONObject.
                    JSONObject jsonObject = new JSONObject(response.body().text());
                    items = parser.parseJson(feed.sourceId, jsonObject);
                } else {
                    items = parser.parseDocument(feed.sourceId, response);
                }
            } else {
                // A group other than 1 goes to AtomParser and group 1 goes to RssParser;
                // parseResponse uses the same mapping.
                if (!isAtom) {
                    items = new AtomParser().parseDocument(feed.sourceId, response);
                } else {
                    RssParser parser = new RssParser();
                    items = parser.parseDocument(feed.sourceId, response);
                }
            }

            saveItems(repository, items);
        } catch (Exception e) {
            // Any failure, such as a timeout or a parse error, is only logged, and no items are
            // saved.
            e.printStackTrace();
        }
    }

    public final Request buildRequest(String url) {
        return new Request.Builder().url(url).build();
    }

    /**
     * Parses one feed's OkHttp response and saves its items. Only successful (2xx) responses are
     * parsed; other responses are just closed. Parse and save errors are swallowed.
     */
    public final void parseResponse(Response response, FeedRepository repository,
                               Feed feed, boolean isSearch) {
        try {
            boolean isAtom = feed.group == 1;
            boolean isRss = feed.type == 1;

            if (response.isSuccessful()) {
                try {
                    List<Item> items;
                    if (isSearch) {
                        RssParser parser = new RssParser();
                        if (isRss) {
                            // JSON search results are read fully into a string before parsing;
                            // every other case streams the body into the parser.
                            JSONObject jsonObject = new JSONObject(AppUtils.readStream(response.body().byteStream()));
                            items = parser.parseJson(feed.sourceId, jsonObject);
                        } else {
                            items = parser.parseStream(feed.sourceId, response.body().byteStream());
                        }
                    } else {
                        if (!isAtom) {
                            items = new AtomParser().parseStream(feed.sourceId, response.body().byteStream());
                        } else {
                            RssParser parser = new RssParser();
                            items = parser.parseStream(feed.sourceId, response.body().byteStream());
                        }
                    }

                    saveItems(repository, items);
                } catch (Exception ignored) {
                } finally {
                    try {
                        response.body().byteStream().close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The byte stream and the body are both closed in finally blocks, so the connection is
            // released whether parsing succeeded, failed or was skipped.
            try {
                response.body().close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Merges parsed items into the item table. An item counts as already stored if a row with the
     * same source and guid exists, or failing that, one with the same source, title and published
     * date. A stored item becomes an update that keeps the row's id, source, guid and read,
     * favorite and hidden flags but takes the fresh content fields. Every other item is inserted.
     * An empty list skips everything, including trimming.
     */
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
                    // If a lookup throws, it counts as not found, so the item is inserted.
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

                Item savedItem = exists ? repository.database.getItemDao().findByGuid(item.sourceId, item.guid)
                        : repository.database.getItemDao().findByTitleAndDate(item.sourceId, item.title, item.published);
                oldItems.add(new Item(savedItem.id, savedItem.sourceId, item.title,
                        item.link, item.summary, item.published, savedItem.guid,
                        item.imageUrl, item.author, item.category, savedItem.isRead,
                        savedItem.isFavorite, savedItem.isHidden));
            }
            if (!newItems.isEmpty()) {
                repository.database.getItemDao().insertItems(newItems);
                // Only inserts flag the items-changed setting; updates alone do not.
                AppSettings.markItemsChanged(appContext);
            }
            if (!oldItems.isEmpty()) {
                repository.database.getItemDao().updateItems(oldItems);
            }

            // The limit is stored as a string preference and is 500 by default or when reading it
            // fails.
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
                // With a limit of 500 and 503 ids, max is 499 and indices 500, 501 and 502 are
                // collected, so three rows are deleted. Which rows these are depends on the order
                // getAllIds returns.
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
                // Shortcut tags and labels are refreshed only when their lists are non-empty;
                // otherwise the earlier shortcuts stay in place.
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
