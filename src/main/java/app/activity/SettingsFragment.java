/*
 * Settings screen that loads the preference XML and binds six keys so each shows its current value
 * as a summary. bindPreference attaches one shared change listener and calls it once with the
 * stored value. onPreferenceChanged then sets the summary, mapping list values to their labels.
 * For the notification time, it cancels the alarm and schedules a new one when the value differs
 * from the saved one.
 */
package app.activity;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import com.syralio.japanese.R;

import java.util.Objects;

import app.japanese.AppPreferences;
import app.japanese.AppUtils;

/**
 * getInstance hands out a new fragment for each settings screen, so none outlives its activity.
 */
public class SettingsFragment extends PreferenceFragmentCompat {
    private final Preference.OnPreferenceChangeListener changeListener = this::onPreferenceChanged;

    /**
     * text_size is stored as an int with default 14; every other key is read as a string with
     * default "". Calling the listener directly fills in the summary when the screen opens.
     */
    private void bindPreference(Preference preference) {
        preference.setOnPreferenceChangeListener(changeListener);
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(preference.getContext());
        Object value = "text_size".equals(preference.getKey()) ? sharedPreferences.getInt(preference.getKey(), 14) : sharedPreferences.getString(preference.getKey(), "");
        changeListener.onPreferenceChange(preference, value);
    }

    private boolean onPreferenceChanged(Preference preference, Object value) {
        String stringValue = value.toString();
        CharSequence summary = stringValue;
        AppPreferences prefs = AppPreferences.getInstance(requireActivity());
        // Reschedules only when the value changes. "0" leaves the alarm cancelled; any other value
        // is parsed as an int, so "8" calls setAlarm with 8.
        if (preference.getKey().equals("notication_time") && !stringValue.equals(prefs.getNotificationTime())) {
            AppUtils.cancelAlarm(requireActivity());
            if (!"0".equals(summary)) {
                AppUtils.setAlarm(getActivity(), Integer.parseInt(stringValue));
            }
        }

        // For list preferences, look up the display value of the chosen value.
        if (preference instanceof ListPreference) {
            // For list preferences, figure out the label to display
            ListPreference listPreference = (ListPreference) preference;
            // findIndexOfValue returns -1 for a value that is not in the list, and a null summary
            // then clears the text.
            int prefIndex = listPreference.findIndexOfValue(stringValue);
            summary = prefIndex >= 0 ? listPreference.getEntries()[prefIndex] : null;
        }

        // Show the new value on the preference.
        preference.setSummary(summary);
        // Returning true lets the new value be saved.
        return true;
    }

    public static SettingsFragment getInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Each key below must exist in this XML; requireNonNull throws at once if one is missing.
        setPreferencesFromResource(R.xml.pref_general1, rootKey);
        Preference txtWriteStyle = findPreference("writing_system");
        Objects.requireNonNull(txtWriteStyle);
        bindPreference(txtWriteStyle);
        Preference txtRomaColor = findPreference("roma_color");
        Objects.requireNonNull(txtRomaColor);
        bindPreference(txtRomaColor);
        Preference notificationTime = findPreference("notication_time");
        Objects.requireNonNull(notificationTime);
        bindPreference(notificationTime);
        Preference txtNativeColor = findPreference("native_color");
        Objects.requireNonNull(txtNativeColor);
        bindPreference(txtNativeColor);
        Preference txtGoalTarget = findPreference("goal_target");
        Objects.requireNonNull(txtGoalTarget);
        bindPreference(txtGoalTarget);
        Preference txtTextSizeTarget = findPreference("text_size");
        Objects.requireNonNull(txtTextSizeTarget);
        bindPreference(txtTextSizeTarget);
    }
}
