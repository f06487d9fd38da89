/*
 * On the first launch only, clears the first-run flag and schedules an alarm through
 * AppUtils.setAlarm with the value 60. It also gives WorkManager a default configuration.
 */
package com.syralio.free.activity;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.work.Configuration;

import app.japanese.AppPreferences;
import app.japanese.AppUtils;

public class KoreanApplication extends Application implements Configuration.Provider {
    @Override
    public void onCreate() {
        super.onCreate();
        AppPreferences prefs = AppPreferences.getInstance(this);
        if (prefs.isFirstRun()) {
            // The flag is cleared before the alarm is scheduled, so every later launch skips this
            // block.
            prefs.setFirstRun(false);
            AppUtils.setAlarm(this, 60);
        }
    }

    /**
     * WorkManager is initialised on demand from this configuration.
     */
    @NonNull
    @Override
    public Configuration getWorkManagerConfiguration() {
        return new Configuration.Builder().build();
    }
}
