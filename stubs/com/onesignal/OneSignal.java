/*
 * Stand-in for the OneSignal push SDK (a push service that commands devices, not rebuilt here).
 * It keeps what the app sets and, like the SDK, hands a received notification to the extension
 * that the app's manifest names under "com.onesignal.NotificationServiceExtension".
 */
package com.onesignal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class OneSignal {

    static Context appContext;
    static String appId;
    static OSNotificationOpenedHandler openedHandler;
    static boolean unsubscribeWhenDisabled;

    public static void initWithContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public static void setNotificationOpenedHandler(OSNotificationOpenedHandler handler) {
        openedHandler = handler;
    }

    public static void unsubscribeWhenNotificationsAreDisabled(boolean set) {
        unsubscribeWhenDisabled = set;
    }

    /** What the push service does when a notification arrives. */
    public static void notificationReceived(OSNotificationReceivedEvent event) throws Exception {
        ApplicationInfo info = appContext.getPackageManager().getApplicationInfo(
                appContext.getPackageName(), PackageManager.GET_META_DATA);
        String name = info.metaData.getString("com.onesignal.NotificationServiceExtension");
        OSRemoteNotificationReceivedHandler extension = (OSRemoteNotificationReceivedHandler)
                Class.forName(name).getDeclaredConstructor().newInstance();
        extension.remoteNotificationReceived(appContext, event);
    }

    public interface OSNotificationOpenedHandler {
        default void notificationOpened(OSNotification notification) {
        }
    }

    public interface OSRemoteNotificationReceivedHandler {
        void remoteNotificationReceived(Context context, OSNotificationReceivedEvent event);
    }
}
