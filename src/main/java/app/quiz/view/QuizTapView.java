/*
 * A speaking-quiz card: setData shows an item's English and romanization and attaches a touch
 * listener to the microphone image. Pressing it starts the mic animation and calls onItemSelected;
 * release or cancel goes through stopMic, which rewinds the animation and calls onListenStop. The
 * play button animates and asks the listener to play the current item's audio, rewinding the
 * animation from its callback. The listener is the constructor context when that implements
 * QuizListener, and otherwise every callback is skipped.
 */
package app.quiz.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syralio.japanese.R;

import app.adapter.QuizHost.QuizListener;
import app.japanese.AppPreferences;
import app.model.Item;

public class QuizTapView extends LinearLayout {
  private QuizListener listener;
  private ImageView playButton;
  private Item currentItem;
  private TextView englishView;
  private TextView romanizationView;
  private ImageView micView;

  private AppPreferences settings;
  /**
   * Label switched between the tap and hold prompts by setTextViewTap.
   */
  private TextView tapView;

  public QuizTapView(Context context) {
    super(context);
    initViews(context);
  }

  private void initViews(Context context) {
    if (context instanceof QuizListener) {
      listener = (QuizListener) context;
    }
    inflate(getContext(), R.layout.quiz3, this);

    settings = AppPreferences.getInstance(context);
    englishView = findViewById(R.id.tvEnglish);
    romanizationView = findViewById(R.id.tvPinyin);
    tapView = findViewById(R.id.tvTap);
    micView = findViewById(R.id.imgMicro);

    playButton = findViewById(R.id.btnPlay);

    playButton.setOnClickListener(view -> onPlayClicked(view));
  }

  private static void resetAnimation(AnimationDrawable animation,
                                     MediaPlayer player) {
    animation.stop();
    animation.selectDrawable(0);
  }

  /**
   * currentItem is null until setData runs, so setData must come first for the listener to get an
   * item.
   */
  private void onPlayClicked(View v) {
    // show animation
    final AnimationDrawable animation = (AnimationDrawable) playButton.getBackground();
    animation.start();
    // add listener to callback
    if (listener != null) {
      listener.playItemAudio(currentItem,
        player -> resetAnimation(animation, player));
    }
  }

  /**
   * Starts recording while the microphone is pressed and stops it on release.
   *
   * @param item
   * @param v
   * @param event
   * @return onTouch
   */
  private boolean onTouchItem(Item item, View v, MotionEvent event) {

    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        ((AnimationDrawable) micView.getBackground()).start();
        if (listener != null) {
          listener.onItemSelected(item);
        }
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        stopMic();
        break;
      default:
        break;
    }
    // Consuming ACTION_DOWN by returning true is what makes Android deliver the matching ACTION_UP
    // (or ACTION_CANCEL, when a parent takes the gesture) to this listener, and that stops the
    // recording.
    return true;
  }

  /**
   * Frame 0 restores the idle image; this runs for both ACTION_UP and ACTION_CANCEL, so the
   * listener hears onListenStop either way.
   */
  private void stopMic() {
    AnimationDrawable animationDrawable = (AnimationDrawable) micView
      .getBackground();
    animationDrawable.stop();
    animationDrawable.selectDrawable(0);
    if (listener != null) {
      listener.onListenStop();
    }
  }

  /**
   * Each call replaces the microphone's touch listener with one bound to this item, so presses
   * always refer to the latest item.
   */
  @SuppressLint("ClickableViewAccessibility")
  public void setData(final Item item) {

    currentItem = item;
    englishView.setText(item.english);
    romanizationView.setText(item.romanization);
    // Romanization is hidden when the preference is off.
    if (!settings.isShowRomanization()) {
      romanizationView.setVisibility(View.GONE);
    }
    micView.setOnTouchListener((view, event) -> onTouchItem(item, view, event));
  }

  /**
   * true shows the tap prompt, false the hold prompt.
   */
  public void setTextViewTap(boolean isTapping) {
    int resId;
    if (isTapping) {
      resId = R.string.quiz_title_tap;
    } else {
      resId = R.string.quiz_title_hold;
    }
    tapView.setText(resId);
  }
}
