/*
 * Gathers static helpers used across the app: a case-insensitive edit-distance similarity test, a
 * yyMMdd day key that getStoredDates uses for the comma-separated goal dates kept in
 * AppPreferences, launchers that run a DataLoadTask on a throwaway single-thread executor, and a
 * path that shows a random Item as a notification. showNotification posts to the channel id that
 * createNotificationChannel registers, and from Android O on that channel must exist before the
 * notification can appear. setAlarm and cancelAlarm share the unique WorkManager name "Alarm",
 * under which NotificationWorker runs periodically. Other methods wrap display metrics,
 * connectivity, store links and sharing.
 */
package app.japanese;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;

import app.model.BaseItem;
import app.model.Item;

import com.syralio.free.activity.DetailScreen;
import com.syralio.free.activity.FavoriteActivity;
import com.syralio.free.service.NotificationWorker;
import com.syralio.japanese.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

public class AppUtils {

    // Two strings count as similar when their edit distance is at most half the longer length.
    public static boolean isSimilar(String source1, String source2) {
        int distance, max;
        // Swaps so source1 is the longer string, which makes max the larger length and the
        // argument order irrelevant. Example: "Tokyo" and "tokio" give distance 1 after
        // lowercasing, max 5, and (5 - 1) / 5 = 0.8, so they count as similar.
        if (source1.length() < source2.length()) {
            String strTemp = source2;
            source2 = source1;
            source1 = strTemp;
        }
        max = source1.length();
        // Two empty strings return false instead of dividing by zero; a null argument throws
        // NullPointerException at the length calls.
        if (max == 0) {
            return false;
        }
        distance = levenshtein(source1, source2);
        return (double) ((max - distance)) / max >= .5;
    }

    /**
     * Computes the edit distance after lowercasing both strings, keeping one row of the usual
     * dynamic-programming table, so it holds only second.length() + 1 ints and its time grows with
     * the product of the two lengths.
     */
    private static int levenshtein(String first, String second) {
        int[] array;
        int min, lastValue;
        first = first.toLowerCase();
        second = second.toLowerCase();
        array = new int[second.length() + 1];
        for (int i = 0; i <= first.length(); i++) {
            lastValue = i;
            for (int j = 0; j <= second.length(); j++) {
                // Row zero holds 0..m, the cost of building each prefix of second from nothing; if
                // first is empty this row is what is returned, giving second's length.
                if (i == 0) {
                    array[j] = j;
                } else if (j > 0) {
                    // Writes trail one column behind. Here array[j - 1] still holds the previous
                    // row's value at j - 1 (the diagonal), array[j] holds the previous row's value
                    // at j (above), and lastValue holds the current row's value at j - 1 (left).
                    // Equal characters take the diagonal unchanged; otherwise the cell is the
                    // smallest of the three plus one.
                    min = array[j - 1];
                    if (first.charAt(i - 1) != second.charAt(j - 1))
                        min = Math.min(Math.min(min, lastValue), array[j]) + 1;
                    // The left cell is stored only after the diagonal has been read, so the next
                    // column still sees the previous row's value.
                    array[j - 1] = lastValue;
                    lastValue = min;
                }
            }
            // The inner loop never writes the last column itself, so the row's final value is
            // stored here; row zero already has it. Example: "ab" against "b" ends with array [2,
            // 1], giving distance 1.
            if (i > 0) array[second.length()] = lastValue;
        }
        return array[second.length()];
    }

    /**
     * Formats the current local date as six digits, two each for year, month and day. The US
     * locale keeps the digits ASCII, and within one century these keys compare as numbers in date
     * order.
     */
    public static String getTodayKey() {
        Calendar calendar = Calendar.getInstance();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyMMdd", Locale.US);
        return sdf.format(calendar.getTime());
    }

