/*
 * Shows a screen that hosts SettingsFragment beneath a toolbar titled "About and Feedback", with
 * an up arrow that closes it. The user's saved dark-theme choice is applied before the activity is
 * created.
 */
package com.mivalix.cadmon.portland.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.mivalix.cadmon.portland.App;
import com.mivalix.cadmon.portland.R;

import app.map.SettingsFragment;
import app.util.AppUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

final public class AboutActivity extends AppCompatActivity {
    public static final Companion Companion2 = new Companion(null);

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * FLAG_ACTIVITY_NEW_TASK lets the caller start this screen from a context that is not an
         * Activity.
         */
        public final Intent createIntent(Context context) {
            return new Intent(context, AboutActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {

        // The stored index selects an entry of dark_theme_values, and that entry is parsed as an
        // int night mode; when nothing is stored, the index is 0, the first entry. An index past
        // the end of the array, or a non-numeric entry, throws. This runs before super.onCreate so
        // that the activity is created under that mode.
        int nightModeIdx = (Integer) AppUtils.Companion
                .getPreference(App.Companion.getInstance(), "cadmonPrefs", "prefNightModeIdx", 0);

        String themeValue = getResources().getStringArray(R.array.dark_theme_values)[nightModeIdx];
        AppCompatDelegate.setDefaultNightMode(Integer.parseInt(themeValue));
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_about);
        this.setSupportActionBar(this.findViewById(R.id.toolbar));
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("About and Feedback");
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        this.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, new SettingsFragment())
                .commit();
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the up arrow is handled here. Every other item goes to the default handling.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
