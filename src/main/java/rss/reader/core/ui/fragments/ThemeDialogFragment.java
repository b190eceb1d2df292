package rss.reader.core.ui.fragments;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.cynevik.app.R;

import app.lookup.EnumLookup;
import rss.reader.core.util.AppSettings;

/** Lists the themes; the choice is stored, and the main screen shows itself in it. */
public class ThemeDialogFragment extends DialogFragment {

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle state) {
        int[] themes = EnumLookup.themeValues();
        String[] names = new String[themes.length];
        for (int i = 0; i < themes.length; i++) {
            names[i] = EnumLookup.getThemeName(themes[i]);
        }
        return new AlertDialog.Builder(requireContext())
                .setTitle(R.string.nav_drawer_theme)
                .setItems(names, (dialog, which) -> {
                    // closed first, so that the screen the choice recreates does not restore it
                    dismiss();
                    AppSettings.setThemeName(requireContext(), names[which]);
                })
                .create();
    }
}
