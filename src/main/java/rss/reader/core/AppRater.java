package rss.reader.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import com.cynevik.app.R;

import rss.reader.core.util.AppSettings;

/** Asks the user to rate the app once it has been opened a few times. */
public class AppRater {

    /** How many showings of the main screen come before the first request. */
    public static final int LAUNCHES_UNTIL_PROMPT = 3;

    public final Activity activity;

    public AppRater(Activity activity) {
        this.activity = activity;
    }

    /** Asks when due (or always with {@code force}); rating opens the store page, "Later" starts the count again. */
    public void show(boolean force) {
        int launches = AppSettings.incrementLaunchCount(activity);
        if (!force && (launches < LAUNCHES_UNTIL_PROMPT || AppSettings.isPopupShown(activity))) {
            return;
        }
        AppSettings.setPopupShown(activity, true);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.nav_drawer_rate, (dialog, which) -> {
                    AppSettings.setAppRated(activity, true);
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=" + activity.getPackageName())));
                })
                .setNegativeButton(R.string.later, (dialog, which) -> AppSettings.resetLaunchCount(activity))
                .show();
    }
}
