/*
 * WorkManager runs doWork on a background thread. It makes sure the notification channel exists,
 * starts the random load with this worker as its callback and reports success straight away. The
 * loaded list arrives later in onResults, which hands it to AppUtils to show one item.
 */
package com.syralio.free.service;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.japanese.AppUtils;
import app.japanese.ResultCallback;
import app.model.BaseItem;

import java.util.ArrayList;

/**
 * The periodic reminder that AppUtils.setAlarm schedules: loads the phrases of a random category
 * (or the favourites) and shows one of them as a notification.
 */
public class NotificationWorker extends Worker implements ResultCallback {

    public NotificationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        AppUtils.createNotificationChannel(getApplicationContext());
        AppUtils.runAsyncWithCallbackRandom(getApplicationContext(), this);
        // Success is returned without waiting for onResults, so the run counts as done whether or
        // not the load has delivered yet.
        return Result.success();
    }

    @Override
    public void onResults(ArrayList<? extends BaseItem> list, String... params) {
        AppUtils.showRandomItem(getApplicationContext(), list);
    }
}
