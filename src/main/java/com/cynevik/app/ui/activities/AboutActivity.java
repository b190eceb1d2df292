/*
 * Builds the about screen in code as a vertical list of padded text lines: the app title, the
 * version line, and the web and email values from AppConfig.
 */
package com.cynevik.app.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynevik.app.R;

import rss.reader.core.AppConfig;

/** The app's name, version and links. */
public class AboutActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        // Stays empty when the package lookup throws, so the version line is still shown with an
        // empty version.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Falls back to the app_name string when the configured title is null or empty, since
        // TextUtils.isEmpty is true for both.
        String title = !TextUtils.isEmpty(AppConfig.appTitle()) ? AppConfig.appTitle() : getString(R.string.app_name);
        // Each of the four strings becomes its own TextView, added in this order.
        for (String line : new String[]{title, getString(R.string.version, version), AppConfig.webUrl(), AppConfig.email()}) {
            TextView text = new TextView(this);
            text.setText(line);
            text.setPadding(0, 12, 0, 12);
            layout.addView(text);
        }
        setContentView(layout);
    }
}
