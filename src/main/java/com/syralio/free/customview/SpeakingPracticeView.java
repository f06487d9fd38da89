/*
 * Drives a hold-to-speak microphone button once attachTouchListener has been called. Pressing the
 * mic starts its frame animation and notifies the callback, and releasing or cancelling the
 * gesture stops the animation and notifies it again.
 */
package com.syralio.free.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syralio.japanese.R;

public class SpeakingPracticeView extends PracticeView {
    private ImageView micImage;
    private TextView  tapHint;

    public SpeakingPracticeView(Context context) {
        super(context);
        inflateLayout(R.layout.practice_speaking);
        initViews();
    }

    private void initViews() {
        micImage = findViewById(R.id.imgMicro);
        tapHint = findViewById(R.id.tvTap);
    }

    /**
     * Returns true to consume the whole gesture; otherwise the view would not receive the later
     * ACTION_UP that ends the press.
     */
    private boolean onMicTouch(View view, MotionEvent motionEvent) {
        int motionAction = motionEvent.getAction();
        if (motionAction == MotionEvent.ACTION_DOWN) {
            ((AnimationDrawable) micImage.getBackground()).start();
            if (callback != null) callback.onPressStart();
        } else if (motionAction == MotionEvent.ACTION_UP || motionAction == MotionEvent.ACTION_CANCEL) {
            stopMicAnimation();
        }

        return true;
    }

    private void stopMicAnimation() {
        AnimationDrawable anim = (AnimationDrawable) micImage.getBackground();
        anim.stop();
        // Rewinds to the first frame so the mic shows its idle image after stopping.
        anim.selectDrawable(0);
        if (callback != null) callback.onPressEnd();
    }

    @SuppressLint("ClickableViewAccessibility") public void attachTouchListener() {
        micImage.setOnTouchListener((view, motionEvent) -> onMicTouch(view, motionEvent));
    }

    /**
     * Switches the hint between the tap and hold instructions.
     */
    public void setTextViewTap(boolean isTapping) {
        tapHint.setText(isTapping ? R.string.quiz_title_tap : R.string.quiz_title_hold);
    }
}
