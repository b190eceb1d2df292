package com.cynevik.app.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

/** The periodic refresh: each run refreshes every feed through FeedSyncWorker. */
public class FeedPeriodicSyncWorker extends Worker {

    public FeedPeriodicSyncWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        schedule(getApplicationContext());
        return Result.success();
    }

    /** Starts one refresh of all feeds now. */
    public static void schedule(Context context) {
        WorkManager.getInstance(context).enqueue(new OneTimeWorkRequest.Builder(FeedSyncWorker.class).build());
    }
}
