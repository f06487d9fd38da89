/*
 * Holds what a practice view shares: the target text, the typed answer and a callback for the
 * result and for press start and end. It also gives subclasses one call to inflate their own
 * layout into this frame.
 */
package com.syralio.free.customview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

/**
 * Base of the practice views: inflates the view's layout into itself and reports the answer to
 * its callback.
 */
public class PracticeView extends FrameLayout {
    protected String           target;
    protected String           typedAnswer;
    /**
     * This stays null until setCallback is called.
     */
    protected PracticeCallback callback;

    public PracticeView(Context context) {
        super(context);
    }

    protected void inflateLayout(int layoutId) {
        // attachToRoot is true, so the inflated views become direct children of this FrameLayout
        // rather than being returned for the caller to add.
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
    }

    public void setCallback(PracticeCallback callback) {
        this.callback = callback;
    }

    public interface PracticeCallback {
        void onResult(boolean correct);

        void onPressStart();

        void onPressEnd();
    }
}
