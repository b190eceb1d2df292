/*
 * Routes the OkHttp result of one feed request back to the FeedSyncWorker that made it, together
 * with the repository and feed it was built with.
 */
package rss.reader.core.sync;

import androidx.annotation.NonNull;

import com.cynevik.app.service.FeedSyncWorker;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import rss.reader.core.data.FeedRepository;
import rss.reader.core.data.model.Feed;

/** Hands a feed's answer back to its worker; on failure the worker fetches it another way. */
public class FeedCallback implements Callback {

    public final FeedSyncWorker worker;
    public final String url;
    public final FeedRepository repository;
    public final Feed feed;

    public FeedCallback(FeedSyncWorker worker, String url, FeedRepository repository, Feed feed) {
        this.worker = worker;
        this.url = url;
        this.repository = repository;
        this.feed = feed;
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        // The response is passed on unclosed, so reading and closing it fall to parseResponse.
        worker.parseResponse(response, repository, feed, false);
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        // The IOException is dropped; only the feed and repository reach dispatchFetch.
        worker.dispatchFetch(repository, feed, false, "", true);
    }
}
