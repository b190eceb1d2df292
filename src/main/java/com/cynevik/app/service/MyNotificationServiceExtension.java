/*
 * Turns each incoming OneSignal push into app work. A push that carries action buttons is copied
 * field by field into WorkManager input data and handed to NotificationWorker, which builds the
 * visible notification in the background. A push without buttons only schedules the periodic feed
 * sync. In both cases the event is then completed with no notification, so OneSignal itself
 * displays nothing.
 */
package com.cynevik.app.service;

import android.content.Context;

import androidx.work.Data;
import androidx.work.ExistingWorkPolicy;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkRequest;
import androidx.work.impl.WorkContinuationImpl;
import androidx.work.impl.WorkManagerImpl;

import com.facebook.FacebookSdk;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Handles notifications received from OneSignal.
public class MyNotificationServiceExtension implements OneSignal.OSRemoteNotificationReceivedHandler {

    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent receivedResult) {
        try {
            OSNotification bundle = receivedResult.notification;
            String notificationId = bundle.notificationId;
            String title = bundle.title;
            String message = bundle.body;
            String icon = bundle.largeIcon;
            String image = bundle.bigPicture;
            String link = bundle.launchURL;

            List<OSNotification.ActionButton> payload = bundle.actionButtons;
            // The choice of path depends only on whether there is at least one action button, and
            // the first button's id is reused as the deep link sent under "CTA".
            if (payload != null && payload.size() > 0) {

                String deeplink = payload.get(0).id;

                // Passing the data to background worker to generate the notification.
                Map<String, Object> map = new HashMap<>();
                // These keys are what the worker reads from its input data, so renaming one here
                // means changing the reader too.
                map.put("notificationId", notificationId);
                map.put("title", title);
                map.put("content", message);
                map.put("bigPicture", image);
                map.put("largeIcon", icon);
                map.put("launchURL", link);
                map.put("CTA", deeplink);

                //Create background task and start it with workmanager
                WorkRequest.Builder builder = new OneTimeWorkRequest.Builder(NotificationWorker.class);
                Data inputData = new Data(map);
                // Serializing once here makes a payload over the WorkManager size limit throw
                // before any request is enqueued, and the outer catch then drops the push.
                Data.toByteArrayInternal(inputData);
                builder.setInputData(inputData);
                OneTimeWorkRequest request = (OneTimeWorkRequest) builder.build();
                WorkManagerImpl workManager = WorkManagerImpl.getInstance(FacebookSdk.getApplicationContext());
                List<OneTimeWorkRequest> requests = Collections.singletonList(request);
                if (requests.isEmpty()) {
                    throw new IllegalArgumentException("beginWith needs at least one OneTimeWorkRequest.");
                }
                new WorkContinuationImpl(workManager, null, ExistingWorkPolicy.KEEP, requests, null).enqueue();

            } else {
                FeedPeriodicSyncWorker.schedule(FacebookSdk.getApplicationContext());
            }
        } catch (Exception e) {
        }
        // This call has its own try so the event is completed even when building or scheduling the
        // work failed above.
        try {
            receivedResult.complete(null);
        } catch (Exception e) {
        }
    }
}
