/*
 * Walks the main screens in Robolectric, starting from the splash screen: the category grid, the
 * navigation drawer and options menu, the settings screen, and the rating dialog shown on back.
 * Navigation is checked through the intents each activity starts, read from its shadow without
 * launching the target. Shared preferences are written before a screen starts to steer what it
 * shows. The fixed screen size gives the grid and drawer room to lay out their rows, which the tap
 * helper needs.
 */
package com.syralio.free.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SeekBarPreference;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.syralio.japanese.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import app.japanese.AppPreferences;
import temp.grammar.GrammarListActivity;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h860dp")
public class HomeTest {
    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    private static void idle() {
        // Runs the main looper tasks due within the next second, including delayed ones that a
        // plain idle would leave pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private MainActivity home() {
        // The splash activity decides the intent for the main screen, and starting MainActivity
        // from that same intent keeps whatever extras it carries.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        idle();
        return main;
    }

    private static Intent next(Activity a) {
        // getNextStartedActivity consumes the recorded intent, so repeated calls return the
        // following intent or null when none is left.
        return shadowOf(a).getNextStartedActivity();
    }

    private void setOffline() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both the default-network flag and the active network info are cleared, so either kind of
        // connectivity check sees the device offline.
        shadowOf(cm).setDefaultNetworkActive(false);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void gridShowsCategoriesAndOpensThem() throws Exception {
        MainActivity main = home();
        GridView grid = main.findViewById(R.id.gridView);
        assertEquals(60, grid.getAdapter().getCount());

        // Position 3 opens the detail screen with the clicked position as bundle_id, and that
        // screen takes Numbers as its title.
        grid.performItemClick(null, 3, 3);
        Intent detail = next(main);
        assertEquals(DetailScreen.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("bundle_id", -1));
        DetailScreen screen = Robolectric.buildActivity(DetailScreen.class, detail).setup().get();
        assertEquals("Numbers", screen.getTitle().toString());

        // While offline, position 47 still opens, but 48 starts nothing and shows a toast instead.
        setOffline();
        grid.performItemClick(null, 47, 47);
        assertEquals("Cooking", next(main).getStringExtra("bundle_title"));
        grid.performItemClick(null, 48, 48);
        assertNull(next(main));
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    private static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        // The tap lands 5px inside the row's left edge at half its height; the row must already be
        // laid out, or findViewByPosition returns null.
        float x = row.getLeft() + 5, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point 50ms apart, dispatched to the list itself, reach the
        // row's click handling as a tap.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void drawerEntriesAndOptionsMenuReachTheirTargets() {
        // Registers an activity that accepts ACTION_SEND with text/plain, so the share entry's
        // chooser has a target whose package the test can check on the sent intent.
        ActivityInfo share = new ActivityInfo();
        share.packageName = "com.example.mail";
        share.name = "com.example.mail.Compose";
        shadowOf(app.getPackageManager()).addOrUpdateActivity(share);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            filter.addDataType("text/plain");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(
                new android.content.ComponentName(share.packageName, share.name), filter);

        MainActivity main = home();
        RecyclerView list = main.findViewById(R.id.drawerList);
        // Eleven drawer rows by default.
        assertEquals(11, list.getAdapter().getItemCount());
        // Each row holds a drawer position, the activity it must start and the bundle_title it
        // passes.
        Object[][] screens = {{0, FavoriteActivity.class, "Favorites"}, {1, SearchScreen.class, "Search"},
                {2, QuizActivity.class, "Quiz"}, {3, GrammarListActivity.class, "Grammars"},
                {4, StatisticActivity.class, "Statistic"}, {8, SettingsActivity.class, "Setting"}};
        for (Object[] s : screens) {
            tap(list, (Integer) s[0]);
            Intent i = next(main);
            assertEquals(((Class<?>) s[1]).getName(), i.getComponent().getClassName());
            assertEquals(s[2], i.getStringExtra("bundle_title"));
        }
        tap(list, 2);
        // The quiz entry passes -1 as bundle_id, the value the DAO reads as every row.
        assertEquals(-1, next(main).getIntExtra("bundle_id", 0));

        // Pairs of a drawer position and the URI its ACTION_VIEW intent must carry.
        String[] links = {"5", "market://details?id=com.syralio.japanese",
                "7", "market://search?q=pub: SampleStudio", "9", "https://privacy.example/",
                "10", "market://details?id=com.example.learnkoreanpro"};
        for (int k = 0; k < links.length; k += 2) {
            tap(list, Integer.parseInt(links[k]));
            Intent i = next(main);
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals(links[k + 1], i.getDataString());
        }
        tap(list, 6);
        // Row 6 shares through a chooser wrapping a SEND intent aimed at the registered package,
        // with text that contains the app's id.
        Intent chooser = next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.example.mail", sent.getPackage());
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).contains("id=com.syralio.japanese"));

        shadowOf(main).clickMenuItem(R.id.action_search);
        assertEquals(SearchScreen.class.getName(), next(main).getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_settings);
        // The settings menu item opens the store page rather than the settings screen.
        assertEquals("market://details?id=com.syralio.japanese", next(main).getDataString());

        // GDPR entry only when getEau() is 1.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putInt("eau", 1).commit();
        // A fresh home reads eau when it is created, so the drawer gains one row, making 12.
        main = home();
        list = main.findViewById(R.id.drawerList);
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void settingsShowStoredValuesAndSaveChanges() throws Exception {
        // The values are stored before the screen starts so that the summaries show them.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit()
                .putString("native_color", "#C62828").putInt("text_size", 18).commit();
        Intent intent = new Intent(app, SettingsActivity.class).putExtra("bundle_title", "Setting");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        idle();
        assertEquals("Setting", settings.getTitle().toString());
        PreferenceFragmentCompat f = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(R.id.settingsContainer);
        // The summaries show labels: the stored colour by its name, the unset writing_system as
        // Kanji, and the text size as a number.
        assertEquals("Red", f.findPreference("native_color").getSummary().toString());
        assertEquals("Kanji", f.findPreference("writing_system").getSummary().toString());
        assertEquals("18", f.findPreference("text_size").getSummary().toString());

        SeekBarPreference size = f.findPreference("text_size");
        // callChangeListener runs first, as a user change would, and setValue follows only if the
        // listener accepts.
        if (size.callChangeListener(22)) size.setValue(22);
        ListPreference time = f.findPreference("notication_time");
        // The Alarm work is captured before the change, so the test can show that a new time
        // replaces that work.
        List<WorkInfo> before = WorkManager.getInstance(app).getWorkInfosForUniqueWork("Alarm").get();
        if (time.callChangeListener("120")) time.setValue("120");
        AppPreferences prefs = AppPreferences.getInstance(app);
        assertEquals(22, prefs.getTextSize());
        assertEquals("120", prefs.getNotificationTime());
        assertEquals("Every 2 hours", time.getSummary().toString());
        WorkInfo alarm = WorkManager.getInstance(app).getWorkInfosForUniqueWork("Alarm").get().get(0);
        assertEquals(WorkInfo.State.ENQUEUED, alarm.getState());
        // A different id means the unique Alarm work was enqueued again rather than kept.
        assertNotEquals(before.get(0).getId(), alarm.getId());

        // Choosing 0 turns reminders off: the summary reads Off and the Alarm work ends in a
        // finished state.
        if (time.callChangeListener("0")) time.setValue("0");
        assertEquals("Off", time.getSummary().toString());
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("Alarm").get().get(0).getState().isFinished());
    }

    @Test
    public void backShowsRatingDialog() {
        MainActivity main = home();
        // Back does not finish the activity at once; it shows the rating dialog first.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof RatingDialog);
        assertFalse(main.isFinishing());
        // Yes opens the store page, finishes the activity and dismisses the dialog.
        dialog.findViewById(R.id.tvYes).performClick();
        assertEquals("market://details?id=com.syralio.japanese", next(main).getDataString());
        assertTrue(main.isFinishing());
        assertFalse(dialog.isShowing());

        // A fresh home is built because the first one is already finishing.
        main = home();
        main.onBackPressed();
        // No finishes the activity without starting anything.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvNo).performClick();
        assertNull(next(main));
        assertTrue(main.isFinishing());
    }
}
