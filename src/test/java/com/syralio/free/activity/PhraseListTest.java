/*
 * Robolectric tests drive the phrase screens and the reminder worker against the app's bundled
 * database, comparing each screen with rows read directly through JapaneseDao. Shared helpers open
 * an activity through setup. They wait for a list's adapter and render a row by calling getView
 * with no recycled view. They also read a screen's private mediaPlayer by reflection, so its data
 * source can be compared with a raw-resource or speech URI built the same way. Before each test,
 * setUp clears WorkManager's static instances and gives every media source a known duration, and
 * each test expects no favourites to exist when it starts.
 */
package com.syralio.free.activity;

import static app.japanese.Loads.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.syralio.free.service.NotificationWorker;
import com.syralio.japanese.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import app.config.CategoryProvider;
import app.db.JapaneseDao;
import app.japanese.AppPreferences;
import app.model.Item;

@RunWith(RobolectricTestRunner.class)
public class PhraseListTest {

    /**
     * Used as the context for preferences, system services, the DAO and default intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // WorkManager is a singleton per process, which outlives one test's application here.
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDelegatedInstance", null);
        // Both fields are cleared, so WorkManager.getInstance cannot hand back either stale
        // instance and builds one for this test's application.
        ReflectionHelpers.setStaticField(WorkManagerImpl.class, "sDefaultInstance", null);
        // Runs before every test because resetStaticState inside a test also removes the provider.
        playable();
    }

    private static void playable() {
        // Reports every data source as 1000 ms long with no preparation delay. Without a provider,
        // ShadowMediaPlayer cannot handle a source it has no info for, including the raw and
        // speech URIs the screens set.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    @Test
    public void categoryListsItsPhrasesAndAFavouriteIsKept() {
        // The sizes and colours are committed before the screen opens, and commit is synchronous,
        // so the first rows are built with them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("text_size", 20)
                .putString("native_color", "#00AA00").putString("roma_color", "#AA0000").commit();
        DetailScreen detail = open(DetailScreen.class, category(1));
        ListView list = list(detail);
        List<Item> phrases = phrases(1);
        // The screen must list exactly the phrases the DAO returns for category 1.
        assertEquals(phrases.size(), list.getCount());
        Item second = phrases.get(1);
        View row = row(list, 1);
        // Titles are numbered from 1, so position 1 shows "2. " before the English text.
        assertEquals("2. " + second.english, text(row, R.id.tvTitle));
        assertEquals(second.japanese, text(row, R.id.tvGenres));
        assertEquals(second.romanization, text(row, R.id.tvGenres1));
        TextView japanese = row.findViewById(R.id.tvGenres);
        // The stored 20 is applied in sp, so the pixel size is 20 times scaledDensity; at a
        // scaledDensity of 2 this would be 40 px.
        assertEquals(20 * app.getResources().getDisplayMetrics().scaledDensity, japanese.getTextSize(), 0.01);
        assertEquals(Color.parseColor("#00AA00"), japanese.getCurrentTextColor());
        assertEquals(Color.parseColor("#AA0000"), ((TextView) row.findViewById(R.id.tvGenres1)).getCurrentTextColor());
        // The action toolbar stays hidden until its row is selected.
        assertEquals(View.GONE, shown(row, R.id.toolbar));

        shadowOf(list).performItemClick(1);
        // The row is rebuilt because a view made before the click does not reflect the new
        // selection. Only the selected row shows the toolbar, which the check on row 0 confirms.
        row = row(list, 1);
        assertEquals(View.VISIBLE, shown(row, R.id.toolbar));
        assertEquals(View.GONE, shown(row(list, 0), R.id.toolbar));
        row.findViewById(R.id.imgFav).performClick();
        row.findViewById(R.id.imgCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copy button puts the phrase's Japanese text, not the English, on the clipboard.
        assertEquals(second.japanese, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("show_romanization", false).commit();
        // The preference is read whenever a row is built, so the screen does not need to be
        // reopened to hide the romanization.
        assertEquals(View.GONE, shown(row(list, 1), R.id.tvGenres1));

        // A new screen reads the favourite back from the database file.
        FavoriteActivity favorites = open(FavoriteActivity.class, null);
        ListView favoriteList = list(favorites);
        assertEquals(1, favoriteList.getCount());
        // The favourites list numbers its own rows, so the only favourite is shown as "1. " even
        // though it was second in its category.
        assertEquals("1. " + second.english, text(row(favoriteList, 0), R.id.tvTitle));
        assertEquals(View.GONE, favorites.findViewById(R.id.empty).getVisibility());
    }

    @Test
    public void favouritesShowTheEmptyViewAndQuizzesNeedFour() {
        FavoriteActivity favorites = open(FavoriteActivity.class, null);
        // An empty result gives no rows to wait for, so the test waits for the progress bar to be
        // hidden before checking the empty view.
        waitFor(() -> favorites.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.empty).getVisibility());
        shadowOf(favorites).clickMenuItem(R.id.action_quiz1);
        assertEquals("It takes at least 4 sentences.", ShadowToast.getTextOfLatestToast());
        // With fewer than four favourites, the quiz menu shows only a toast and starts no
        // activity.
        assertNull(shadowOf(favorites).getNextStartedActivity());

        JapaneseDao dao = new JapaneseDao(app).createDatabase().openDatabase();
        // Four category-2 sentences are marked through the DAO instead of the UI, and a freshly
        // opened screen must read them back from the database.
        for (Item item : dao.getSentences(2).subList(0, 4)) dao.setFavorite(1, item.id);
        dao.close();
        FavoriteActivity four = open(FavoriteActivity.class, null);
        assertEquals(4, list(four).getCount());
        shadowOf(four).clickMenuItem(R.id.action_quiz2);
        Intent quiz = shadowOf(four).getNextStartedActivity();
        assertEquals(QuizActivity1.class.getName(), quiz.getComponent().getClassName());
        // action_quiz2 opens QuizActivity1, and the favourite id is passed as the string "0", not
        // as an int.
        assertEquals("0", quiz.getStringExtra("bundle_fav_id"));
    }

    @Test
    public void searchNarrowsToTheTypedEnglishAndHighlightsIt() {
        SearchScreen search = open(SearchScreen.class, new Intent(app, SearchScreen.class).putExtra("bundle_title", "Search"));
        ListView list = list(search);
        // Category -1 is used as every phrase, and the unfiltered search list must match that
        // count.
        List<Item> all = phrases(-1);
        assertEquals(all.size(), list.getCount());

        EditText input = search.findViewById(R.id.editSearch);
        // The upper-case query must match case-insensitively, so the expected count lowercases
        // each English text.
        input.setText("MORNING");
        int matches = 0;
        for (Item item : all) if (item.english.toLowerCase().contains("morning")) matches++;
        // Guards that "morning" matches some phrases but not all, so the filter has a visible
        // effect.
        assertTrue(matches > 0 && matches < all.size());
        assertEquals(matches, list.getCount());
        for (int i = 0; i < matches; i++) {
            TextView title = row(list, i).findViewById(R.id.tvTitle);
            Spanned text = (Spanned) title.getText();
            TextAppearanceSpan[] spans = text.getSpans(0, text.length(), TextAppearanceSpan.class);
            assertEquals(1, spans.length);
            // The start is found in the displayed title, so any number prefix shifts it too. For
            // "1. Good morning" the span covers 8 to 15, seven characters, the length of
            // "morning".
            int start = text.toString().toLowerCase().indexOf("morning");
            assertEquals(start, text.getSpanStart(spans[0]));
            assertEquals(start + 7, text.getSpanEnd(spans[0]));
            assertEquals(Color.RED, spans[0].getTextColor().getDefaultColor());
            assertEquals(Typeface.BOLD, spans[0].getTextStyle());
        }

        input.setText("");
        // Clearing the query restores the full list.
        assertEquals(all.size(), list.getCount());
    }

    @Test
    public void controlsPlayTheRawSoundOrAskForSpeech() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Gives the active network Wi-Fi capabilities before the screen opens, so the screen sees
        // a connected network when it chooses to play speech.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        DetailScreen detail = open(DetailScreen.class, category(0));
        ListView list = list(detail);
        List<Item> phrases = phrases(0);
        int last = phrases.size() - 1;

        // The first phrase has a raw sound, the second has none and is spoken.
        shadowOf(list).performItemClick(0);
        // Tapping a phrase with bundled audio plays it from its raw resource URI.
        assertEquals(raw(R.raw.konnichiwa), source(detail));
        shadowOf(list).performItemClick(1);
        // A phrase without bundled audio on a single tap is spoken from its romanization.
        assertEquals(speech(phrases.get(1).romanization), source(detail));

        // Play all from the last phrase wraps to the first and goes on.
        shadowOf(list).performItemClick(last);
        click(detail, R.id.btnPlayAll);
        assertEquals(speech(phrases.get(last).romanization), source(detail));
        // Completion is triggered by calling onCompletion with the current player instead of
        // advancing the clock. Play-all moves from the last phrase back to position 0 and selects
        // that row.
        detail.onCompletion(player(detail));
        assertEquals(raw(R.raw.konnichiwa), source(detail));
        assertEquals(View.VISIBLE, shown(row(list, 0), R.id.toolbar));
        detail.onCompletion(player(detail));
        // During play-all, the next spoken phrase's URL is built from its Japanese text, not the
        // romanization used on a single tap.
        assertEquals(speech(phrases.get(1).japanese), source(detail));

        // The toolbar's sound toggle turns playing off.
        click(detail, R.id.btnPlayAll);
        // A second press of play-all stops it before the sound is toggled off.
        detail.onCompletion(player(detail));
        shadowOf(detail).clickMenuItem(R.id.action_volume);
        assertFalse(AppPreferences.getInstance(app).isAutoPlaySound());
        shadowOf(list).performItemClick(0);
        // With auto-play off, tapping a row leaves mediaPlayer null, because no player is created.
        assertNull(player(detail));
    }

    @Test
    public void recordingGoesToThePhraseFileAndPlaysBack() throws Exception {
        // The permission is granted before the screens open, so recording can start when tapped.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        DetailScreen detail = open(DetailScreen.class, category(0));
        list(detail);
        click(detail, R.id.btnVoice);
        ActivityController<RecordActivity> screen = Robolectric.buildActivity(RecordActivity.class,
                shadowOf(detail).getNextStartedActivity()).setup();
        RecordActivity record = screen.get();
        // RecordActivity still asks for RECORD_AUDIO when it starts, even though the permission
        // was granted.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(record).getLastRequestedPermission().requestedPermissions[0]);
        Item hello = phrases(0).get(0);
        assertEquals(hello.japanese, text(record.getWindow().getDecorView(), R.id.tvKorean));
        // Recordings go to filesDir plus "/", the phrase's audio name and ".mp3"; an audio name of
        // x gives ".../files/x.mp3".
        String file = app.getFilesDir().getPath() + "/" + hello.audio + ".mp3";

        // Nothing recorded yet: the bundled sound plays, with a hint.
        ShadowMediaPlayer.addException(DataSource.toDataSource(file), new IOException());
        click(record, R.id.play);
        assertEquals("Please record your voice first...", ShadowToast.getTextOfLatestToast());
        assertEquals(raw(R.raw.konnichiwa), source(record));

        click(record, R.id.record);
        // The recorder is private, so it is read by reflection to check its state, microphone
        // source and output path.
        MediaRecorder recorder = ReflectionHelpers.getField(record, "recorder");
        ShadowMediaRecorder shadowRecorder = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowRecorder.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, shadowRecorder.getAudioSource());
        assertEquals(file, shadowRecorder.getOutputPath());
        click(record, R.id.record);
        // The second tap stops recording and releases the recorder.
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowRecorder.getState());

        ShadowMediaPlayer.resetStaticState();
        // resetStaticState drops the IOException above and the media info provider, so the
        // provider is installed again. Completing the fallback playback then lets the next play
        // load the recorded file.
        playable();
        record.onCompletion(player(record));
        click(record, R.id.play);
        assertEquals(DataSource.toDataSource(file), source(record));

        click(record, R.id.imgVolume);
        assertFalse(AppPreferences.getInstance(app).isAutoPlaySound());
        // Request code 200 with a denied result must show a dialog explaining that recording needs
        // the permission.
        record.onRequestPermissionsResult(200, new String[0], new int[]{PackageManager.PERMISSION_DENIED});
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("You need permission to record", message.getText().toString());
        // Closing mid-recording frees the microphone.
        click(record, R.id.record);
        // The field is read again, because the recorder checked earlier was already released and a
        // new recording replaced it.
        ShadowMediaRecorder recording = shadowOf((MediaRecorder) ReflectionHelpers.getField(record, "recorder"));
        click(record, R.id.imgClose);
        assertTrue(record.isFinishing());
        // The lifecycle is driven to destroy, and the recorder running when close was tapped must
        // end up released.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recording.getState());
    }

    @Test
    public void reminderIsScheduledAndItsNotificationOpensThePhrase() throws Exception {
        // The first run, with this test's WorkManager.
        AppPreferences.getInstance(app).setFirstRun(true);
        // With the first-run flag set, rerunning the application's onCreate must enqueue the
        // unique "Alarm" work. WorkManager tags that work with the worker's class name.
        app.onCreate();
        List<WorkInfo> alarms = WorkManager.getInstance(app).getWorkInfosForUniqueWork("Alarm").get();
        assertEquals(1, alarms.size());
        assertTrue(alarms.get(0).getTags().contains(NotificationWorker.class.getName()));

        // The worker is also run once directly, and the test waits until exactly one notification
        // is posted.
        WorkManager.getInstance(app).enqueue(OneTimeWorkRequest.from(NotificationWorker.class));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).size() == 1);
        assertTrue(manager.getNotificationChannel("japan_old_channel_01") != null);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification's content intent must open DetailScreen with the category in bundle_id
        // and the phrase id in bundle_path.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DetailScreen.class.getName(), open.getComponent().getClassName());

        int category = open.getIntExtra("bundle_id", -1);
        DetailScreen detail = open(DetailScreen.class, open);
        ListView list = list(detail);
        // The title comes from CategoryProvider at the index given by bundle_id.
        assertEquals(new CategoryProvider().getCategories().get(category).title, detail.getTitle().toString());
        int selected = -1;
        // Finds the list position of the phrase named by bundle_path. If no row matches, selected
        // stays -1 and the lookup below fails.
        for (int i = 0; i < list.getCount(); i++) {
            if (((Item) list.getItemAtPosition(i)).id == open.getIntExtra("bundle_path", 0)) selected = i;
        }
        Item item = (Item) list.getItemAtPosition(selected);
        assertEquals(item.japanese, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(item.english, notification.extras.getString(Notification.EXTRA_TEXT));
        // The notified phrase is shown selected, with its toolbar visible.
        assertEquals(View.VISIBLE, shown(row(list, selected), R.id.toolbar));
    }

    private Intent category(int id) {
        // Opens one category's phrases; bundle_id picks the category.
        return new Intent(app, DetailScreen.class).putExtra("bundle_id", id).putExtra("bundle_title", "Phrases");
    }

    private List<Item> phrases(int category) {
        // Each call opens its own DAO and closes it before returning, so tests never share an open
        // database.
        JapaneseDao dao = new JapaneseDao(app).createDatabase().openDatabase();
        List<Item> phrases = dao.getSentences(category);
        dao.close();
        return phrases;
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // With a null intent, a plain explicit intent for the screen class is used.
        return Robolectric.buildActivity(screen, intent == null ? new Intent(app, screen) : intent).setup().get();
    }

    private static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
    }

    private static int shown(View parent, int id) {
        return parent.findViewById(id).getVisibility();
    }

    private static ListView list(Activity screen) {
        ListView list = screen.findViewById(R.id.listView);
        // Returns only once the adapter is set, so rows and counts read afterwards reflect loaded
        // data.
        waitFor(() -> list.getAdapter() != null);
        return list;
    }

    private static View row(ListView list, int position) {
        // Passing a null convertView makes the adapter build a fresh, unattached row that reflects
        // its current state.
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static MediaPlayer player(Activity screen) {
        // Reads the screen's private mediaPlayer field; it is null when nothing has been played.
        return ReflectionHelpers.getField(screen, "mediaPlayer");
    }

    private static DataSource source(Activity screen) {
        return shadowOf(player(screen)).getDataSource();
    }

    private DataSource raw(int id) {
        // The URI uses the numeric resource id, not the resource name.
        return DataSource.toDataSource("android.resource://" + app.getPackageName() + "/raw/" + id);
    }

    private static DataSource speech(String text) throws Exception {
        // The text is URL-encoded as UTF-8, so spaces become "+"; "ohayou gozaimasu" is sent as
        // "ohayou+gozaimasu".
        return DataSource.toDataSource("https://translate.google.com/translate_tts?ie=UTF-8&q="
                + URLEncoder.encode(text, "UTF-8") + "&tl=ja&client=tw-ob");
    }
}
