/*
 * Builds and posts notifications from a WorkManager Data payload, and cancels them by id.
 * showNotification makes sure the channel exists on Android O and later. It then derives one id
 * from the payload and uses it for the notification, its tap intent and its action intent alike.
 * Images are fetched synchronously through Picasso. Picasso's get() refuses to run on the main
 * thread, and that failure is caught in image, so on the main thread the images are simply left
 * out.
 */
package rss.reader.core.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.work.Data;

import com.cynevik.app.R;
import com.cynevik.app.receiver.ActionReceiver;
import com.squareup.picasso.Picasso;

/** Posts the app's push notifications and takes them down. */
public class NotificationHelper {

    public static final String CHANNEL_ID = "notifications";

    public final Context context;
    private final NotificationManager manager;

    public NotificationHelper(Context context) {
        this.context = context;
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Posts a notification from the push's data: "title", "content", "largeIcon" and
     * "bigPicture" (image URLs), "launchURL" (opened through the launcher screen on a tap), "CTA" (a link
     * for the action button) and "notificationId".
     */
    public void showNotification(Data data) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists is allowed, so this runs on every call.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // String.valueOf turns a missing id into "null", so every payload without notificationId
        // gets the same id, and each such post replaces the previous one.
        int id = String.valueOf(data.getString("notificationId")).hashCode();
        // The launcher screen reads the launchURL extra. CLEAR_TOP with NEW_TASK lets this start
        // from outside an activity and reuse an existing task.
        Intent open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
                .putExtra("launchURL", data.getString("launchURL"));
        // Using the id as request code keeps one PendingIntent per notification, and
        // FLAG_UPDATE_CURRENT refreshes its extras. Newer Android versions require the mutability
        // flag.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(data.getString("title"))
                .setContentText(data.getString("content"))
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, open,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        Bitmap icon = image(data.getString("largeIcon"));
        if (icon != null) {
            builder.setLargeIcon(icon);
        }
        Bitmap picture = image(data.getString("bigPicture"));
        if (picture != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture));
        }
        String cta = data.getString("CTA");
        if (!TextUtils.isEmpty(cta)) {
            // The broadcast carries both the CTA link and the derived id.
            Intent action = new Intent(context, ActionReceiver.class)
                    .setAction("com.example.app.service.CTA")
                    .putExtra("launchURL", cta)
                    .putExtra("notificationId", id);
            builder.addAction(0, context.getString(R.string.notification_action),
                    PendingIntent.getBroadcast(context, id, action,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
        // Notifying again with an id already shown replaces that notification.
        manager.notify(id, builder.build());
    }

    public void cancel(int notificationId) {
        manager.cancel(notificationId);
    }

    /** The image at a URL, or null when none is given or it can't be had. */
    private static Bitmap image(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            // Any loading failure counts the same as a missing URL: the notification is posted
            // without that image.
            return Picasso.get().load(url).get();
        } catch (Exception e) {
            return null;
        }
    }
}
