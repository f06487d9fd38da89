/*
 * Robolectric tests cover the practice flow against the bundled database. PracticeActivity shows a
 * rating per level from stored statistics and starts PracticeDetail with a level index and point.
 * PracticeDetail is driven by tapping tiles, typing through tiles or injecting speech-recognizer
 * results, and each answer is checked by its banner. Afterwards the stored statistics, today's
 * goal count and the achievement list in StatisticActivity are compared with the expected values.
 * Helpers open the DAO, find tiles by text, split a phrase into its expected tiles and start a
 * level directly.
 */
package com.syralio.free.activity;

import static app.japanese.Loads.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.SystemClock;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syralio.japanese.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.List;

import app.db.JapaneseDao;
import app.japanese.AppPreferences;
import app.japanese.AppUtils;
import app.model.Item;
import app.model.Statistic;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {
    /**
     * Returns a newly opened DAO, which the caller must close.
     */
    private static JapaneseDao dao() {
        JapaneseDao dao = new JapaneseDao(RuntimeEnvironment.getApplication());
        dao.createDatabase();
        return dao.openDatabase();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the first tile in play that shows each token, in order. */
    private static void tap(ViewGroup tiles, String... tokens) {
        for (String token : tokens) {
            for (int i = 0; i < tiles.getChildCount(); i++) {
                TextView tile = (TextView) tiles.getChildAt(i);
                // Hidden tiles are already in the answer, so a repeated token picks the next
                // unused tile. A token with no visible tile is skipped without failing.
                if (tile.getVisibility() == View.VISIBLE && token.equals(tile.getText().toString())) {
                    tile.performClick();
                    break;
                }
            }
        }
    }

    private static String[] tokens(String phrase) {
        String target = AppUtils.cleanText(phrase);
        // Ten or more cleaned characters are split into words, shorter text into single
        // characters. For example, "good morning" (12 characters) gives two tiles, while "hello"
        // gives five.
        return target.length() >= 10 ? target.split(" ") : target.split("");
    }

    private static PracticeDetail startLevel(int level, int category) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PracticeDetail.class)
                .putExtra("index", level).putExtra("point", 0).putExtra("mistake", 0)
                .putExtra("bundle_id", category).putExtra("cateName", "Numbers");
        PracticeDetail detail = Robolectric.buildActivity(PracticeDetail.class, intent).setup().get();
        // Point and mistake start at 0. The screen is ready once the progress text, such as "1/4",
        // is filled in.
        waitFor(() -> text(detail, R.id.tvProgress).length() > 0);
        return detail;
    }

    private static void assertBanner(PracticeDetail detail, boolean correct) {
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llCheck).getVisibility());
        assertEquals(correct ? "Continue" : "Try Again", text(detail, R.id.tvContinue));
        // A wrong answer is marked by both the "You are wrong!" text and the "Try Again" button; a
        // right one shows neither.
        assertEquals(!correct, "You are wrong!".equals(text(detail, R.id.tvCorrect)));
    }

    @Test
    public void levelSessionJudgesTilesUndoesAndStoresTheScore() throws Exception {
        JapaneseDao dao = dao();
        String[] columns = {"listening", "speaking", "reading", "writing"};
        // Seeds the four columns with 1, 2, 3 and 4 in the order of the array, so each rating bar
        // can be told apart.
        for (int i = 0; i < 4; i++) dao.updateStatistic(columns[i], i + 1, 1, 2);
        List<Item> phrases = dao.getSentences(1);
        dao.close();
        Intent start = new Intent(RuntimeEnvironment.getApplication(), PracticeActivity.class)
                .putExtra("bundle_id", 1).putExtra("bundle_title", "Introductions");
        // A tap before the statistics arrive opens nothing.
        PracticeActivity loading = Robolectric.buildActivity(PracticeActivity.class, start).create().get();
        // With create only, the statistics are never loaded, so the tap must start nothing.
        loading.findViewById(R.id.constraintLayout).performClick();
        assertNull(shadowOf(loading).getNextStartedActivity());
        ActivityController<PracticeActivity> controller = Robolectric.buildActivity(PracticeActivity.class, start).setup();
        PracticeActivity practice = controller.get();
        RatingBar reading = practice.findViewById(R.id.ratingBar3);
        // Ratings are filled in after loading, so the test waits until the reading bar shows its
        // seeded 3.
        waitFor(() -> reading.getRating() == 3);
        // Each level's box shows that level's score: 1 listening, 2 writing, 3 speaking, 4 reading.
        assertEquals(1, ((RatingBar) practice.findViewById(R.id.ratingBar)).getRating(), 0);
        assertEquals(4, ((RatingBar) practice.findViewById(R.id.ratingBar4)).getRating(), 0);
        assertEquals(2, ((RatingBar) practice.findViewById(R.id.ratingBar2)).getRating(), 0);
        // Today's goal count is taken first, because finishing the level adds to it.
        int goalBefore = AppPreferences.getInstance(practice).getGoalCount(AppUtils.getTodayKey());

        practice.findViewById(R.id.constraintLayout3).performClick();
        Intent sent = shadowOf(practice).getNextStartedActivity();
        assertEquals(4, sent.getIntExtra("index", 0));
        // The level's index is 4, and its point is the reading score seeded above.
        assertEquals(3, sent.getIntExtra("point", 0));
        PracticeDetail detail = Robolectric.buildActivity(PracticeDetail.class, sent).setup().get();
        waitFor(() -> text(detail, R.id.tvProgress).equals("1/4"));
        assertEquals(phrases.get(0).japanese, text(detail, R.id.tvQuestion));
        ViewGroup tiles = detail.findViewById(R.id.staggeredTextView);
        ViewGroup answer = detail.findViewById(R.id.flowLayout);
        String[] words = tokens(phrases.get(0).english);

        // Undo puts the picked tile back.
        tap(tiles, words[1]);
        // A tapped tile moves into the answer area; tvDel takes it out again and makes every tile
        // visible.
        assertEquals(1, answer.getChildCount());
        detail.findViewById(R.id.tvDel).performClick();
        assertEquals(0, answer.getChildCount());
        for (int i = 0; i < tiles.getChildCount(); i++) assertEquals(View.VISIBLE, tiles.getChildAt(i).getVisibility());

        // Wrong order, try again, then the right order.
        tap(tiles, words[3], words[2], words[1], words[0]);
        assertBanner(detail, false);
        detail.findViewById(R.id.tvContinue).performClick();
        assertEquals("1/4", text(detail, R.id.tvProgress));
        assertEquals(View.GONE, detail.findViewById(R.id.llCheck).getVisibility());
        // Try Again keeps the same question, hides the banner and makes tvDel clickable again.
        assertTrue(detail.findViewById(R.id.tvDel).isClickable());
        for (Item phrase : phrases) {
            // Every phrase, including the first again, is answered correctly in order, and the
            // last Continue finishes the screen.
            tap(tiles, tokens(phrase.english));
            assertBanner(detail, true);
            detail.findViewById(R.id.tvContinue).performClick();
        }
        assertTrue(detail.isFinishing());

        dao = dao();
        Statistic stored = dao.getStatisticsByCategory(1).get(0);
        dao.close();
        // Each correct phrase adds one to reading, so with four phrases 3 becomes 7. The single
        // wrong attempt raises the seeded mistake count of 2 to 3.
        assertEquals(3 + phrases.size(), stored.reading);
        assertEquals(3, stored.mistake);
        controller.pause().resume();
        // Pausing and resuming makes the screen reload the statistics.
        waitFor(() -> reading.getRating() == 5);
        int goal = goalBefore + phrases.size();
        // The goal count grows by one per correct phrase, and the title shows the new total.
        assertEquals(goal, AppPreferences.getInstance(practice).getGoalCount(AppUtils.getTodayKey()));
        assertEquals(String.valueOf(goal), text(practice, R.id.tvTitle));
    }

    @Test
    public void writingAndSpeakingLevelsJudgeTypedAndSpokenAnswers() throws Exception {
        JapaneseDao dao = dao();
        List<Item> phrases = dao.getSentences(0);
        dao.close();
        PracticeDetail writing = startLevel(2, 0);
        ViewGroup tiles = writing.findViewById(R.id.staggeredTextView);
        tap(tiles, phrases.get(0).japanese.split(""));
        // In the writing level, tapped characters are added to editAnswer, so tapping every
        // character of the phrase fills in the whole phrase.
        assertEquals(phrases.get(0).japanese, text(writing, R.id.editAnswer));
        assertBanner(writing, true);
        writing.findViewById(R.id.tvContinue).performClick();
        String[] letters = phrases.get(1).japanese.split("");
        tap(tiles, letters[1], letters[0]);
        writing.findViewById(R.id.tvDel).performClick();
        // tvDel removes the last character added, so letters[1] is left.
        assertEquals(letters[1], text(writing, R.id.editAnswer));
        tap(tiles, letters);
        // The answer still starts with the leftover letters[1], so it cannot equal the phrase and
        // is judged wrong.
        assertBanner(writing, false);

        ComponentName service = new ComponentName("com.example.speech", "com.example.speech.Service");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForService(service,
                new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        PracticeDetail speaking = startLevel(3, 0);
        // The first question hears the right phrase. The second hears phrase 3 instead of phrase
        // 1, so at least four phrases are needed.
        String[] heard = {phrases.get(0).japanese, phrases.get(3).japanese};
        for (int i = 0; i < 2; i++) {
            View mic = speaking.findViewById(R.id.imgMicro);
            long now = SystemClock.uptimeMillis();
            mic.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
            // Lifting the finger, or a parent taking the gesture (cancel), stops the microphone.
            mic.dispatchTouchEvent(MotionEvent.obtain(now, now, i == 0 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_CANCEL, 0, 0, 0));
            // Once the finger lifts or the gesture is cancelled, the microphone's animation must
            // no longer be running.
            assertFalse(((AnimationDrawable) mic.getBackground()).isRunning());
            Bundle results = new Bundle();
            ArrayList<String> said = new ArrayList<>(List.of(heard[i]));
            results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, said);
            // Results are delivered through the most recently created recognizer, as if it had
            // heard the given text.
            shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
            assertBanner(speaking, i == 0);
            speaking.findViewById(R.id.tvContinue).performClick();
        }
        // Only the correct first answer moves the level on; Try Again after the wrong second
        // answer keeps question 2.
        assertEquals("2/" + phrases.size(), text(speaking, R.id.tvProgress));
    }

    @Test
    public void statisticsListCompletedAchievementsFirstWithProgress() throws Exception {
        JapaneseDao dao = dao();
        dao.updateStatistic("listening", 8, 5, 1);
        dao.updateStatistic("listening", 4, 6, 0);
        dao.updateStatistic("speaking", 1, 7, -1);
        // The first row of getStatistics supplies the totals that the screen's title and progress
        // must match.
        Statistic sum = dao.getStatistics().get(0);
        dao.close();
        AppPreferences prefs = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
        prefs.setGoalComplete(null);
        // Clearing the completed goals and then storing the recorded dates must count as one day
        // of the goal met.
        prefs.setGoalComplete(AppUtils.getStoredDates(RuntimeEnvironment.getApplication(), false));

        StatisticActivity statistic = Robolectric.buildActivity(StatisticActivity.class).setup().get();
        waitFor(() -> statistic.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        int total = sum.listening + sum.speaking + sum.reading + sum.writing;
        assertEquals(String.valueOf(total), text(statistic, R.id.tvTitle));
        RecyclerView list = statistic.findViewById(R.id.recycleView);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter) list.getAdapter();
        String[] expected = {"Listening: 1", "Listening: 10", "Speaking: 1", "Mistakes: 1",
                "Daily goal met: 1 day", "Listening: 50"};
        for (int i = 0; i < expected.length; i++) {
            // Holders are created and bound directly, without a layout pass, so every position can
            // be checked even if it is off screen.
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, i);
            adapter.onBindViewHolder(holder, i);
            assertEquals(expected[i], ((TextView) holder.itemView.findViewById(R.id.tvTitle)).getText().toString());
            // The five completed achievements come first, each with a check mark. The first one
            // not met shows the listening total against 50.
            boolean done = i < 5;
            assertEquals(done ? View.VISIBLE : View.GONE, holder.itemView.findViewById(R.id.imgDone).getVisibility());
            if (!done) assertEquals(sum.listening + "/50",
                    ((TextView) holder.itemView.findViewById(R.id.tvScore)).getText().toString());
        }
        // The list holds 18 achievements in total, completed or not.
        assertEquals(18, adapter.getItemCount());
    }
}
