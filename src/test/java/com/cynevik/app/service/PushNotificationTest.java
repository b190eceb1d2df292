/*
 * Feeds hand-built OneSignal notifications to OneSignal.notificationReceived and checks the app's
 * response through Robolectric's notification and activity shadows. A push with an action button
 * is expected to be completed with null and later posted by the app through a worker. A push
 * without buttons is expected to enqueue a FeedSyncWorker and post nothing. The last test fires
 * the posted action and checks that its link opens, the notification is cancelled, and an
 * unrelated broadcast opens nothing.
 */
package com.cynevik.app.service;

import static com.cynevik.app.TestSupport.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.work.WorkManager;

import com.cynevik.app.TestSupport;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {

    private Context app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        // The full startApp is not needed here: fresh singletons and a test WorkManager are
        // enough, since the handler only enqueues work.
        TestSupport.resetSingletons();
        TestSupport.testWorkManager();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private OSNotificationReceivedEvent push(boolean withButton) throws Exception {
        // The action button's id holds the link that tapping it should open, while launchURL is
        // meant for a tap on the notification itself.
        OSNotification notification = new OSNotification();
        notification.notificationId = "n-1";
        notification.title = "Breaking";
        notification.body = "Something happened";
        notification.launchURL = "https://example.com/story";
        if (withButton) {
            OSNotification.ActionButton button = new OSNotification.ActionButton();
            button.id = "https://example.com/offer";
            notification.actionButtons = Collections.singletonList(button);
        }
        OSNotificationReceivedEvent event = new OSNotificationReceivedEvent(notification);
        // The event is returned so each test can read whether, and with what, the handler
        // completed it.
        OneSignal.notificationReceived(event);
        return event;
    }

    @Test
    public void pushWithButtonsPostsTheNotificationThroughTheWorker() throws Exception {
        OSNotificationReceivedEvent event = push(true);
        assertTrue(event.completed);
        assertNull(event.completedWith);

        // The notification is posted from a worker on a background thread, so the test polls
        // instead of reading it right away.
        waitFor(() -> shadowOf(notifications).size() == 1);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Breaking", shadowOf(posted).getContentTitle().toString());
        assertEquals("Something happened", shadowOf(posted).getContentText().toString());
        assertEquals("Open", posted.actions[0].title.toString());
        // getSavedIntent reads the Intent wrapped in the PendingIntent. The launch URL is expected
        // as an extra on an intent to the splash activity.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals("https://example.com/story", tap.getStringExtra("launchURL"));
        assertEquals("com.cynevik.app.SplashScreen", tap.getComponent().getClassName());
    }

    @Test
    public void pushWithoutButtonsRefreshesTheFeedsInstead() throws Exception {
        assertTrue(push(false).completed);
        // WorkManager tags every request with its worker's class name, so this counts the feed
        // syncs that the push enqueued.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosByTag(FeedSyncWorker.class.getName()).get().size());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void tappingTheActionOpensItsLinkAndCancelsTheNotification() throws Exception {
        push(true);
        waitFor(() -> shadowOf(notifications).size() == 1);
        Notification posted = shadowOf(notifications).getAllNotifications().get(0);

        // The pending action is sent, and idling the main looper then lets its receiver run before
        // anything is checked.
        posted.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf((android.app.Application) app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://example.com/offer"), opened.getData());
        assertEquals(0, shadowOf(notifications).size());

        // A broadcast with a different action, sent to the app's own package, must start no
        // activity even though it carries a launch URL.
        app.sendBroadcast(new Intent("com.example.app.service.OTHER").setPackage(app.getPackageName())
                .putExtra("launchURL", "https://example.com/x"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf((android.app.Application) app).getNextStartedActivity());
    }
}
