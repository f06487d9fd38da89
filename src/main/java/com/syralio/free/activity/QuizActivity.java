/*
 * Runs a timed multiple-choice quiz that shows one Japanese word, plus romanization when that
 * preference is on, and four English choices, one of them correct. initViews reads the intent
 * extras, binds and sizes the views, creates a 10-second QuizTimer and starts a background load
 * with this activity as the callback. onResults stores the loaded items, shows the first question
 * and starts the timer. A tap goes through onClick to checkAnswer, which half a second later
 * either advances the quiz (score up, new question, timer restarted) or ends the round through the
 * timer's onFinish, which shows the score panel and saves the high score. The methods share state
 * through score, correctAnswer, items, handler and timer.
 */
package com.syralio.free.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import app.activity.AudioActivity;

import com.syralio.japanese.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import app.japanese.AppUtils;
import app.japanese.ResultCallback;
import app.model.BaseItem;
import app.model.Item;

public class QuizActivity extends AudioActivity implements ResultCallback{
    private TextView scoreText;
    private TextView timeText;
    private TextView wordText;
    private TextView answer1Text;
    private TextView answer2Text;
    private TextView answer3Text;
    private TextView answer4Text;

    private RelativeLayout mainLayout;
    private RelativeLayout scoreLayout;
    private TextView finalScoreText;
    private TextView highScoreText;
    /**
     * Built once in initViews and reused: each start counts a fresh 10 seconds, and its onFinish
     * is also how a wrong answer ends the round.
     */
    private QuizTimer timer;
    /**
     * Counts correct answers since the activity opened or since the last retry.
     */
    private int score = 0;
    private String correctAnswer;
    private Handler handler;
    private int bundleId = -1;
    /**
     * Stays null until the first non-empty onResults; each question shuffles it in place so index
     * 0 becomes the new word.
     */
    private ArrayList<Item> items;
    private String favoriteId;
    /**
     * Compares the tapped button's text with correctAnswer using equals; both outcomes are posted
     * 500 ms later on handler rather than run at once.
     */
    private void checkAnswer(final String answer) {
        try {
            // A later tap within the half second replaces the earlier one's pending step.
            handler.removeCallbacksAndMessages(null);
            if (correctAnswer.equals(answer)) {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        nextQuestion();
                    }
                }, 500);
            } else {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        finishQuiz();
                    }
                }, 500);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Raises score before showQuestion so the label shows the new count, e.g. it goes from "Score:
     * 2" to "Score: 3".
     */
    private void nextQuestion() {
        score += 1;
        showQuestion();
        if(timer != null)
            timer.start();
    }

    /**
     * Ends the round at once by calling the timer's onFinish directly instead of waiting for the
     * countdown to run out.
     */
    private void finishQuiz() {
        timer.onFinish();
    }

    /**
     * All sizes scale with screen height: on a 1600 px screen, time and score get 20 px margins
     * (0.0125), the word and answers get 40 px margins (0.025), and answers get 32 px padding
     * (0.02).
     */
    private void layoutAnswers() {
        int screenHeight = AppUtils.getScreenHeight(this);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = (int) (screenHeight * 0.0125);
        params.topMargin = (int) (screenHeight * 0.0125);
        timeText.setLayoutParams(params);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.leftMargin = (int) (screenHeight * 0.0125);
        params.topMargin = (int) (screenHeight * 0.0125);
        scoreText.setLayoutParams(params);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.point);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.topMargin = (int) (screenHeight * 0.025);
        wordText.setLayoutParams(params);

        int margin = (int) (screenHeight * 0.025);
        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.word);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int padding = (int) (screenHeight * 0.02);
        params.setMargins(margin, margin, margin, 0);
        answer1Text.setPadding(padding, padding, padding, padding);
        answer1Text.setGravity(Gravity.CENTER_HORIZONTAL);
        answer1Text.setLayoutParams(params);

        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Each answer is placed below the one before it, so the four form a column under the word.
        params.addRule(RelativeLayout.BELOW, R.id.btnAns1);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(margin, margin, margin, 0);
        answer2Text.setPadding(padding, padding, padding, padding);
        answer2Text.setGravity(Gravity.CENTER_HORIZONTAL);
        answer2Text.setLayoutParams(params);

        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.btnAns2);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(margin, margin, margin, 0);
        answer3Text.setPadding(padding, padding, padding, padding);
        answer3Text.setGravity(Gravity.CENTER_HORIZONTAL);
        answer3Text.setLayoutParams(params);

        params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.BELOW, R.id.btnAns3);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.setMargins(margin, margin, margin, 0);
        answer4Text.setPadding(padding, padding, padding, padding);
        answer4Text.setGravity(Gravity.CENTER_HORIZONTAL);
        answer4Text.setLayoutParams(params);

        adjustBannerLayout();
    }

    private void showQuestion() {
        try {

            scoreText.setText("Score: " + score);
            clearAnswers();

            List<String> answerList = new ArrayList<>();
            // Every question is an independent random pick, so the same word can be asked again.
            Collections.shuffle(items);
            Item word = items.get(0);
            if(!AppUtils.isEmptyOrNull(word.japanese)) {
                if (prefs.isShowRomanization()) {
                    wordText.setText(word.japanese + "\n" + word.romanization);
                } else {
                    wordText.setText(word.japanese + "\n");
                }
                correctAnswer = word.english;
                answerList.add(correctAnswer);

                // fill up to four distinct answers from the shuffled items
                for (Item item : items) {
                    // When items hold fewer than four distinct English texts, fewer buttons get
                    // text and the rest stay empty from clearAnswers.
                    if (answerList.size() >= 4) break;
                    if (!answerList.contains(item.english))
                        answerList.add(item.english);
                }

                // Each pass takes a random remaining answer, puts it in the first still-empty
                // button and removes it. For example, with [A, B, C, D] and i = 2, C goes to
                // button 1 and [A, B, D] remains. This depends on clearAnswers having emptied all
                // four buttons first.
                Random random = new Random();
                while (answerList.size() > 0) {
                    int i = random.nextInt(answerList.size());
                    if (AppUtils.isEmptyOrNull(answer1Text.getText().toString())) {
                        answer1Text.setText(answerList.get(i));
                    } else if (AppUtils.isEmptyOrNull(answer2Text.getText().toString())) {
                        answer2Text.setText(answerList.get(i));
                    } else if (AppUtils.isEmptyOrNull(answer3Text.getText().toString())) {
                        answer3Text.setText(answerList.get(i));
                    } else if (AppUtils.isEmptyOrNull(answer4Text.getText().toString())) {
                        answer4Text.setText(answerList.get(i));
                    }
                    answerList.remove(i);
                }
            }else {
                // Items with empty text are never asked. The method shuffles again and picks
                // another item, whose sound that call plays.
                showQuestion();
                return;
            }
            if(prefs.isAutoPlaySound()) {
                // Looks up a raw resource by the item's audio name; getIdentifier returns 0 when
                // no such resource exists, and then no sound is played.
                int soundId = getResources().getIdentifier(word.audio, "raw", getPackageName());
                if (soundId != 0)
                    playRawResource(soundId, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clearAnswers() {
        answer1Text.setText("");
        answer2Text.setText("");
        answer3Text.setText("");
        answer4Text.setText("");
    }

    @Override
    public void onClick(View v) {
        // Answer taps are judged by the button's current text, so the check follows whatever
        // showQuestion placed there.
        final int vId = v.getId();
        if (vId == R.id.btnAns1) {
            checkAnswer(answer1Text.getText().toString());
        } else if (vId == R.id.btnAns2) {
            checkAnswer(answer2Text.getText().toString());
        } else if (vId == R.id.btnAns3) {
            checkAnswer(answer3Text.getText().toString());
        } else if (vId == R.id.btnAns4) {
            checkAnswer(answer4Text.getText().toString());
        } else if (vId == R.id.btnHome) {
            onBackPressed();
        } else if (vId == R.id.btnRetry) {
            // Retry hides the score panel, resets the score to zero, asks a new question and
            // restarts the countdown.
            scoreLayout.setVisibility(View.GONE);
            score = 0;
            showQuestion();
            if(timer != null)
                timer.start();
        } else if (vId == R.id.rlBack || vId == R.id.img_back) {
            finish();
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        }
    }

    /**
     * The stored high score is read before it is updated, so a new best shows the previous value
     * on the panel. For example, with a best of 5 and a score of 7, the panel shows "High Score 5"
     * and then 7 is stored.
     */
    private void showResult() {
        scoreLayout.setVisibility(View.VISIBLE);
        finalScoreText.setText("Score: " + score);
        highScoreText.setText("High Score " + prefs.getHighScore(title));
        if (prefs.getHighScore(title) < score) {
            prefs.setHighScore(title, score);
        }
    }

    public void initViews() {
        handler = new Handler();
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {
            // If extras exist but lack this key, getInt returns 0 rather than keeping -1.
            bundleId = extras.getInt("bundle_id");
            favoriteId = extras.getString("bundle_fav_id");
        }
        setupProgressAndTitle();
        findAdContainer();

        setTitle(title);
        mainLayout = findViewById(R.id.slMain);
        scoreText = findViewById(R.id.point);
        timeText = findViewById(R.id.tvTime);
        wordText = findViewById(R.id.word);
        answer1Text = findViewById(R.id.btnAns1);
        answer2Text = findViewById(R.id.btnAns2);
        answer3Text = findViewById(R.id.btnAns3);
        answer4Text = findViewById(R.id.btnAns4);

        scoreLayout = findViewById(R.id.rlScore);
        finalScoreText = findViewById(R.id.tvScore);
        highScoreText = findViewById(R.id.tvHighScore);
        TextView homeButton = findViewById(R.id.btnHome);
        TextView retryButton = findViewById(R.id.btnRetry);
        scoreLayout.setOnClickListener(this);
        retryButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        answer1Text.setOnClickListener(this);
        answer2Text.setOnClickListener(this);
        answer3Text.setOnClickListener(this);
        answer4Text.setOnClickListener(this);
        layoutAnswers();
        // Ten seconds in total, with a tick every second to update timeText.
        timer = new QuizTimer(10 * 1000, 1000);
        // Passes -2 in place of bundleId whenever a favorite id came in the extras.
        AppUtils.runAsync(this, 3, (favoriteId != null)?-2:bundleId);
    }

    protected void setVolumeIcon(MenuItem item,int onIcon, int offIcon) {
        // Shows onIcon while auto-play is enabled and offIcon otherwise.
        item.setIcon((prefs.isAutoPlaySound()) ? AppUtils.getDrawable(this, onIcon) : AppUtils.getDrawable(this, offIcon));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_detail_screen);
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem volumeMenu = menu.findItem(R.id.action_volume);
        setVolumeIcon(volumeMenu, R.drawable.ic_action_volume_up, R.drawable.ic_action_volume_off);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown and a pending next step, so neither updates this activity's views
        // after destroy.
        if(timer != null) timer.cancel();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_volume) {
            // The icons are passed in swapped order before the flag is toggled, so the icon
            // matches the new state: with auto-play on, the off icon is shown and then the flag
            // turns off.
            setVolumeIcon(item,R.drawable.ic_action_volume_off, R.drawable.ic_action_volume_up);
            prefs.setAutoPlaySound(!prefs.isAutoPlaySound());
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    public void onResults(ArrayList<? extends BaseItem> output,String... param) {
        // With null or empty output, only the progress bar is hidden and mainLayout's visibility
        // is left unchanged.
        if (output != null && output.size() > 0) {
            if(items == null){
                items = new ArrayList<>();
            }
            // Appends to any earlier items, so a second delivery grows the pool instead of
            // replacing it.
            items.addAll((Collection<? extends Item>) output);
            showQuestion();
            // Unlike nextQuestion, there is no null check here; this relies on initViews having
            // created the timer.
            timer.start();
            progressBar.setVisibility(View.GONE);
            mainLayout.setVisibility(View.VISIBLE);
        }
        progressBar.setVisibility(View.GONE);
    }
    /**
     * Declared as an inner class so it can reach the activity's views and showResult.
     */
    public class QuizTimer extends CountDownTimer {
        public QuizTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            timeText.setText("Time's up");
            showResult();
            // Stops any remaining ticks when finishQuiz calls onFinish while the countdown is
            // still running.
            cancel();
        }

        @Override
        public void onTick(long millisUntilFinished) {
            try {
                // Integer division drops partial seconds before the value is split into minutes
                // and seconds, each padded to two digits: 9400 ms gives 9 s, shown as "00:09".
                int value[] = AppUtils.toMinutesSeconds(millisUntilFinished / 1000);
                String mns = ((value[0] >= 10) ? "" : "0") + value[0];
                String sec = ((value[1] >= 10) ? "" : "0") + value[1];
                timeText.setText(mns + ":" + sec);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
