/*
 * Reads and writes settings and progress in the default shared preferences through one cached
 * instance bound to the application context. Settings come back as strings or typed values with
 * fixed defaults. Progress keys join a prefix with a name, title or day key, so each database,
 * quiz title and day gets its own entry. Every setter uses apply, which writes in the background,
 * while later reads in the same process already see the new value.
 */
package app.japanese;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * One instance per application (so per process) over the default shared preferences, so the values
 * the settings screen saves (writing_system, roma_color, notication_time, native_color,
 * goal_target, text_size, show_romanization, notification_from_favorites) are the ones read here.
 */
public class AppPreferences {

    private static AppPreferences instance;
    /**
     * The application context, not the caller's, so the instance never holds an activity.
     */
    private final Context application;
    private final SharedPreferences preferences;

    private AppPreferences(Context context) {
        application = context.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(application);
    }

    /**
     * Synchronized on the class, so concurrent calls see one instance at a time.
     */
    public static synchronized AppPreferences getInstance(Context context) {
        // The instance is made anew when the application context differs from the one it holds.
        if (instance == null || instance.application != context.getApplicationContext()) {
            instance = new AppPreferences(context);
        }
        return instance;
    }

    public boolean isFirstRun() {
        return preferences.getBoolean("first_run", true);
    }

    public void setFirstRun(boolean firstRun) {
        preferences.edit().putBoolean("first_run", firstRun).apply();
    }

    public int getDbVersion(String name) {
        // The prefix joins the name, e.g. "content" gives "db_version_content"; the result is 0
        // when never set.
        return preferences.getInt("db_version_" + name, 0);
    }

    public void setDbVersion(String name, int version) {
        preferences.edit().putInt("db_version_" + name, version).apply();
    }

    // "0" and "1" pick a line of a two-line entry (see JapaneseDao.selectLine); others show both.
    public String getWritingSystem() {
        return preferences.getString("writing_system", "0");
    }

    public String getNativeColor() {
        return preferences.getString("native_color", "#212121");
    }

    public String getRomaColor() {
        return preferences.getString("roma_color", "#1565C0");
    }

    // Minutes between reminders; "0" means none.
    public String getNotificationTime() {
        return preferences.getString("notication_time", "60");
    }

    public int getGoalTarget() {
        // The setting is stored as a string and parsed here, so a value that is not an integer
        // throws NumberFormatException.
        return Integer.parseInt(preferences.getString("goal_target", "10"));
    }

    public int getTextSize() {
        // Stored as an int, unlike the string-valued settings above.
        return preferences.getInt("text_size", 14);
    }

    public boolean isShowRomanization() {
        return preferences.getBoolean("show_romanization", true);
    }

    public boolean isAutoPlaySound() {
        return preferences.getBoolean("auto_play_sound", true);
    }

    public void setAutoPlaySound(boolean autoPlay) {
        preferences.edit().putBoolean("auto_play_sound", autoPlay).apply();
    }

    // true: the reminder picks from the favourites and opens FavoriteActivity.
    public boolean isNotificationFromFavorites() {
        return preferences.getBoolean("notification_from_favorites", false);
    }

    public int getHighScore(String title) {
        // One entry per quiz title, e.g. "high_score_Greetings"; 0 until set.
        return preferences.getInt("high_score_" + title, 0);
    }

    public void setHighScore(String title, int score) {
        preferences.edit().putInt("high_score_" + title, score).apply();
    }

    // Comma-separated day keys (AppUtils.getTodayKey) on which the daily goal was met.
    public String getGoalComplete() {
        // null until the first goal day is stored.
        return preferences.getString("goal_complete", null);
    }

    public void setGoalComplete(String dates) {
        preferences.edit().putString("goal_complete", dates).apply();
    }

    public int getGoalCount(String dayKey) {
        // One counter per day key; a new day starts from 0 because its key has never been written.
        return preferences.getInt("goal_count_" + dayKey, 0);
    }

    public void setGoalCount(String dayKey, int count) {
        preferences.edit().putInt("goal_count_" + dayKey, count).apply();
    }

    // 1 when the consent (GDPR) entry is to be shown in the menu.
    public int getEau() {
        return preferences.getInt("eau", 0);
    }
}
