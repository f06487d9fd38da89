/*
 * Builds the settings screen after the base activity's setup: it inflates the layout, sets the
 * toolbar from the inherited title field and puts SettingsFragment into the container.
 */
package com.syralio.free.activity;

import android.os.Bundle;

import app.activity.AudioActivity;
import app.activity.SettingsFragment;

import com.syralio.japanese.R;

/**
 * Settings screen: the toolbar with the title it was opened with, above SettingsFragment.
 */
public class SettingsActivity extends AudioActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_screen);
        setupToolbar(title);
        // This runs only on a fresh start, because after recreation the fragment manager restores
        // the existing fragment and adding another would stack a duplicate over it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.settingsContainer, SettingsFragment.getInstance())
                    .commit();
        }
    }
}