    /**
     * Below Android R the context is cast to Activity, so any other kind of context throws
     * ClassCastException there.
     */
    public static DisplayMetrics getDisplayMetrics(Context mContext) {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            mContext.getDisplay().getMetrics(displayMetrics);
        } else {
            ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    /**
     * Returns the comma-separated list of goal day keys, possibly trimmed or extended with today.
     * With nothing stored it gives today's key, or null when complete is true. If today's key is
     * absent, the stored list is returned, with today appended only when complete is false. If it
     * is present, complete has no effect and the loop below filters the list. Presence is a
     * substring test on the whole stored string.
     */
    public static String getStoredDates(Context context, boolean complete) {
        AppPreferences mPreferences = AppPreferences.getInstance(context);
        String storedDate = mPreferences.getGoalComplete();
        System.out.println("goal " + storedDate);
        String key = AppUtils.getTodayKey();
        String validDate = null;
        if (storedDate == null) {
            if (!complete)
                validDate = key;
        } else {
            StringBuilder stringBuilder = new StringBuilder();
            if (!storedDate.contains(key)) {
                stringBuilder.append(storedDate);
                if (!complete) {
                    stringBuilder.append(",");
                    stringBuilder.append(key);
                }
            } else {
                // Each stored entry has to parse as a long, or NumberFormatException escapes to
                // the caller.
                long today = Long.parseLong(AppUtils.getTodayKey());
                String[] dateStorage = storedDate.split(",");
                // Keep dates up to today, reset the goal count of later ones
                for (String date : dateStorage) {
                    if (today >= Long.parseLong(date)) {
                        stringBuilder.append(date);
                        stringBuilder.append(",");
                    } else {
                        // Entries later than today are left out of the result, and as a side
                        // effect their goal count in AppPreferences is set to zero.
                        mPreferences.setGoalCount(date, 0);
                    }
                }
                // Removes the comma the loop leaves after the last kept entry.
                stringBuilder.deleteCharAt(stringBuilder.length() - 1);
            }
            validDate = stringBuilder.toString();

        }
        return validDate;
    }

    /**
     * Pixel sizes come from getDisplayMetrics, so the same Activity requirement below Android R
     * applies to both of these methods.
     */
    public static int getScreenHeight(Context context) {
        return AppUtils.getDisplayMetrics(context).heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return AppUtils.getDisplayMetrics(context).widthPixels;
    }

    /**
     * Treats null, the empty string and the literal text "null" as empty; whitespace-only strings
     * count as not empty.
     */
    public static boolean isEmptyOrNull(String mStr) {
        boolean emptyOrNull = true;
        try {
            if (mStr != null && !"".equals(mStr) && !"null".equals(mStr))
                emptyOrNull = false;
        } catch (Exception e) {
        }
        return emptyOrNull;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // From Android M on, the answer rests only on the active network having a Wi-Fi, cellular,
        // Ethernet or Bluetooth transport, not on whether it reaches the internet; older versions
        // use NetworkInfo.isConnected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Network network = connectivityManager.getActiveNetwork();
            if (network == null) return false;
            NetworkCapabilities actNw = connectivityManager.getNetworkCapabilities(network);
            return actNw != null && (actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                    actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                    actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                    actNw.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH));
        } else {
            NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();
            return nwInfo != null && nwInfo.isConnected();
        }
    }

    /**
     * Called on each animation frame from pulseView. The animated value is a text size in sp, the
     * unit TextView.setTextSize(float) uses, and views that are not TextViews are left alone.
     */
    private static void setAnimatedTextSize(View v, ValueAnimator valueAnimator) {
        float textSize = (float) valueAnimator.getAnimatedValue();
        if (v instanceof TextView) {
            ((TextView) v).setTextSize(textSize);
        }
    }

    /**
     * Each call makes its own single-thread executor. Calling shutdown right after execute lets
     * the queued task run to the end and then lets the thread stop, so no executor outlives its
     * call. The sibling methods differ only in how the task is configured.
     */
    public static void runAsync(Context context, int listType, int categoryId) {
        ExecutorService myExecutor = Executors.newSingleThreadExecutor();
        DataLoadTask mydata = new DataLoadTask(context);
        mydata.setTypeAndArg(listType, categoryId);
        myExecutor.execute(mydata);
        myExecutor.shutdown();
    }

    public static void runAsyncWithText(Context context, int listType, String keyword) {
        ExecutorService myExecutor = Executors.newSingleThreadExecutor();
        DataLoadTask mydata = new DataLoadTask(context);
        mydata.setTypeAndKey(listType, keyword);
        myExecutor.execute(mydata);
        myExecutor.shutdown();
    }

    public static void runAsyncWithCallback(Context context, ResultCallback callback, int listType, int categoryId) {
        ExecutorService myExecutor = Executors.newSingleThreadExecutor();
        DataLoadTask mydata = new DataLoadTask(context);
        // The listener is set before execute so it is already in place when the task runs on the
        // executor's thread.
        mydata.setListener(callback);
        mydata.setTypeAndArg(listType, categoryId);
        myExecutor.execute(mydata);
        myExecutor.shutdown();
    }

    /**
     * Picks one element uniformly at random; a null or empty list shows nothing. Elements must be
     * Item, since the cast throws ClassCastException for any other BaseItem, and that exception is
     * not caught here.
     */
    public static void showRandomItem(Context mContext, ArrayList<? extends BaseItem> source) {
        if (source != null && source.size() > 0) {
            int size = source.size();
            Random random = new Random();
            int index = random.nextInt(size);
            Item item = (Item) source.get(index);
            showNotification(mContext, item);
        }
    }

    /**
     * Removes each parenthesised span up to its first closing parenthesis, then the characters , .
     * ? ! [ ], then trims the ends. Example: "Hello (greeting), world!" becomes "Hello , world!",
     * then "Hello  world", keeping the inner double space. A null input throws
     * NullPointerException.
     */
    public static String cleanText(String input) {
        String cleaned = input.replaceAll("\\([^)]*\\)", "");
        cleaned = cleaned.replaceAll("[,.?!\\[\\]]", "");
        return cleaned.trim();
    }

    /**
     * The tap target is FavoriteActivity or DetailScreen depending on the preference, and it
     * receives the item's category and id as extras. Any exception is printed and the notification
     * is skipped.
     */
    private static void showNotification(Context context, Item mItem) {
        try {
            AppPreferences appPrefs = AppPreferences.getInstance(context);
            Intent backIntent = new Intent();
            Class<?> targetClass = appPrefs.isNotificationFromFavorites() ? FavoriteActivity.class : DetailScreen.class;
            backIntent.setClass(context, targetClass);
            // categoryId must parse as an integer; otherwise the catch below takes the error and
            // nothing is shown.
            backIntent.putExtra("bundle_id", Integer.parseInt(mItem.categoryId));
            backIntent.putExtra("bundle_path", mItem.id);
            // FLAG_IMMUTABLE is added from Android M on, since Android 12 and later reject a
            // PendingIntent that states no mutability. FLAG_UPDATE_CURRENT makes a repeat with
            // request code 0 carry the newest extras.
            int pendingFlags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                    : PendingIntent.FLAG_UPDATE_CURRENT;
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);

            // The parent stack declared for the target activity is placed under it, so Back from
            // the notification goes to that parent rather than leaving the app.
            stackBuilder.addParentStack(targetClass);
            stackBuilder.addNextIntent(backIntent);
            PendingIntent pendingIntent = stackBuilder.getPendingIntent(0, pendingFlags);
            // The channel id must equal the one in createNotificationChannel. Priority and lights
            // only take effect before Android O, where channels do not exist.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "japan_old_channel_01")
                    .setSmallIcon(R.drawable.ic_stat_ic)
                    .setContentTitle(mItem.japanese)
                    .setContentText(mItem.english)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_DEFAULT)
                    .setColor(Color.parseColor("#3f445d"));
            mBuilder.setLights(Color.GREEN, 1000, 1000);
            mBuilder.setContentIntent(pendingIntent);
            NotificationManager mNotificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id 8080 means each new item replaces the notification already shown rather
            // than adding another.
            if (mNotificationManager != null)
                mNotificationManager.notify(8080, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing below Android O. Creating a channel that already exists with this id is
     * allowed, so this can run on every start, but the light and vibration settings take effect
     * only when the channel is first created.
     */
    @SuppressLint("NewApi")
    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String id = "japan_old_channel_01";
            NotificationChannel mChannel = new NotificationChannel(
                    id, "japan Old Channel", NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.GREEN);
            mChannel.enableVibration(false);
            if (notificationManager != null) notificationManager.createNotificationChannel(mChannel);
        }
    }

    public static void runAsyncWithCallbackRandom(Context context, ResultCallback resultCallback) {
        AppPreferences appPrefs = AppPreferences.getInstance(context);
        // listType is 1 when notifications come from favorites and 0 otherwise; the same
        // preference picks the tap target in showNotification.
        int listType = appPrefs.isNotificationFromFavorites() ? 1 : 0;
        // categoryId is 0 to 59 inclusive.
        int categoryId = new Random().nextInt(60);
        AppUtils.runAsyncWithCallback(context, resultCallback, listType, categoryId);
    }

    /**
     * interval is in minutes and sets both the period and the delay before the first run. REPLACE
     * cancels any work already enqueued under "Alarm" and enqueues this one. WorkManager raises a
     * period below its 15-minute minimum to that minimum, while the initial delay stays as given.
     */
    public static void setAlarm(Context context, int interval) {
        String title = "Alarm";
        System.out.println("setAlarm " + interval);
        PeriodicWorkRequest alarmRequest = new PeriodicWorkRequest.Builder(NotificationWorker.class, interval, TimeUnit.MINUTES)
                .setInitialDelay(interval, TimeUnit.MINUTES)
                .addTag(title)
                .build();
        WorkManager manager = WorkManager.getInstance(context);
        // The unique name used here must match the one cancelAlarm cancels.
        manager.enqueueUniquePeriodicWork(title, ExistingPeriodicWorkPolicy.REPLACE, alarmRequest);

    }

    public static void cancelAlarm(Context context) {
        WorkManager manager = WorkManager.getInstance(context);
        manager.cancelUniqueWork("Alarm");
    }

    /**
     * ContextCompat resolves the resource across API levels, and an unknown id throws
     * Resources.NotFoundException.
     */
    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    public static Drawable getDrawable(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId);
    }

    public static void pulseView(View view) {

        // The text size goes from 16 to 28 and back to 16 sp in 200 ms. A repeat count of 1 plays
        // it twice, about 400 ms in all, and the view ends at 16 sp whatever its size was before.
        ValueAnimator pulse = ValueAnimator.ofFloat(16f, 28f, 16f);
        pulse.setDuration(200);
        pulse.addUpdateListener(valueAnimator ->
                AppUtils.setAnimatedTextSize(view, valueAnimator));
        pulse.setRepeatCount(1);

        pulse.start();
    }

    public static void shareApp(Context context, String msg) {
        String appLink = "";
        try {
            appLink += "https://play.google.com/store/apps/details?id=" + context.getPackageName();
            Intent mIntent = new Intent(android.content.Intent.ACTION_SEND);
            mIntent.putExtra(Intent.EXTRA_TEXT, msg);
            mIntent.setType("text/plain");
            // Offers only apps whose package name contains one of the listed substrings. Each gets
            // an explicit ACTION_SEND intent with the message, a newline and the store link.
            List<Intent> targetShareIntents = new ArrayList<Intent>();
            List<ResolveInfo> resInfos = context.getPackageManager().queryIntentActivities(mIntent, 0);
            for (ResolveInfo resInfo : resInfos) {
                String packageName = resInfo.activityInfo.packageName;
                if (packageName.contains("facebook") || packageName.contains("twitter")
                        || packageName.contains("mail") || packageName.contains("gm")
                        || packageName.contains("sms")) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName(packageName, resInfo.activityInfo.name));
                    intent.setAction(Intent.ACTION_SEND);
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, msg + "\n" + appLink);
                    intent.putExtra(Intent.EXTRA_STREAM, context.getString(R.string.app_name));
                    intent.setType("text/plain");
                    intent.setPackage(packageName);
                    targetShareIntents.add(intent);
                }
            }
            // The first matching intent becomes the chooser's main target and the rest go in as
            // initial intents. If no app matches, remove(0) throws IndexOutOfBoundsException, the
            // catch prints it and nothing opens.
            Intent chooserIntent = Intent.createChooser(targetShareIntents.remove(0), "Share");
            chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[]{}));
            context.startActivity(chooserIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Tries the market: scheme first and falls back to the web page when no app handles it. If the
     * fallback also finds no activity, its ActivityNotFoundException reaches the caller.
     */
    public static void openAppPage(Context context, String packageName) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
            context.startActivity(intent);
        }
    }

    public static void openPublisherPage(Context context) {
        // Uses the same fallback order as openAppPage, searching the store with this publisher
        // query.
        String pubID = "pub:" + " SampleStudio";
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://search?q=" + pubID));
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://play.google.com/store/search?q=" + pubID));
            context.startActivity(intent);
        }
    }

    /**
     * Splits seconds into whole minutes and leftover seconds. Example: 125 gives {2, 5}. Division
     * truncates toward zero, so -65 gives {-1, -5}, and minutes beyond the int range wrap on the
     * cast.
     */
    public static int[] toMinutesSeconds(long seconds) {
        int[] result = new int[2];
        try {
            result[0] = (int) (seconds / 60);
            result[1] = (int) ((seconds - (result[0] * 60L)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Toast.makeText needs a thread with a Looper, so call this from the main thread.
     */
    public static void showNoInternetToast(Context context) {
        Toast.makeText(context, "No internet connection", Toast.LENGTH_SHORT).show();
    }


}
