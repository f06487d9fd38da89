/*
 * Runs the two quiz screens from start to finish under Robolectric, using only their views. Each
 * test first loads a category's phrases with the app's async loader. It then starts the activity
 * with the id and title extras a menu would send, and waits for the progress bar to go before
 * touching anything. Answer buttons are found by comparing their text with the phrase list, so the
 * shuffled order does not matter. Time moves only through idle on the paused main looper, and
 * frames draws the window so the pager's scroll ends before the title is read.
 */
package com.syralio.free.activity;

import static app.japanese.Loads.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognitionService;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.syralio.japanese.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.time.Duration;
import java.util.ArrayList;

import app.japanese.AppPreferences;
import app.japanese.AppUtils;
import app.model.Item;
import app.quiz.view.QuizChoiceView;
import app.quiz.view.QuizTapView;

@RunWith(RobolectricTestRunner.class)
public class QuizTest {

    /**
     * Advances the main looper's clock by ms and runs everything due within that span; timers and
     * delayed posts in the activities fire only through this.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The phrases of a category, through the app's own loader (type 0). */
    private static ArrayList<Item> phrases(int category) throws InterruptedException {
        // The callback fills this list when loading ends; an empty category leaves it empty, so
        // the wait condition below is never met.
        ArrayList<Item> list = new ArrayList<>();
        AppUtils.runAsyncWithCallback(RuntimeEnvironment.getApplication(),
                (items, extra) -> list.addAll((ArrayList<Item>) items), 0, category);
        waitFor(() -> !list.isEmpty());
        return list;
    }

