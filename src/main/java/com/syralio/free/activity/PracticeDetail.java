/*
 * Runs one practice session. onCreate reads the level, stored counts and category from the intent,
 * picks a practice view for the level and starts the phrase load, and onResults copies the phrases
 * and shows the first. Answers arrive in onResult, from the practice view or from speech, and
 * raise score or wrongCount before showing the result banner; continue advances only after a right
 * answer. After the last phrase, finishPractice writes the counts to the database and preferences
 * and closes the screen. Speaking drives the recognizer through press start and press end, asking
 * for the microphone permission first when needed.
 */
package com.syralio.free.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.syralio.free.customview.PracticeView;
import com.syralio.free.customview.ReadingPracticeView;
import com.syralio.free.customview.SpeakingPracticeView;
import com.syralio.free.customview.WritingPracticeView;
import com.syralio.japanese.R;

import java.util.ArrayList;

import app.activity.QuizActivity;
import app.db.JapaneseDao;
import app.japanese.AppUtils;
import app.japanese.ResultCallback;
import app.japanese.SpeechInput;
import app.japanese.TextCallback;
import app.model.BaseItem;
import app.model.Item;

/**
 * One practice level over the phrases of a category: 1 listening (tiles of what is heard), 2
 * writing (letters of the phrase), 3 speaking, 4 reading (tiles of the meaning). Each answer shows
 * the result banner; finishing the last phrase stores the level's count, the mistakes and today's
 * goal.
 */
