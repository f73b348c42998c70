/*
 * Fills an about screen of preferences with version, feed, last-update and legal-notice entries,
 * where only the legal-notice entry responds to clicks. onCreatePreferences points the fragment at
 * a named shared preferences file, inflates the screen from XML, and then sets each summary
 * through bindPreference or setFeedInfo. Clicking the legal-notice entry opens a dialog with the
 * warranty text.
 */
package app.map;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.mivalix.cadmon.portland.R;

import kotlin.jvm.internal.Intrinsics;

public final class SettingsFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceClickListener {
    private final void setFeedInfo(String feedName, String feedDescription) {
        // findPreference gives null for a key that is not on the screen, so each step checks for
        // null before touching the preference.
        Preference feedPreference = this.findPreference("prefFeed");
        if (feedPreference != null) {
            feedPreference.setSelectable(false);
        }

        if (feedPreference != null) {
            feedPreference.setSummary(feedName);
        }

        Preference descriptionPreference = this.findPreference("prefFeedDescription");
        if (descriptionPreference != null) {
            descriptionPreference.setSummary(feedDescription);
        }

    }

    // Only the legal notices entry reacts to clicks.
    private final void bindPreference(String key, String summary) {
        Preference preference = this.findPreference(key);
        // A null preference compares as a null key and falls to the else branch, which also skips
        // it.
        if (Intrinsics.areEqual(preference != null ? preference.getKey() : null, "prefLegalNotices")) {
            preference.setSelectable(true);
            preference.setOnPreferenceClickListener(this);
        } else if (preference != null) {
            preference.setSelectable(false);
        }

        if (preference != null) {
            preference.setSummary(summary);
        }

    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Every click returns true, marking it as handled, even for keys that show nothing.
        boolean isLegalNotices = Intrinsics.areEqual(preference != null ? preference.getKey() : null, "prefLegalNotices");
        if (isLegalNotices) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
            builder.setTitle("Legal Notices");
            builder.setMessage("The Software is provided \"as is\" without warranty of any kind, either express or implied, including without limitation any implied warranties of condition, uninterrupted use, merchantability, fitness for a particular purpose, or non-infringement");
            builder.show();
        }

        return true;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // This is set before inflating, so the screen's preferences use the named file, which is
        // the same one read below for the last-update value.
        this.getPreferenceManager().setSharedPreferencesName("cadmonPrefs");
        this.addPreferencesFromResource(R.xml.about);
        this.bindPreference("prefVersion", "4.5.101");
        String[] feedNames = this.getResources().getStringArray(R.array.feed_names);
        String[] feedDescriptions = this.getResources().getStringArray(R.array.feed_descs);
        // Only the first entry of each array is used, so an empty array would throw
        // ArrayIndexOutOfBoundsException.
        String selectedFeed = feedNames[0];
        String feedDescription = feedDescriptions[0];
        this.setFeedInfo(selectedFeed, feedDescription);
        Activity activity = this.getActivity();
        // With no attached activity there is no preferences object.
        SharedPreferences preferences = activity != null ? activity.getSharedPreferences("cadmonPrefs", Context.MODE_PRIVATE) : null;
        String updateDate = "";
        // A missing entry returns the empty default, so the summary shows as blank.
        String lastUpdated = preferences != null ? preferences.getString("prefLastUpdated", "") : null;
        if (lastUpdated != null) {
            updateDate = lastUpdated;
        }

        this.bindPreference("prefLastUpdated", updateDate);
        // Binding this key also makes the entry clickable, with this fragment as its click
        // listener.
        this.bindPreference("prefLegalNotices", "");
    }
}
