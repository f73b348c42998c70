/*
 * Shows a screen that hosts PreferencesFragment under a toolbar titled "Settings" with an up
 * arrow, after applying the saved dark-theme choice. A back press runs the default handling and
 * then ActivityTransitions.finishWithTransition.
 */
package com.mivalix.cadmon.portland.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;

import com.mivalix.cadmon.portland.App;
import com.mivalix.cadmon.portland.R;

import transition.ActivityTransitions;
import app.map.PreferencesFragment;
import app.util.AppUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SettingsActivity extends AppCompatActivity {
    private static final String TAG = SettingsActivity.class.getSimpleName();
    public static final Companion Companion2 = new Companion(null);

    public void onBackPressed() {
        super.onBackPressed();
        ActivityTransitions.finishWithTransition(this);
    }

    protected void onCreate(Bundle savedInstanceState) {
        // The saved index, which is 0 when absent, selects an entry of dark_theme_values that is
        // parsed as the int night mode. An out-of-range index or a non-numeric entry throws. This
        // is done before super.onCreate so that the activity is created under that mode.
        int nightModeIdx = (Integer) AppUtils.Companion
                .getPreference(App.Companion.getInstance(), "cadmonPrefs", "prefNightModeIdx", 0);

        String themeValue = getResources().getStringArray(R.array.dark_theme_values)[nightModeIdx];
        AppCompatDelegate.setDefaultNightMode(Integer.parseInt(themeValue));
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_settings);
        Toolbar toolbar = this.findViewById(R.id.toolbar);
        // The toolbar is installed only if the layout has one. Otherwise getSupportActionBar may
        // return null, and the two null checks below then skip the up arrow and the title.
        if (toolbar != null) {
            this.setSupportActionBar(toolbar);
        }

        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle("Settings");
        }

        // A new PreferencesFragment is put into the container on every onCreate, including a
        // recreation.
        this.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, new PreferencesFragment())
                .commit();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * FLAG_ACTIVITY_NEW_TASK allows this intent to be started from a context that is not an
         * Activity.
         */
        public final Intent createIntent(Context context) {
            return new Intent(context, SettingsActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }
}