public class PracticeDetail extends QuizActivity implements ResultCallback, PracticeView.PracticeCallback {
    // The statistic column of each level, level 1 first.
    private static final String[] COLUMNS = {"listening", "writing", "speaking", "reading"};
    /**
     * point and mistake are the stored totals passed in; finishPractice adds this session's score
     * and wrongCount to them.
     */
    private int level, point, mistake, bundleId;
    private int wrongCount = 0;
    private int currentIndex = 0;
    /**
     * When set, the load below asks for favourites instead of the category's phrases.
     */
    private String favId;
    /**
     * The latest answer's outcome; onClick reads it to decide whether to advance.
     */
    private boolean answerCorrect;
    private ArrayList<Item> phrases;
    private Item currentPhrase;
    private PracticeView practiceView;
    private TextView questionText, progressText;
    private ImageView playButton;
    private SpeechInput speechInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.practice_detail);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            level = bundle.getInt("index");
            point = bundle.getInt("point");
            mistake = bundle.getInt("mistake");
            favId = bundle.getString("favId");
            bundleId = bundle.getInt("bundle_id");
            title = bundle.getString("cateName");
        }
        setupProgressAndTitle();
        findViews();
        setResultVisible(false);
        continueText.setOnClickListener(this);
        questionText = findViewById(R.id.tvQuestion);
        progressText = findViewById(R.id.tvProgress);
        playButton = findViewById(R.id.btnPlay);
        playButton.setOnClickListener(this);
        // Levels 1 and 4 both use ReadingPracticeView, filled with the heard phrase's romanization
        // at level 1 and with its meaning at level 4; any other level number also lands here.
        if (level == 2) {
            practiceView = new WritingPracticeView(this);
        } else if (level == 3) {
            practiceView = new SpeakingPracticeView(this);
            ((SpeakingPracticeView) practiceView).attachTouchListener();
        } else {
            practiceView = new ReadingPracticeView(this);
        }
        practiceView.setCallback(this);
        ((FrameLayout) findViewById(R.id.practiceContainer)).addView(practiceView);
        // Passes 1 when favId is set, else 0, together with bundleId; the loaded list comes back
        // through onResults.
        AppUtils.runAsync(this, favId != null ? 1 : 0, bundleId);
    }

    private void showPhrase() {
        // currentIndex must be below phrases.size(), which onClick checks before calling.
        currentPhrase = phrases.get(currentIndex);
        setResultVisible(false);
        progressText.setText((currentIndex + 1) + "/" + phrases.size());
        if (level == 1) {
            questionText.setText(currentPhrase.english);
            ((View) playButton.getParent()).setVisibility(View.VISIBLE);
            playPhrase();
            ((ReadingPracticeView) practiceView).setData(currentPhrase.romanization);
            ((ReadingPracticeView) practiceView).setEnableClick(true);
        } else if (level == 2) {
            questionText.setText(currentPhrase.english);
            ((WritingPracticeView) practiceView).setData(currentPhrase.japanese);
            ((WritingPracticeView) practiceView).setEnableClick(true);
        } else if (level == 3) {
            // Level 3 sets no data on its view; its answer comes through the recognizer.
            questionText.setText(currentPhrase.japanese + "\n" + currentPhrase.romanization);
        } else {
            questionText.setText(currentPhrase.japanese);
            ((ReadingPracticeView) practiceView).setData(currentPhrase.english);
            ((ReadingPracticeView) practiceView).setEnableClick(true);
        }
    }

    /**
     * The phrase's own raw sound, else text to speech.
     */
    private void playPhrase() {
        // getIdentifier returns 0 when no raw resource has that name, so an unknown name and an
        // empty one both fall back to text to speech.
        int audioRes = AppUtils.isEmptyOrNull(currentPhrase.audio) ? 0
                : getResources().getIdentifier(currentPhrase.audio, "raw", getPackageName());
        if (audioRes != 0) {
            playRawResource(audioRes, this);
        } else {
            speakText(currentPhrase.japanese, this, false);
        }
    }

    /**
     * Stores the level's count (right answers added to the stored one) and the mistakes, adds the
     * right answers to today's goal count and records today as a goal day once the goal is met.
     */
    private void finishPractice() {
        JapaneseDao dao = new JapaneseDao(this);
        dao.createDatabase();
        dao.openDatabase();
        // level must be 1 to 4 for COLUMNS. Example: level 3 with point 5, score 4, mistake 2 and
        // wrongCount 1 writes speaking 9 and mistakes 3 for bundleId.
        dao.updateStatistic(COLUMNS[level - 1], point + score, bundleId, mistake + wrongCount);
        dao.close();
        String today = AppUtils.getTodayKey();
        // Only a right answer advances, so each phrase adds exactly one to score by the end.
        // Example: 6 already counted today plus 5 gives 11, which meets the default target of 10.
        int goalCount = prefs.getGoalCount(today) + score;
        prefs.setGoalCount(today, goalCount);
        // This runs at every finish once today's count is at or above the target, not only in the
        // session that crosses it.
        if (goalCount >= prefs.getGoalTarget()) {
            prefs.setGoalComplete(AppUtils.getStoredDates(this, false));
        }
        finish();
    }

    private void startListening() {
        // The recognizer is built once, lazily, and only when the device offers recognition; later
        // presses reuse it.
        if (speechInput == null && SpeechRecognizer.isRecognitionAvailable(this)) {
            speechInput = new SpeechInput(this, new TextCallback() {
                @Override
                public void onItemLoaded(String result) {
                    checkSpokenAnswer(result);
                }

                @Override
                public void onListLoaded(ArrayList<String> resultList) {
                    // Only the first candidate is checked; a null or empty list gives no answer,
                    // so the phrase stays open.
                    if (resultList != null && resultList.size() > 0) {
                        checkSpokenAnswer(resultList.get(0));
                    }
                }
            });
        }
        if (speechInput != null) {
            speechInput.startListening();
        } else {
            // With no recognizer, each press only shows this toast.
            Toast.makeText(this, getString(R.string.speech_not_supported), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only the first line of the phrase is compared, as in QuizActivity1.
     */
    private void checkSpokenAnswer(String answer) {
        onResult(AppUtils.isSimilar(currentPhrase.japanese.split("\n")[0], answer));
    }

    @Override
    public void onResult(boolean correct) {
        answerCorrect = correct;
        if (correct) {
            score++;
        } else {
            wrongCount++;
        }
        // The banner shows script, romanization and meaning together, whatever the level.
        koreanText.setText(currentPhrase.japanese + "\n" + currentPhrase.romanization + "\n" + currentPhrase.english);
        showResult(correct);
    }

    @Override
    public void onPressStart() {
        // Before API 23 the install-time grant is enough; from 23 on, a missing runtime permission
        // is requested with code 100 and answered in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            startListening();
        } else {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 100);
        }
    }

    @Override
    public void onPressEnd() {
        if (speechInput != null) {
            speechInput.stopListening();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The in-app recognizer holds its service connection until it is destroyed.
        if (speechInput != null) speechInput.destroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the code 100 request is handled here: a grant starts listening at once, and a
        // denial shows the permission dialog.
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startListening();
            } else {
                showPermissionDialog(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvContinue) {
            // A wrong answer asks the same phrase again.
            if (answerCorrect) currentIndex++;
            if (currentIndex < phrases.size()) {
                showPhrase();
            } else {
                finishPractice();
            }
        } else if (id == R.id.btnPlay) {
            playPhrase();
        } else {
            // Any other id is left to QuizActivity's onClick.
            super.onClick(view);
        }
    }

    @Override
    public void onResults(ArrayList<? extends BaseItem> list, String... params) {
        // With no phrases nothing is shown, but the progress bar is hidden either way.
        if (list != null && list.size() > 0) {
            phrases = new ArrayList<>();
            // Each element is cast to Item, since the load types this screen requests return
            // phrase rows.
            for (BaseItem item : list) phrases.add((Item) item);
            showPhrase();
        }
        progressBar.setVisibility(View.GONE);
    }
}
