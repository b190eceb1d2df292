package com.cynevik.app.ui.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import app.lookup.EnumLookup;
import rss.reader.core.util.AppSettings;

/** The app's screens: each shows itself in the theme chosen in the theme dialog. */
public class BaseActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(EnumLookup.getThemeStyle(EnumLookup.themeValueOf(AppSettings.getThemeName(this))));
        super.onCreate(savedInstanceState);
    }
}
