/*
 * Runs a phrase quiz on a pager the user cannot swipe. An async load hands shuffled phrases to
 * onResults, which puts each phrase on three consecutive pages, and the third page of each group
 * asks for the phrase to be spoken. The adapter's QuizListener callbacks set the shared
 * currentPhrase, expectedText, userAnswer and answerCorrect fields and enable the check button.
 * Check scores the answer and shows a feedback panel; continue or skip then moves on and hides the
 * panel. Passing the last page opens a dialog that saves a new high score. Spoken answers come
 * from the system recognizer activity or an in-app SpeechInput, chosen by tapEnabled.
 */
package com.syralio.free.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.syralio.free.customview.CustomViewPager;
import com.syralio.japanese.R;

import app.adapter.QuizHost;
import app.activity.AudioActivity;
import app.model.BaseItem;
import app.model.Item;
import app.japanese.AppUtils;
import app.japanese.ResultCallback;
import app.japanese.SpeechInput;
import app.japanese.TextCallback;
import app.quiz.view.QuizChoiceView;
import app.quiz.view.QuizTapView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class QuizActivity1 extends AudioActivity implements QuizHost.QuizListener, ResultCallback {
    private QuizHost pagerAdapter;
    private TextView scoreText;
    private TextView scoreDeltaText;
    private TextView highScoreText;
    private TextView titleText;
    private TextView checkButton;
    private RelativeLayout checkParent;
    private ImageView flagImage;
    private TextView continueButton;
    private TextView skipButton;
    private TextView correctText;
    private TextView koreanText;
    /**
     * Full Japanese text of the current phrase. The answer panel shows all of it, while spoken
     * answers are compared only with its first line.
     */
    private String expectedText;
    private TextView englishText;
    private CustomViewPager quizPager;
    private LinearLayout contentLayout;
    private RelativeLayout checkLayout;
    /**
     * Holds pager pages, not phrases: each loaded phrase appears three times in a row, so the size
     * is three times the phrase count.
     */
    private ArrayList<Item> quizItems;
    /**
     * Never negative, because wrong answers and onScoreDecreased both floor it at zero.
     */
    private int score = 0;
    /**
     * Change from the last check (+5 or -3), shown by the floating delta text.
     */
    private int scoreDelta = 0;
    /**
     * Zero-based page index used for the progress title; it is set to the next page's index when
     * the quiz moves on.
     */
    private int currentIndex = 0;
    private final String[] praises = new String[] {"Well Done!", "Nice Job!", "Excellent!", "Fantastic!", "Amazing!", "Awesome!", "Splendid!", "Unbelievable!", "Wonderful!"};
    private String favoriteId;
    private int bundleId;
    /**
     * onSpeechPage follows the pager position. tapEnabled chooses the in-app SpeechInput over the
     * system recognizer activity. answerCorrect is set by the answer callbacks and recomputed by
     * checkAnswer on speech pages.
     */
    private boolean onSpeechPage, tapEnabled, answerCorrect;
    private Item currentPhrase;
    private String userAnswer;
    private SpeechInput speechRecognizer;
    private Menu optionsMenu;
    /**
     * Scores the pending answer and shows the feedback panel. It needs expectedText, and for a
     * correct answer currentPhrase, to have been set by onItemSelected or onAnswerResult first;
     * any exception is caught and printed.
     */
    private void checkAnswer() {
        try {
            koreanText.setText(expectedText);
            checkParent.setVisibility(View.VISIBLE);
            if (onSpeechPage) {
                // Only the first line of the expected text counts, so for a two-line phrase the
                // spoken answer is compared with the first line alone.
                answerCorrect = AppUtils.isSimilar(expectedText.split("\n")[0], userAnswer);
                englishText.setText("Your answer : " + userAnswer);
                englishText.setVisibility(View.VISIBLE);
            }
            if (answerCorrect) {
                // The phrase's audio is looked up by name among the raw resources; an id of 0
                // means there is no such file, so a correct answer then plays nothing.
                int audioRes = getResources().getIdentifier(currentPhrase.audio, "raw", getPackageName());
                if (audioRes != 0) {
                    playRawResource(audioRes, this);
                }
                // A correct answer adds 5, and a wrong one takes 3 but never goes below zero:
                // score 10 becomes 7 and score 2 becomes 0, while the delta shown is -3 in both
                // cases.
                scoreDelta = 5;
                score += 5;
            } else {
                scoreDelta = -3;
                if (score >= 3) {
                    score -= 3;
                } else {
                    score = 0;
                }
            }
            showFeedback(answerCorrect);
            scoreText.setText(String.valueOf(score));
            scoreDeltaText.setText(String.valueOf(scoreDelta));
            // Moves the delta text up over 500 ms by the score view's Y less its height; the
            // listener keeps the text visible only while the animation runs.
            TranslateAnimation animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, -scoreText.getY() + scoreText.getHeight());
            animation.setDuration(500L);
            animation.setAnimationListener(new Animation.AnimationListener() {
                public void onAnimationStart(Animation animation) {
                    scoreDeltaText.setVisibility(View.VISIBLE);
                }

                public void onAnimationRepeat(Animation animation) {
                }

                public void onAnimationEnd(Animation animation) {
                    scoreDeltaText.setVisibility(View.GONE);
                }
            });
            scoreDeltaText.startAnimation(animation);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Takes the recognizer's first (best) candidate; the others are alternatives, so ["ab", "cd"]
     * gives "ab". A null list leaves userAnswer unchanged.
     */
    private void joinRecognizedText(ArrayList<String> recognizedList) {
        StringBuilder result = new StringBuilder();
        if (recognizedList != null) {
            for (String word : recognizedList) {
                result.append(word);
                break;
            }
            userAnswer = result.toString();
        }
    }

    /**
     * One-based position over the page count: with 4 phrases (12 pages) and currentIndex 0 it
     * gives "1/12".
     */
    private String getProgressText() {
        return (currentIndex + 1) + "/" + quizItems.size();
    }

    /**
     * One-based number of the current page, which is also the zero-based index of the next page;
     * callers use it both to move forward and to detect the end.
     */
    private int getCurrentNumber() {
        return quizPager.getCurrentItem() + 1;
    }
    /**
     * Creates the in-app recognizer once, and only when the device offers speech recognition.
     * Otherwise it stays null, and with tapEnabled set the listening calls are skipped.
     */
    private void initSpeechRecognizer() {
        if (SpeechRecognizer.isRecognitionAvailable(this)) {
            if (speechRecognizer == null) {
                speechRecognizer = new SpeechInput(this, new TextCallback() {
                    @Override
                    public void onItemLoaded(String result) {
                        userAnswer = result; //get answer result from speech recognizer
                        // Cleared here; on a speech page checkAnswer recomputes it from
                        // userAnswer.
                        answerCorrect = false;
                        setCheckEnabled(true); //answer speech completed. Enable the check button
                    }
                    @Override
                    public void onListLoaded(ArrayList<String> resultList) {
                        // Takes the best candidate when the list is non-empty. An empty or null
                        // list keeps the previous userAnswer but still enables checking.
                        if (resultList != null && resultList.size() > 0) {
                            userAnswer = resultList.get(0);
                        }
                        setCheckEnabled(true);
                    }
                });
            }
        }
    }
    /**
     * Registered as a field initializer because AndroidX only allows registerForActivityResult
     * before the activity is started.
     */
    ActivityResultLauncher<Intent> speechLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        onSpeechResult(result);
    });

    /**
     * Handles the system recognizer's reply. A cancelled or failed result leaves the check button
     * disabled and userAnswer unchanged.
     */
    private void onSpeechResult(ActivityResult result) {
        if (result.getResultCode() == RESULT_OK) {
            Intent data = result.getData();
            if (data != null) {
                ArrayList<String> recognizedText = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                joinRecognizedText(recognizedText);
            }
            // Marked correct here, but on a speech page checkAnswer replaces this value with the
            // similarity test against expectedText.
            answerCorrect = true;
            setCheckEnabled(true);
        }
    }

    /**
     * Resets the counters and returns to page 0 with the same items in the same order; nothing is
     * reshuffled or reloaded, and the shown high score is left as it is.
     */
    private void restartQuiz(DialogInterface dialogInterface, int id) {
        currentIndex = 0;
        score = 0;
        scoreDelta = 0;
        scoreText.setText("0");
        scoreDeltaText.setText("0");
        quizPager.setCurrentItem(0, true);
        titleText.setText(getProgressText());
    }

    private void exitQuiz(DialogInterface dialogInterface, int id) {
        finish();
    }
    /**
     * Launches the system speech recognizer for Japanese in free-form mode, with the current
     * phrase in the prompt. The reply comes back through speechLauncher to onSpeechResult.
     */
    private void startSpeechRecognition() {
        Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // EXTRA_PREFER_OFFLINE exists from API 23, so it is added only there, and only when no
        // network is available.
        if (!AppUtils.isNetworkAvailable(this) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            voiceIntent.putExtra(RecognizerIntent.EXTRA_PREFER_OFFLINE, true);
        }
        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "ja-JP");
        voiceIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, String.format(getString(R.string.speech_prompt), currentPhrase.japanese));
        try {
            speechLauncher.launch(voiceIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.speech_not_supported),
                    Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Colours the flag, panel and continue button for a right or wrong answer and sets the
     * message. A wrong answer turns continue into "Try Again", which onClick handles by resetting
     * the page instead of advancing.
     */
    private void showFeedback(boolean isCorrect) {
        ((GradientDrawable) flagImage.getBackground()).setColor(AppUtils.getColor(this,
                isCorrect ? R.color.you_are_corect : R.color.you_are_wrong));
        checkLayout.setBackgroundColor(AppUtils.getColor(this,
                isCorrect ? R.color.green_check_layout : R.color.green_check_layout_false));
        continueButton.setTextColor(AppUtils.getColor(this,
                isCorrect ? R.color.green_check_text : R.color.green_check_layout_false));
        continueButton.setBackgroundResource(isCorrect ? R.drawable.bg_continue_true : R.drawable.bg_continue_false);
        correctText.setTextColor(AppUtils.getColor(this,
                !isCorrect ? R.color.you_are_wrong : R.color.you_are_corect));
        // Picks one of the nine praises at random on each check.
        int index = new Random().nextInt(praises.length);
        correctText.setText(isCorrect ? praises[index] : "You are wrong!");
        continueButton.setText(isCorrect ? "Continue" : "Try Again");
    }
    /**
     * Enabling follows a pending answer: the answer callbacks turn the button on, and every skip
     * or continue in onClick turns it off again.
     */
    private void setCheckEnabled(boolean enabled) {
        checkButton.setEnabled(enabled);
        checkButton.setTextColor(AppUtils.getColor(this,
                enabled ? R.color.white : R.color.quiz_text_color));
        checkButton.setBackgroundResource(enabled ?
                R.drawable.bg_check_enable : R.drawable.bg_phrase_answer);
    }
    /**
     * Saves the score as the high score only when it is strictly greater, so a tie keeps the
     * stored value. The dialog cannot be cancelled, so the user must choose Again (restartQuiz) or
     * Cancel (exitQuiz, which finishes the activity).
     */
    private void showCompletionDialog(Context context) {
        int highScore = prefs.getHighScore(title);
        if (highScore < score) {
            prefs.setHighScore(title, score);
            highScoreText.setText(String.valueOf(score));
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MyDialogTheme);
        builder.setTitle("Congratulations!!!");
        builder.setIcon(AppUtils.getDrawable(this, R.drawable.ic_launcher));
        builder.setMessage("You have completed the quiz with " + score +" score! ");
        builder.setCancelable(false);
        builder.setPositiveButton("Again", (dialogInterface, id) -> restartQuiz(dialogInterface, id));
        builder.setNegativeButton("Cancel", (dialogInterface, id) -> exitQuiz(dialogInterface, id));
        builder.create().show();
    }
    /**
     * Binds the views and the pager before any data exists. The adapter starts with the empty
     * quizItems list, which onResults fills later.
     */
    public void initViews() {
        setupProgressAndTitle();
        findAdContainer();
        contentLayout = findViewById(R.id.view);
        quizPager = findViewById(R.id.pager);
        // Swiping is turned off, so pages change only through setCurrentItem calls from skip,
        // continue and restart.
        quizPager.setPagingEnabled(false);
        quizItems = new ArrayList<>();
        pagerAdapter = new QuizHost(this, quizItems);
        quizPager.setAdapter(pagerAdapter);
        // The current page is later found by the tag "myView" plus its position; a limit of 1
        // keeps the current page and its neighbours attached.
        quizPager.setOffscreenPageLimit(1);
        quizPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {}
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // every third page of a phrase is the speaking page
                int mod = position % 3;
                // The menu may not exist yet during the first scroll callbacks;
                // onCreateOptionsMenu sets the mic item itself in that case.
                if (optionsMenu != null) {
                    optionsMenu.findItem(R.id.action_mic).setVisible(mod > 1);
                }
                // Position 5 gives 5 % 3 = 2, a speech page, while positions 3 and 4 give 0 and 1.
                if (mod > 1) {
                    onSpeechPage = true;
                    View view = quizPager.findViewWithTag("myView" + quizPager.getCurrentItem());
                    // The speaking page gets the inverse of tapEnabled, the same value
                    // onOptionsItemSelected passes before it flips the flag.
                    if (view instanceof QuizTapView) {
                        ((QuizTapView) view).setTextViewTap(!tapEnabled);
                    }
                } else {
                    onSpeechPage = false;
                }
            }
            public void onPageSelected(int position) {
            }
        });
        scoreText = findViewById(R.id.tvScore);
        highScoreText = findViewById(R.id.tvHigh);
        scoreDeltaText = findViewById(R.id.tvPlus);
        titleText = findViewById(R.id.tvTitle);
        checkLayout = findViewById(R.id.llCheck);
        checkParent = findViewById(R.id.llCheckParent);
        checkButton = findViewById(R.id.tvCheck);
        // Check and skip stay hidden until onResults shows them, and check starts disabled until
        // an answer arrives.
        checkButton.setVisibility(View.GONE);
        setCheckEnabled(false);
        skipButton = findViewById(R.id.tvSkip);
        skipButton.setVisibility(View.GONE);
        flagImage = findViewById(R.id.imgFlag);
        continueButton = findViewById(R.id.tvContinue);
        correctText = findViewById(R.id.tvCorrect);
        koreanText = findViewById(R.id.tvKoreanTest);
        englishText = findViewById(R.id.tvEnglishTest);
        int screenHeight = AppUtils.getScreenHeight(this);
        // Screens 860 pixels tall or less get small text in the answer panel; before API 23 only
        // the setTextAppearance overload that takes a Context is available.
        if (screenHeight <= 860) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                koreanText.setTextAppearance(this, android.R.style.TextAppearance_Small);
                englishText.setTextAppearance(this, android.R.style.TextAppearance_Small);
            } else {
                koreanText.setTextAppearance(android.R.style.TextAppearance_Small);
                englishText.setTextAppearance(android.R.style.TextAppearance_Small);
            }
        }
        koreanText.setTextColor(Color.WHITE);
        englishText.setTextColor(Color.WHITE);
        // The check panel takes about a third of the screen: at 1920 px it is (int) 600.0 = 600 px
        // tall.
        int layoutHeight = (int) (screenHeight/3.2);
        RelativeLayout.LayoutParams layoutParams;
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, layoutHeight);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        checkLayout.setLayoutParams(layoutParams);
        layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Lifts the flag to just inside the panel's top edge: at 1920 px the margin is 600 -
        // 1920/28 = 600 - 68 = 532, so the flag overlaps the panel by 68 px.
        layoutParams.bottomMargin = layoutHeight - screenHeight/28;
        layoutParams.rightMargin = 0;
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        flagImage.setLayoutParams(layoutParams);
    }

    /**
     * Must run after initViews, because it uses the views that method binds. It reads the extras
     * and starts the async item load, whose results arrive in onResults.
     */
    public void setupListeners() {
        checkButton.setOnClickListener(this);
        skipButton.setOnClickListener(this);
        continueButton.setOnClickListener(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            bundleId = bundle.getInt("bundle_id");
            favoriteId = bundle.getString("bundle_fav_id");
            // The stored high score, keyed by the inherited title, is shown only when extras are
            // present.
            highScoreText.setText(String.valueOf(prefs.getHighScore(title)));
        }
        // The activity itself is the first argument. A favourite id switches the last argument
        // from bundleId to -2, and without extras bundleId stays 0.
        AppUtils.runAsync(this, 3, (favoriteId != null ? -2 : bundleId));
    }

    /**
     * Receives the phrase to be spoken, makes it the expected answer, then starts listening. On
     * API 23 and up it first asks for RECORD_AUDIO with request code 100, and
     * onRequestPermissionsResult starts listening; older versions start at once.
     */
    @Override
    public void onItemSelected(Item data) {
        this.currentPhrase = data;
        this.expectedText = data.japanese;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 100);
        } else {
            // With tapEnabled set, the in-app SpeechInput is used, and nothing happens if it was
            // never created; otherwise the system recognizer activity is launched.
            if (tapEnabled) {
                if (speechRecognizer != null) {
                    speechRecognizer.startListening();
                }
            } else {
                startSpeechRecognition();
            }
        }
    }

    @Override
    public void playItemAudio(Item data, MediaPlayer.OnCompletionListener listener) {
        // An item without a matching raw resource plays nothing and never hands over the caller's
        // listener.
        int audioRes = getResources().getIdentifier(data.audio, "raw", getPackageName());
        if (audioRes != 0) {
            playRawResource(audioRes, listener);
        }
    }

    @Override
    public void onScoreDecreased() {
        // Floored at zero, as in checkAnswer.
        if (score > 0) score -=1;
        scoreText.setText(String.valueOf(score));
        scoreDeltaText.setText("-1");
    }

    /**
     * Check returns early so its panel stays visible. Skip and continue fall through to hide the
     * panel, disable check and hide the spoken answer, while unknown ids return without touching
     * anything.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tvCheck) {
            checkAnswer();
            return;
        } else if (id == R.id.tvSkip) {
            // Skipping moves on whatever the answer is and leaves the score unchanged. On page 12
            // of 12, getCurrentNumber gives 12, which equals the size, so the completion dialog
            // opens instead.
            currentIndex = getCurrentNumber();
            if (currentIndex != quizItems.size()) {
                quizPager.setCurrentItem(getCurrentNumber(), true);
                titleText.setText(getProgressText());
            } else {
                showCompletionDialog(this);
            }
        } else if (id == R.id.tvContinue) {
            // After a wrong answer the same page stays; a choice page has its answer styles
            // cleared so the user can try again.
            if (!answerCorrect) {
                View currentPage = quizPager.findViewWithTag("myView" + quizPager.getCurrentItem());
                if (currentPage instanceof QuizChoiceView) {
                    ((QuizChoiceView) currentPage).resetAnswerStyles();
                }
            } else {
                currentIndex = getCurrentNumber();
                if (currentIndex != quizItems.size()) {
                    quizPager.setCurrentItem(getCurrentNumber(), true);
                    titleText.setText(getProgressText());
                } else {
                    showCompletionDialog(this);
                }
            }
        } else {
            //do nothing
            return;
        }
        checkParent.setVisibility(View.GONE);
        setCheckEnabled(false);
        englishText.setVisibility(View.GONE);
    }

    /**
     * setContentView must come before initViews, which finds views in that layout, and initViews
     * must come before setupListeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quiz_activity);
        initViews();
        setupListeners();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The in-app recognizer holds its service connection until it is destroyed.
        if (speechRecognizer != null) speechRecognizer.destroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.quiz, menu);
        optionsMenu = menu;
        int mod = quizPager.getCurrentItem() % 3;
        menu.findItem(R.id.action_mic).setVisible(mod > 1);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_quiz3) {
            initSpeechRecognizer();
            View view = quizPager.findViewWithTag("myView" + quizPager.getCurrentItem());
            if (view instanceof QuizTapView) {
                ((QuizTapView) view).setTextViewTap(tapEnabled);
            }
            tapEnabled = !tapEnabled;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (tapEnabled) {
                    if (speechRecognizer != null) {
                        speechRecognizer.startListening();
                    }
                } else {
                    startSpeechRecognition();
                }
            } else {
                showPermissionDialog(false);
            }
        }
    }
    @Override
    public void onAnswerResult(Item currentItem, String answerString, boolean answerCorrect) {
        currentPhrase = currentItem;
        this.answerCorrect = answerCorrect;
        expectedText = currentItem.japanese;
        userAnswer = answerString;
        if (!AppUtils.isEmptyOrNull(answerString)) {
            setCheckEnabled(true);
        }
    }
    @Override
    public void onListenStop() {
        if (speechRecognizer != null) {
            speechRecognizer.stopListening();
        }
    }
    @Override
    public void onResults(ArrayList<? extends BaseItem> resultList, String... extras) {
        if (resultList != null && resultList.size() > 0) {
            // A fresh nanoTime seed gives a new order on each load, and the shuffle reorders the
            // caller's list in place.
            Collections.shuffle(resultList, new Random(System.nanoTime()));
            // each phrase fills three consecutive quiz pages
            for (Item item : (ArrayList<Item>) (ArrayList) resultList) {
                quizItems.add(item);
                quizItems.add(item);
                quizItems.add(item);
            }
            // The adapter gets the same list object it was built with and is then told to rebuild
            // its pages.
            pagerAdapter.setItems(quizItems);
            pagerAdapter.notifyDataSetChanged();
            contentLayout.setVisibility(View.VISIBLE);
            skipButton.setVisibility(View.VISIBLE);
            checkButton.setVisibility(View.VISIBLE);
            titleText.setText(getProgressText());
        }
        progressBar.setVisibility(View.GONE);
    }
}
