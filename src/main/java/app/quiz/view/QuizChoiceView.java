/*
 * setQuestions shuffles the given items, makes the first the question, gathers up to four distinct
 * Japanese strings including its own, and deals them to the buttons at random. An answer tap
 * restyles the buttons and reports the choice and its correctness; the play tap animates the
 * button and asks the listener for audio, whose callback rewinds the animation. currentItem and
 * answer hold the question between setQuestions and later taps, so setQuestions must run before
 * any tap is reported.
 */
package app.quiz.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syralio.japanese.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import app.adapter.QuizHost.QuizListener;
import app.japanese.AppPreferences;
import app.japanese.AppUtils;
import app.model.Item;

/**
 * Four-choice quiz card: shows one item's English and romanization, puts four translations on the
 * buttons in random order, and reports taps to the hosting context when it implements
 * QuizListener.
 */
public class QuizChoiceView extends LinearLayout implements View.OnClickListener {
  /**
   * Null when the constructor context does not implement QuizListener; answer taps then only
   * restyle and the play tap only animates.
   */
  private QuizListener listener;
  private Item currentItem;
  private TextView answer2Button;
  private TextView answer1Button;
  private TextView answer3Button;
  private TextView answer4Button;
  private ImageView playButton;

  /**
   * Japanese text of the current item; markAnswer compares the tapped button's text to it.
   */
  private String answer;
  private TextView englishView;
  private TextView romanizationView;
  private AppPreferences settings;

  public QuizChoiceView(Context context) {
    super(context);
    initViews(context);
  }

  /**
   * All four buttons are reset first so only the tapped one stays highlighted; the highlight is
   * the same whatever the result, which reaches the listener only.
   */
  private void markAnswer(TextView answerButton) {
    resetAnswerStyles();

    answerButton.setBackgroundResource(R.drawable.bg_phrase_answer_true_quiz);
    answerButton.setTextColor(AppUtils.getColor(getContext(), R.color.white));
    if (listener != null) {
      String text = answerButton.getText().toString();
      // A choice counts as correct only when its text is the correct translation.
      listener.onAnswerResult(currentItem, text, text.equals(answer));
    }
  }

  private void initViews(Context context) {
    if (context instanceof QuizListener) {
      listener = (QuizListener) context;
    }

    inflate(getContext(), R.layout.quiz1, this);
    englishView = findViewById(R.id.tvEnglish);
    romanizationView = findViewById(R.id.tvPinyin);

    answer1Button = findViewById(R.id.btnAns1);
    answer2Button = findViewById(R.id.btnAns2);
    answer3Button = findViewById(R.id.btnAns3);
    answer4Button = findViewById(R.id.btnAns4);
    playButton = findViewById(R.id.btnPlay);

    playButton.setOnClickListener(this);

    answer1Button.setOnClickListener(this);
    answer2Button.setOnClickListener(this);
    answer3Button.setOnClickListener(this);
    answer4Button.setOnClickListener(this);
    // Loaded once per view and read by setQuestions for the romanization setting.
    if (settings == null) {
      settings = AppPreferences.getInstance(context);
    }
  }

  /**
   * Stops the frame animation and shows frame 0 so the play button returns to its first frame; the
   * player argument is not read.
   */
  private static void resetAnimation(AnimationDrawable animation,
                                     MediaPlayer player) {
    animation.stop();
    animation.selectDrawable(0);
  }

  /**
   * The picked string is removed, so the next call draws only from the rest: from [a, b, c, d],
   * index 2 shows c and leaves [a, b, d].
   */
  private void showRandomAnswer(TextView answerBtn, List<String> answers) {
    Random random = new Random();
    int randomIndex = random.nextInt(answers.size());
    answerBtn.setText(answers.get(randomIndex));
    answers.remove(randomIndex);

  }

  private void clearAnswers() {
    answer1Button.setText("");
    answer2Button.setText("");
    answer3Button.setText("");
    answer4Button.setText("");

    resetAnswerStyles();
  }

  public void resetAnswerStyles() {
    answer1Button.setBackgroundResource(R.drawable.bg_phrase_answer);
    answer2Button.setBackgroundResource(R.drawable.bg_phrase_answer);
    answer3Button.setBackgroundResource(R.drawable.bg_phrase_answer);
    answer4Button.setBackgroundResource(R.drawable.bg_phrase_answer);

    answer1Button.setTextColor(AppUtils.getColor(getContext(),
      R.color.quiz_text_color));
    answer2Button.setTextColor(AppUtils.getColor(getContext(),
      R.color.quiz_text_color));
    answer3Button.setTextColor(AppUtils.getColor(getContext(),
      R.color.quiz_text_color));
    answer4Button.setTextColor(AppUtils.getColor(getContext(),
      R.color.quiz_text_color));
  }

  /**
   * Collections.shuffle reorders the caller's list in place, so the question is a random item and
   * the caller sees the new order.
   */
  public void setQuestions(List<Item> items, int totalItemsInSubcategory) {
    // cleanup
    clearAnswers();

    List<String> answers = new ArrayList<String>();

    Collections.shuffle(items);

    currentItem = items.get(0);
    answer = currentItem.japanese;
    answers.add(answer);

    // The first item's text is already present and repeated texts are skipped, so two items with
    // the same Japanese text give one choice.
    for (Item item : items) {
      if (answers.size() >= 4) {
        break;
      }
      if (!answers.contains(item.japanese)) {
        answers.add(item.japanese);
      }
    }

    englishView.setText(currentItem.english);
    romanizationView.setText(currentItem.romanization);
    if (!settings.isShowRomanization()) {
      romanizationView.setVisibility(View.GONE);
    }
    showRandomAnswer(answer1Button, answers);
    showRandomAnswer(answer2Button, answers);
    showRandomAnswer(answer3Button, answers);
    showRandomAnswer(answer4Button, answers);

  }

  @Override
  public void onClick(View v) {
    // Stays null for the play button and any other id, so those taps never mark an answer.
    TextView answerBtn = null;
    int id = v.getId();
    if (id == R.id.btnAns1) {
      answerBtn = answer1Button;
    } else if (id == R.id.btnAns2) {
      answerBtn = answer2Button;
    } else if (id == R.id.btnAns3) {
      answerBtn = answer3Button;
    } else if (id == R.id.btnAns4) {
      answerBtn = answer4Button;
    } else if (id == R.id.btnPlay) {
      // show animation
      final AnimationDrawable animation = (AnimationDrawable) playButton.getBackground();

      animation.start();

      // add listener to callback
      if (listener != null) {
        listener.playItemAudio(
          currentItem,
          player -> resetAnimation(animation, player));
      }
    }
    if (answerBtn != null) {

      markAnswer(answerBtn);
    }
  }
}
