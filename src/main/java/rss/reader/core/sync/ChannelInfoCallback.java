/*
 * Receives an OkHttp answer for a channel or playlist request and passes it, with the context and
 * repository given at construction, to the worker's static updateChannelInfo.
 */
package rss.reader.core.sync;

import android.content.Context;

import androidx.annotation.NonNull;

import com.cynevik.app.service.YoutubeTypeSyncWorker;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import rss.reader.core.data.FeedRepository;

/** Hands the video API's channel or playlist answer to the worker that stores it. */
public class ChannelInfoCallback implements Callback {

    public final YoutubeTypeSyncWorker worker;
    public final String url;
    public final Context context;
    public final FeedRepository repository;

    public ChannelInfoCallback(YoutubeTypeSyncWorker worker, String url, Context context, FeedRepository repository) {
        this.worker = worker;
        this.url = url;
        this.context = context;
        this.repository = repository;
    }

    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) {
        // The response is closed as soon as updateChannelInfo returns, so that method must read
        // the body before then. Any exception it throws is printed and goes no further.
        try (Response answer = response) {
            YoutubeTypeSyncWorker.updateChannelInfo(worker, context, answer, repository);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        // A failed request is only printed; nothing is retried or stored.
        e.printStackTrace();
    }
}
