/*
 * Quiz screen built on the audio activity. findViews binds the result banner views. showResult
 * colours the banner for a right or wrong answer and fills in its texts, and setResultVisible
 * shows or hides all five banner views together.
 */
package app.activity;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syralio.japanese.R;

import java.util.Random;

import app.japanese.AppUtils;

public class QuizActivity extends AudioActivity {
    protected LinearLayout checkLayout;
    protected ImageView flagImage;
    protected TextView continueText, correctText, koreanText;
    protected int score = 0;

    /**
     * Must run after the layout is set and before showResult or setResultVisible, which use these
     * fields without null checks.
     */
    protected void findViews() {
        checkLayout = findViewById(R.id.llCheck);
        flagImage = findViewById(R.id.imgFlag);
        continueText = findViewById(R.id.tvContinue);
        correctText = findViewById(R.id.tvCorrect);
        koreanText = findViewById(R.id.tvKoreanTest);
        koreanText.setTextColor(Color.WHITE);
    }

    /**
     * flagImage's background must be a GradientDrawable for this cast to work.
     */
    protected void showResult(boolean correct) {
        ((GradientDrawable) flagImage.getBackground()).setColor(AppUtils.getColor(this,
                correct ? R.color.you_are_corect : R.color.you_are_wrong));
        checkLayout.setBackgroundColor(AppUtils.getColor(this,
                correct ? R.color.green_check_layout : R.color.green_check_layout_false));
        continueText.setTextColor(AppUtils.getColor(this,
                correct ? R.color.green_check_text : R.color.green_check_layout_false));
        continueText.setBackgroundResource(correct ? R.drawable.bg_continue_true : R.drawable.bg_continue_false);
        correctText.setTextColor(AppUtils.getColor(this,
                correct ? R.color.you_are_corect : R.color.you_are_wrong));
        String[] words = new String[]{"Well Done!", "Nice Job!", "Excellent!", "Fantastic!", "Amazing!", "Awesome!", "Splendid!", "Unbelievable!", "Wonderful!"};
        // nextInt(9) yields 0 to 8, so any of the nine praise words can be picked; a wrong answer
        // ignores it and shows "You are wrong!" with "Try Again".
        int i = new Random().nextInt(words.length);
        correctText.setText(correct ? words[i] : "You are wrong!");
        continueText.setText(correct ? "Continue" : "Try Again");
        setResultVisible(true);
    }

    protected void setResultVisible(boolean visible) {
        // GONE hides the views without keeping their space.
        final int visibility = visible ? View.VISIBLE : View.GONE;
        checkLayout.setVisibility(visibility);
        flagImage.setVisibility(visibility);
        continueText.setVisibility(visibility);
        correctText.setVisibility(visibility);
        koreanText.setVisibility(visibility);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
