package com.syralio.free.activity;

import android.app.Application;

import app.japanese.AppPreferences;
import app.japanese.AppUtils;

public class KoreanApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        AppPreferences prefs = AppPreferences.getInstance(this);
        // Schedules the alarm only on the first run; later starts skip it.
        if (prefs.isFirstRun()) {
            prefs.setFirstRun(false);
            AppUtils.setAlarm(this, 60);
        }
    }
}
