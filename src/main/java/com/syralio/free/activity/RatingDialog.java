package com.syralio.free.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.syralio.japanese.R;

import java.util.Objects;

/**
 * Dialog that asks the user to rate the app and reports the answer to a listener
 */
public class RatingDialog extends Dialog {
	/**
	 * Optional. When it is null, both buttons just dismiss.
	 */
	private RatingListener listener;
	public RatingDialog(Context context) {
		super(context);
	}

	private void setupViews(){
		TextView messageView = findViewById(R.id.alarm_note_title);
		messageView.setText("Thanks for learning!\nCan you give us rating to improve app?");
		TextView tvYes = findViewById(R.id.tvYes);
		TextView tvNo = findViewById(R.id.tvNo);
		// Set up callbacks
		tvYes.setOnClickListener(v -> onYesClicked(v));
		tvNo.setOnClickListener(v -> onNoClicked(v));
	}

	private void onYesClicked(View v){
		if(listener != null){
			// The listener receives this app's package name.
			listener.onRate(getContext().getPackageName());
		}
		dismiss();
	}

	private void onNoClicked(View v){
		if(listener != null){
			listener.onLater();
		}
		dismiss();
	}

	public void setListener(RatingListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, because the window feature cannot be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Transparent window background so only the layout's own drawing shows.
		Objects.requireNonNull(getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Touching outside closes the dialog without calling the listener.
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.exit_dialog);

		// Runs after setContentView because findViewById needs the inflated layout.
		setupViews();
	}

	public interface RatingListener{
    	/**
    	 * Callback invoked when the user agrees to rate the app
    	 * @param packageName - package name of the app
    	 */
		void onRate(String packageName);
    	/**
    	 * Callback invoked when the user declines
    	 */
		void onLater();
    }
}
