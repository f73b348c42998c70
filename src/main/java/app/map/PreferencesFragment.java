package app.map;

import android.os.Bundle;
import android.text.InputType;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.mivalix.cadmon.portland.R;

import app.util.AppUtils;

/**
 * Night mode is shown by a non-persistent ListPreference and stored as the int index
 * prefNightModeIdx into dark_theme_values, which every activity reads at start. Feed max records
 * persists itself as the string prefFeedMaxRecords.
 */
public final class PreferencesFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Must run before addPreferencesFromResource so the preferences use "cadmonPrefs".
        this.getPreferenceManager().setSharedPreferencesName("cadmonPrefs");
        this.addPreferencesFromResource(R.xml.preferences);

        ListPreference nightMode = this.findPreference("prefNightMode");
        int nightModeIdx = (Integer) AppUtils.Companion
                .getPreference(this.requireContext(), "cadmonPrefs", "prefNightModeIdx", 0);
        nightMode.setValueIndex(nightModeIdx);
        nightMode.setOnPreferenceChangeListener(this);

        // MainActivity parses the stored string as an int, so only digits are typed and an empty
        // entry is refused in onPreferenceChange.
        EditTextPreference maxRecords = this.findPreference("prefFeedMaxRecords");
        maxRecords.setOnBindEditTextListener(editText -> editText.setInputType(InputType.TYPE_CLASS_NUMBER));
        maxRecords.setOnPreferenceChangeListener(this);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String value = (String) newValue;
        if ("prefNightMode".equals(preference.getKey())) {
            int index = ((ListPreference) preference).findIndexOfValue(value);
            AppUtils.Companion.setPreference(this.requireContext(), "cadmonPrefs", "prefNightModeIdx", index);
            AppCompatDelegate.setDefaultNightMode(Integer.parseInt(value));
            return true;
        }
        return !value.isEmpty();
    }
}
