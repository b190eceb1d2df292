/*
 * Handles a notification call-to-action broadcast. When the action matches and extras are present,
 * it opens the launchURL extra in a viewer and cancels the notification with the given id (0 if
 * absent). Any failure, such as a missing URL, is swallowed.
 */
package com.cynevik.app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import rss.reader.core.util.NotificationHelper;

public class ActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            if (intent != null && intent.getExtras() != null && "com.example.app.service.CTA".equals(intent.getAction())) {
                String url = intent.getStringExtra("launchURL");
                int notificationId = intent.getIntExtra("notificationId", 0);
                Intent action = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK is required because a receiver's context is not an activity.
                action.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(action);
                new NotificationHelper(context).cancel(notificationId);
            }
        } catch (Exception ignored) {
        }
    }
}
