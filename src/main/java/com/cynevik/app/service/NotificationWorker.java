/*
 * Runs as a one-time background job that passes its whole input data to NotificationHelper, which
 * draws the notification.
 */
package com.cynevik.app.service;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import rss.reader.core.util.NotificationHelper;

/**
 * Notification handler to show the background notification.
 */
public class NotificationWorker extends Worker {
    public final Context context;

    public NotificationWorker(Context context,WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @Override
    public ListenableWorker.Result doWork() {

        try
        {
            Data workerParameters = getInputData();
            new NotificationHelper(context).showNotification(workerParameters);
        }catch (Exception e){
        }

        // Success is returned even when showing the notification threw, so WorkManager never
        // retries this job.
        return new ListenableWorker.Result.Success();
    }
}