    /** The extras DetailScreen's menu sends (category) or the drawer's "Quiz" entry (-1). */
    private static <T extends Activity> T start(Class<T> cls, int bundleId, String title) throws InterruptedException {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("bundle_id", bundleId);
        intent.putExtra("bundle_title", title);
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // views can be clicked at once.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // The screens fill their content asynchronously; the progress bar turning GONE is the
        // signal used here that the content is in place.
        waitFor(() -> activity.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        return activity;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The four answer buttons both quiz layouts share; answer() scans them in this order.
     */
    private static final int[] ANSWERS = {R.id.btnAns1, R.id.btnAns2, R.id.btnAns3, R.id.btnAns4};

    /** The answer view whose text is (right) or is not (wrong) the expected one. */
    private static View answer(View root, String expected, boolean right) {
        for (int id : ANSWERS) {
            // Returns the first button whose match equals right: with texts A, B, C, D and
            // expected B, right gives btnAns2 and wrong gives btnAns1.
            if (text(root, id).equals(expected) == right) return root.findViewById(id);
        }
        throw new AssertionError("no answer " + expected);
    }

    /** Timed quiz from a category's menu and from the drawer: right scores, wrong and timeout end. */
    @Test
    public void timedQuiz() throws Exception {
        // Category 3's phrases are loaded first so the shown word can be mapped back to its
        // English answer.
        ArrayList<Item> items = phrases(3);
        QuizActivity quiz = start(QuizActivity.class, 3, "Cat3");
        View main = quiz.findViewById(R.id.slMain);
        assertEquals(View.VISIBLE, main.getVisibility());
        for (int round = 1; round <= 2; round++) {
            String word = text(quiz, R.id.word);
            String english = null;
            // The word view holds the Japanese, a newline and more; matching the prefix with the
            // newline keeps a short phrase from matching a longer one that begins with it.
            for (Item it : items) if (word.startsWith(it.japanese + "\n")) english = it.english;
            assertNotNull(word, english);
            // A quick second tap on the right answer counts once.
            answer(main, english, true).performClick();
            answer(main, english, true).performClick();
            // Lets posted work after the click run, so the score text is up to date when read; one
            // point per round gives Score: 1, then Score: 2.
            idle(500);
            assertEquals("Score: " + round, text(quiz, R.id.point));
        }
        assertEquals(View.GONE, quiz.findViewById(R.id.rlScore).getVisibility());
        // Idling 10 s runs the timer out: the score panel must appear with "Time's up", and the
        // round's 2 must be stored as Cat3's high score.
        idle(10_000);
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.rlScore).getVisibility());
        assertEquals("Time's up", text(quiz, R.id.tvTime));
        assertEquals("Score: 2", text(quiz, R.id.tvScore));
        assertEquals(2, AppPreferences.getInstance(quiz).getHighScore("Cat3"));

        // Retry must hide the panel and reset the score to 0 before the next round.
        quiz.findViewById(R.id.btnRetry).performClick();
        assertEquals(View.GONE, quiz.findViewById(R.id.rlScore).getVisibility());
        assertEquals("Score: 0", text(quiz, R.id.point));
        String word = text(quiz, R.id.word);
        String english = null;
        for (Item it : items) if (word.startsWith(it.japanese + "\n")) english = it.english;
        // A wrong answer ends the round at once; the panel shows the stored high score 2, since
        // this round scored 0.
        answer(main, english, false).performClick();
        idle(500);
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.rlScore).getVisibility());
        assertEquals("High Score 2", text(quiz, R.id.tvHighScore));

        // The drawer's entry passes -1 instead of a category; only checks that some word is shown.
        QuizActivity all = start(QuizActivity.class, -1, "Quiz");
        assertEquals(View.VISIBLE, all.findViewById(R.id.slMain).getVisibility());
        assertFalse(text(all, R.id.word).trim().isEmpty());
    }

    /** Robolectric draws no frames: draw some, so the pager's smooth scroll runs to its end. */
    private static void frames(Activity a) {
        View decor = a.getWindow().getDecorView();
        // The canvas matches the decor view, which has a non-zero size after setup, as
        // createBitmap rejects a zero width or height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // 50 steps of 20 ms cover one second, drawing after each so the pager's scroll advances
        // frame by frame.
        for (int i = 0; i < 50; i++) {
            idle(20);
            decor.draw(canvas);
        }
    }

    private static View page(QuizActivity1 quiz) {
        androidx.viewpager.widget.ViewPager pager = quiz.findViewById(R.id.pager);
        // Pages carry the tag "myView" plus their index, so item 2 is found by tag myView2.
        return pager.findViewWithTag("myView" + pager.getCurrentItem());
    }

    /** Answers the choice page shown (right or wrong) and checks it. */
    private static void choose(QuizActivity1 quiz, ArrayList<Item> items, boolean right) {
        View page = page(quiz);
        assertTrue(page instanceof QuizChoiceView);
        String english = text(page, R.id.tvEnglish);
        String japanese = null;
        // Maps the English prompt back to the Japanese text expected on the right button.
        for (Item it : items) if (it.english.equals(english)) japanese = it.japanese;
        // Check stays disabled until a choice is picked and is enabled right after.
        assertFalse(quiz.findViewById(R.id.tvCheck).isEnabled());
        answer(page, japanese, right).performClick();
        assertTrue(quiz.findViewById(R.id.tvCheck).isEnabled());
        quiz.findViewById(R.id.tvCheck).performClick();
    }

    private static void touchMic(View page) {
        View mic = page.findViewById(R.id.imgMicro);
        // A press then a release on the mic is how recording is asked for; grant() reads the
        // permission request it triggers.
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    private static void grant(QuizActivity1 quiz, int result) {
        // Reads the permissions the activity last requested and answers them with request code 100
        // and the given result.
        String[] asked = shadowOf(quiz).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.RECORD_AUDIO, asked[0]);
        quiz.onRequestPermissionsResult(100, asked, new int[]{result});
    }

    /** Three-page quiz: choice pages, +5 / -3 floored at 0, skip, continue, speech, completion. */
    @Test
    public void threePageQuiz() throws Exception {
        ArrayList<Item> items = phrases(4);
        QuizActivity1 quiz = start(QuizActivity1.class, 4, "Cat4");
        // Each phrase makes three pages: 10 phrases give 30 pages, and the title starts at 1/30.
        int pages = items.size() * 3;
        assertEquals("1/" + pages, text(quiz, R.id.tvTitle));
        // Swiping is off: the pager takes no touch.
        assertFalse(quiz.findViewById(R.id.pager).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 9, 9, 0)));
        choose(quiz, items, true);
        // A right answer adds 5 to the score, and the check panel stays up until Continue.
        assertEquals("5", text(quiz, R.id.tvScore));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.llCheckParent).getVisibility());
        quiz.findViewById(R.id.tvContinue).performClick();
        frames(quiz);
        assertEquals("2/" + pages, text(quiz, R.id.tvTitle));
        assertEquals(View.GONE, quiz.findViewById(R.id.llCheckParent).getVisibility());

        choose(quiz, items, false);
        // A wrong answer takes 3 off: 5 - 3 = 2. Continue then keeps the same page, so it can be
        // tried again.
        assertEquals("2", text(quiz, R.id.tvScore));
        assertEquals("You are wrong!", text(quiz, R.id.tvCorrect));
        quiz.findViewById(R.id.tvContinue).performClick();
        assertEquals("2/" + pages, text(quiz, R.id.tvTitle));
        choose(quiz, items, false);
        // 2 - 3 is floored to 0; Skip then moves on to the third page.
        assertEquals("0", text(quiz, R.id.tvScore));
        quiz.findViewById(R.id.tvSkip).performClick();
        frames(quiz);
        assertEquals("3/" + pages, text(quiz, R.id.tvTitle));

        // Speaking page: the recogniser's result intent.
        View tap = page(quiz);
        // The third page is the speaking page.
        assertTrue(tap instanceof QuizTapView);
        String english = text(tap, R.id.tvEnglish);
        Item phrase = null;
        for (Item it : items) if (it.english.equals(english)) phrase = it;
        touchMic(tap);
        grant(quiz, PackageManager.PERMISSION_GRANTED);
        // With permission granted, the activity starts the system recogniser for a result.
        Intent asked = shadowOf(quiz).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        ArrayList<String> heard = new ArrayList<>();
        // The first candidate is the phrase's Japanese line before the newline; the second is
        // another string, and the answer shown uses the first.
        heard.add(phrase.japanese.split("\n")[0]);
        heard.add("べつのこうほ");
        shadowOf(quiz).receiveResult(asked, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, heard));
        quiz.findViewById(R.id.tvCheck).performClick();
        // The spoken match adds 5 to the floored 0.
        assertEquals("5", text(quiz, R.id.tvScore));
        assertEquals("Your answer : " + heard.get(0), text(quiz, R.id.tvEnglishTest));

        // The in-app recogniser (SpeechInput), after switching to its mode; a wrong answer.
        ComponentName service = new ComponentName("com.example.speech", "com.example.speech.Service");
        shadowOf(quiz.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(quiz.getPackageManager()).addIntentFilterForService(service,
                new IntentFilter(RecognitionService.SERVICE_INTERFACE));
        shadowOf(quiz).clickMenuItem(R.id.action_quiz3);
        touchMic(tap);
        grant(quiz, PackageManager.PERMISSION_GRANTED);
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        Bundle results = new Bundle();
        // A result that matches no phrase, so the check counts it wrong: 5 - 3 = 2.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(java.util.List.of("zzzzzzzzzzzzzzzzzzzz")));
        shadowOf(recognizer).triggerOnResults(results);
        assertTrue(quiz.findViewById(R.id.tvCheck).isEnabled());
        quiz.findViewById(R.id.tvCheck).performClick();
        assertEquals("2", text(quiz, R.id.tvScore));

        // A parent taking the gesture (cancel) stops the microphone as a release does.
        View mic = tap.findViewById(R.id.imgMicro);
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        // After the cancel, the mic background's animation must have stopped.
        assertFalse(((AnimationDrawable) mic.getBackground()).isRunning());

        // Refused microphone: the permission dialog.
        touchMic(tap);
        grant(quiz, PackageManager.PERMISSION_DENIED);
        // A denied permission shows an appcompat dialog with the record message; its negative
        // button closes it.
        androidx.appcompat.app.AlertDialog refused = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You need permission to record",
                ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
        refused.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        // Skipping to the end shows the completion dialog; Again starts over.
        for (int i = 3; i <= pages; i++) quiz.findViewById(R.id.tvSkip).performClick();
        frames(quiz);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog reports the score held at the end, 2.
        assertEquals("You have completed the quiz with 2 score! ", shadowOf(done).getMessage().toString());
        // Again must return to page 1 with the score at 0.
        done.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        frames(quiz);
        assertEquals("1/" + pages, text(quiz, R.id.tvTitle));
        assertEquals("0", text(quiz, R.id.tvScore));

        // A choice that only holds the right translation inside a longer one is wrong.
        QuizChoiceView choices = new QuizChoiceView(quiz);
        ArrayList<Item> water = new ArrayList<>();
        // Four items that all contain 水, with empty audio.
        for (String japanese : new String[]{"水", "お水", "水です", "水だ"}) {
            Item item = new Item();
            item.japanese = japanese;
            item.english = "say " + japanese;
            item.audio = "";
            water.add(item);
        }
        // setQuestions picks its prompt at random, so it is repeated until the prompt is "say 水".
        do choices.setQuestions(water, 4); while (!text(choices, R.id.tvEnglish).equals("say 水"));
        // お水 contains 水 but is not equal to it; the check must mark it wrong and the score must
        // stay at 0.
        answer(choices, "お水", true).performClick();
        quiz.findViewById(R.id.tvCheck).performClick();
        assertEquals("You are wrong!", text(quiz, R.id.tvCorrect));
        assertEquals("0", text(quiz, R.id.tvScore));
    }
}
