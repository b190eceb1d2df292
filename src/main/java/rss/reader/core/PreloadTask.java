package rss.reader.core;

import android.content.Context;

import com.cynevik.app.service.FeedPeriodicSyncWorker;

import rss.reader.core.data.FeedRepository;

/** Run at start: opens the data (seeding it on the first start) and starts the first refresh. */
public class PreloadTask implements Runnable {

    public final Context context;
    public final FeedRepository repository;

    public PreloadTask(Context context, FeedRepository repository) {
        this.context = context;
        this.repository = repository;
    }

    @Override
    public void run() {
        if (!repository.getSources().isEmpty()) {
            FeedPeriodicSyncWorker.schedule(context);
        }
    }
}
