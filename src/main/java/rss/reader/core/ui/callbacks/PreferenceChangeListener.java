package rss.reader.core.ui.callbacks;

import android.content.SharedPreferences;

import com.cynevik.app.ui.activities.MainActivity;

/** Recreates the main screen when the theme changes, so that it shows in the new one. */
public class PreferenceChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {

    public final MainActivity activity;

    public PreferenceChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        if ("theme".equals(key)) {
            activity.recreate();
        }
    }
}
