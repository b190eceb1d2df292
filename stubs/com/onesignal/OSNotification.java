/* Stand-in for OneSignal's OSNotification (see OneSignal.java): the fields the app reads. */
package com.onesignal;

import java.util.List;

public class OSNotification {
    public String notificationId;
    public String title;
    public String body;
    public String largeIcon;
    public String bigPicture;
    public String launchURL;
    public List<ActionButton> actionButtons;

    public static class ActionButton {
        public String id;
        public String text;
    }
}
