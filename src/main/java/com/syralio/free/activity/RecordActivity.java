/*
 * Shows a phrase passed in the intent extras and lets the user record their own voice into an
 * app-private file and play it back. The record button alternates between starting and stopping
 * the recorder through toggleRecording and drives a microphone frame animation, with the inherited
 * paused flag marking that a recording is running. Play first ends any running recording so the
 * file is complete, then hands the file name to the inherited handleRecordResult, and onCompletion
 * restores the play icon. The volume button flips the stored auto-play preference, and a refused
 * microphone permission shows a dialog.
 */
package com.syralio.free.activity;

import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.syralio.japanese.R;

import app.activity.AudioActivity;

public class RecordActivity extends AudioActivity {
    /**
     * Texts from the extras "korean", "korean1" and "english"; the korean1 view is hidden when
     * romanization is turned off.
     */
    private String koreanText;
    private String korean1Text;
    private String englishText;
    private ImageView recordButton;
    private ImageView playButton;
    private ImageView volumeButton;
    private ImageView micAnimationView;
    /**
     * Non-null only while a recording is running; every stop and every failed start releases it
     * and sets it back to null.
     */
    private MediaRecorder recorder;
    /**
     * Base name of the recording; startRecording adds the directory path and ".mp3".
     */
    private String audioFileName;
    private boolean recordToggle = true;

    /**
     * Must run after onCreate has read the extras, because it puts them into the text views. It
     * ends by asking for the microphone permission, whose answer arrives in
     * onRequestPermissionsResult.
     */
    private void initViews() {
        findAdContainer();
        TextView koreanView = findViewById(R.id.tvKorean);
        TextView korean1View = findViewById(R.id.tvKorean1);
        TextView englishView = findViewById(R.id.tvEng);
        ImageView closeButton = findViewById(R.id.imgClose);
        koreanView.setTextSize(prefs.getTextSize());
        volumeButton = findViewById(R.id.imgVolume);
        volumeButton.setOnClickListener(this);
        volumeButton.setImageResource(prefs.isAutoPlaySound() ? R.drawable.ic_action_volume_up : R.drawable.ic_action_volume_off);
        micAnimationView = findViewById(R.id.imgMicro);
        micAnimationView.setOnClickListener(this);
        micAnimationView.setBackgroundResource(R.drawable.record_loader);
        recordButton = findViewById(R.id.record);
        recordButton.setOnClickListener(this);
        playButton = findViewById(R.id.play);
        playButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        koreanView.setText(koreanText);
        korean1View.setText(korean1Text);
        if (!prefs.isShowRomanization()) {
            korean1View.setVisibility(View.GONE);
        }
        englishView.setText(englishText);
        requestRecordPermission();
    }

    /**
     * true starts a new recording into fileName, and false stops the current one.
     */
    private void toggleRecording(boolean isRecording, String fileName) {
        if (isRecording) {
            startRecording(fileName);
        } else {
            stopRecording();
        }
    }

    /**
     * MediaRecorder needs its source, then its output format, then the output file and encoder,
     * then prepare before start; another order throws IllegalStateException. For fileName "a1" the
     * file is the files directory path plus "/a1.mp3".
     */
    private void startRecording(String fileName) {
        try {
            String dirPath = getFilesDir().getPath()+"/";
            this.recorder = new MediaRecorder();
            this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            this.recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            this.recorder.setOutputFile(dirPath+fileName+".mp3");
            this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            this.recorder.prepare();
            this.recorder.start();
            paused = true;
            recordToggle = !recordToggle;
        }
        catch(Exception ex) {
            // A failed setup, such as a device without a microphone, releases the half-built
            // recorder and clears it, so later stops do nothing.
            ex.printStackTrace();
            if (recorder != null) recorder.release();
            recorder = null;
            Toast.makeText(this, "This device not support microphone...", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * With no recording running, the recorder is null and nothing happens, which lets onDestroy
     * call this on every exit.
     */
    private void stopRecording() {
        try {
            if (recorder != null) {
                // stop throws when no valid audio was captured, for example right after start. The
                // catch still releases the recorder, clears the reference and flips the toggle.
                recorder.stop();
                recorder.release();
                recorder = null;
                recordToggle = !recordToggle;
            }
        }
        catch(Exception e) {
            recorder.release();
            recorder = null;
            recordToggle = !recordToggle;
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.imgClose) {
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
            finish();
        } else if (id == R.id.imgVolume) {
            if (prefs.isAutoPlaySound()) {
                prefs.setAutoPlaySound(false);
                volumeButton.setImageResource(R.drawable.ic_action_volume_off);
            } else {
                prefs.setAutoPlaySound(true);
                volumeButton.setImageResource(R.drawable.ic_action_volume_up);
            }
        } else if (id == R.id.record) {
            // The cast relies on the mic view's background being the record_loader animation set
            // in initViews.
            AnimationDrawable frameAnimation = (AnimationDrawable)micAnimationView.getBackground();
            // paused false means nothing is recording, so the animation and the recorder start and
            // the pause icon shows; otherwise both stop and the record icon returns.
            if (!paused) {
                frameAnimation.start();
                paused = true;
                toggleRecording(true, audioFileName);
                recordButton.setImageResource(R.drawable.ic_pause_footer);
            } else {
                frameAnimation.stop();
                frameAnimation.selectDrawable(0);
                paused = false;
                // Reloads the animation drawable so the view starts again from its first frame at
                // the next recording.
                micAnimationView.setBackgroundResource(R.drawable.record_loader);
                toggleRecording(paused, audioFileName);
                recordButton.setImageResource(R.drawable.ic_voice_new);
            }
        } else if (id == R.id.play) {
            // A running recording is stopped first so that the file being played is complete.
            if (paused) {
                AnimationDrawable frameAnimation = (AnimationDrawable)micAnimationView.getBackground();
                frameAnimation.stop();
                frameAnimation.selectDrawable(0);
                paused = false;
                toggleRecording(false, audioFileName);
                micAnimationView.setBackgroundResource(R.drawable.record_loader);
                recordButton.setImageResource(R.drawable.ic_voice_new);
            }
            playButton.setImageResource(R.drawable.ic_pause_footer);
            // Playback goes through the inherited handleRecordResult with autoStart; onCompletion
            // later restores the play icon.
            handleRecordResult(autoStart, audioFileName);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        super.onCompletion(mp);
        playButton.setImageResource(R.drawable.ic_play_new);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            Bundle extras = getIntent().getExtras();
            // Without extras the activity returns before setting a layout, so no views or
            // recording controls exist; any failure in this setup is only printed.
            if (extras == null) return;
            setContentView(R.layout.record_dialog);
            this.koreanText = extras.getString("korean");
            this.korean1Text = extras.getString("korean1");
            this.englishText = extras.getString("english");
            this.audioFileName = extras.getString("audio");
            this.initViews();
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing or leaving the screen mid-recording frees the microphone.
        stopRecording();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a granted result for request 200 is accepted; any other outcome, including any
        // other request code, shows the permission dialog.
        if (!(requestCode == 200 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
            showPermissionDialog(true);
        }
    }
}
