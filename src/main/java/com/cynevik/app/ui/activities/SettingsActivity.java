/*
 * Shows the preference screen from R.xml.preferences in a SettingsFragment that fills the
 * activity's content view.
 */
package com.cynevik.app.ui.activities;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.cynevik.app.R;

/** The settings of R.xml.preferences. */
public class SettingsActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores the existing
        // fragment, and replacing it again would lose that state.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment()).commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            setPreferencesFromResource(R.xml.preferences, rootKey);
        }
    }
}
