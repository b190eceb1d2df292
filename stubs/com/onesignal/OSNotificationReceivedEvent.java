/* Stand-in for OneSignal's OSNotificationReceivedEvent (see OneSignal.java). */
package com.onesignal;

public class OSNotificationReceivedEvent {
    public final OSNotification notification;
    /** Set by complete(): the notification OneSignal is to show itself, or null for none. */
    public OSNotification completedWith;
    public boolean completed;

    public OSNotificationReceivedEvent(OSNotification notification) {
        this.notification = notification;
    }

    public void complete(OSNotification show) {
        completed = true;
        completedWith = show;
    }
}
