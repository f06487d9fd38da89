/*
 * Base activity for screens that play sound. One MediaPlayer field is shared by three playback
 * paths: bundled raw sounds, a recorded file in app storage, and speech streamed over the network.
 * Each path releases the old player before it builds a new one. The activity's own completion
 * callback, onStop and caught failures all go through releasePlayer, which nulls the field so the
 * next call starts from scratch. onCreate reads the screen title from the launching intent and
 * loads preferences. setupProgressAndTitle looks up views, so it needs the layout to be set first.
 */
package app.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.syralio.japanese.R;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.Objects;

import app.config.BaseAdActivity;
import app.japanese.AppPreferences;
import app.japanese.AppUtils;

public class AudioActivity extends BaseAdActivity implements MediaPlayer.OnCompletionListener, View.OnClickListener {

    /**
     * Speed factor for slow playback: 0.7 plays at 70% of the normal rate, and it is applied only
     * on API 23 and above.
     */
    protected final float SLOW_SPEED = .7f;
    protected final String audioExtension = ".mp3";
    protected Toolbar toolbar;
    protected MediaPlayer mediaPlayer;
    protected ProgressBar progressBar;
    protected boolean autoStart = true;
    protected boolean paused = false;
    protected String title = "";
    /**
     * When true, configurePlayer slows each player it configures to SLOW_SPEED.
     */
    protected boolean slowPlayback;
    /**
     * Loaded in onCreate; playRawByName reads it without a null check, so it must not run before
     * onCreate.
     */
    protected AppPreferences prefs;

    /**
     * Plays <filesDir>/<name>.mp3, so the name "a1" gives files/a1.mp3. If the file cannot be
     * opened or prepared, it tells the user to record first and falls back to the bundled raw
     * sound with the same name.
     */
    private void playRecording(String dataFileName) {
        try {
            File file = getFilesDir();
            String path = file.getPath() + '/';
            releasePlayer();
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path + dataFileName + audioExtension);
            mediaPlayer.setOnCompletionListener(this);
            // prepare is synchronous; an IOException from it or from setDataSource lands in the
            // fallback below.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            Toast.makeText(this, "Please record your voice first...", Toast.LENGTH_SHORT).show();
            // Drops the half-built player before the fallback builds its own.
            releasePlayer();
            playRawByName(dataFileName);
        }
    }

    private void onPermissionRefused() {
        releasePlayer();
    }

    private void onRetryClicked(DialogInterface dialog, int id) {
        requestRecordPermission();
    }

    /**
     * alertFinish decides whether Cancel closes the whole screen or only the dialog.
     */
    private void onCancelClicked(boolean alertFinish, DialogInterface dialog, int id) {
        if (alertFinish) {
            finish();
        } else {
            dialog.dismiss();
        }
    }

    /**
     * Applies media audio attributes and, if slowPlayback is set, the slow speed; it does nothing
     * when no player exists.
     */
    private void configurePlayer() {
        if (mediaPlayer != null) {
            AudioAttributes.Builder builder = new AudioAttributes.Builder();
            builder.setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC);
            mediaPlayer.setAudioAttributes(builder.build());
            if (slowPlayback) {
                // Playback speed can only be changed from API 23 on
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Copies the current playback params with only the speed changed to
                    // SLOW_SPEED.
                    mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(SLOW_SPEED));
                }
            }
        }
    }

    /**
     * Any failure, such as a layout without R.id.toolbar or a missing support action bar, is
     * printed and leaves the title unset.
     */
    protected void setupToolbar(String title) {
        try {
            toolbar = findViewById(R.id.toolbar);
            toolbar.setBackgroundColor(AppUtils.getColor(this, R.color.colorPrimary));
            setSupportActionBar(toolbar);
            Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setElevation(0);
            this.setTitle(title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user must pick Try Again, which requests the
     * permission again, or Cancel.
     */
    protected void showPermissionDialog(final boolean alertFinish) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("You need permission to record");
        dialog.setCancelable(false);
        dialog.setPositiveButton("Try Again", this::onRetryClicked);
        dialog.setNegativeButton("Cancel", (d, id) -> onCancelClicked(alertFinish, d, id));
        dialog.create().show();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.trans_right_in,
                R.anim.trans_right_out);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rlBack) {
            finish();
            overridePendingTransition(R.anim.trans_right_in,
                    R.anim.trans_right_out);
        }
    }

    /**
     * Listener for players started by playRecording and playRawByName; it frees the player once
     * the sound ends.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        releasePlayer();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            // title stays "" when there are no extras, but becomes null when the extras lack
            // bundle_title; setupProgressAndTitle maps null to "".
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                title = extras.getString("bundle_title");
            }
            overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);
            // Kept if already set, so it is fetched only once.
            if (prefs == null) {
                prefs = AppPreferences.getInstance(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops and frees sound once the screen is no longer visible.
        releasePlayer();
    }

    protected final void playRawResource(int audioRes, MediaPlayer.OnCompletionListener listener) {
        // Any earlier player, playing or not, is released before a new one replaces it.
        releasePlayer();
        Uri myUri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + audioRes);
        mediaPlayer = MediaPlayer.create(this, myUri);
        // MediaPlayer.create returns null when the resource cannot be played; then nothing starts
        // and the field stays null.
        if (mediaPlayer != null) {
            configurePlayer();
            mediaPlayer.setOnCompletionListener(listener);
            mediaPlayer.start();
        }
    }

    /**
     * Without network it only shows a toast and leaves any current player alone. Otherwise it
     * streams speech for text from a remote text-to-speech URL, with the text URL-encoded and the
     * language "ja" taken from "ja-JP" split at '-'. Playback starts once asynchronous preparation
     * finishes, and the given listener runs at the end.
     */
    protected final void speakText(String text, MediaPlayer.OnCompletionListener listener, boolean slow) {
        try {
            if (!AppUtils.isNetworkAvailable(this)) {
                AppUtils.showNoInternetToast(this);
            } else {
                releasePlayer();
                mediaPlayer = new MediaPlayer();
                configurePlayer();
                mediaPlayer.setDataSource(
                        String.format("https://translate.google.com/translate_tts?ie=UTF-8&q=%s&tl=%s&client=tw-ob",
                                URLEncoder.encode(text, "UTF-8"), "ja-JP".split("-")[0]));
                // Preparation runs asynchronously so the UI thread is not blocked; the prepared
                // listener set below starts playback.
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnCompletionListener(listener);
                mediaPlayer.setOnPreparedListener(MediaPlayer::start);
            }
        } catch (Exception e) {
            e.printStackTrace();
            releasePlayer();
        }
    }

    /**
     * Plays a bundled raw sound looked up by file name, only when auto-play is on and the name is
     * non-empty. getIdentifier returns 0 for an unknown name, and then nothing plays.
     */
    protected void playRawByName(String soundName) {
        if (prefs.isAutoPlaySound() && !AppUtils.isEmptyOrNull(soundName)) {
            int audioRes = getResources().getIdentifier(soundName, "raw", getPackageName());
            if (audioRes != 0) {
                playRawResource(audioRes, this);
            }
        }
    }

    protected void setupProgressAndTitle() {
        try {
            // The progress bar is looked up and made visible only on the first call.
            if (progressBar == null) {
                progressBar = findViewById(R.id.progressBar);
                progressBar.setVisibility(View.VISIBLE);
            }
            setupToolbar(AppUtils.isEmptyOrNull(title) ? "" : title);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When recorded is true, the saved recording for dataFileName plays; when false, the player is
     * only released.
     */
    protected void handleRecordResult(boolean recorded, String dataFileName) {
        if (recorded) {
            playRecording(dataFileName);
        } else {
            onPermissionRefused();
        }
    }

    /**
     * Does nothing when no player exists; otherwise it resets, releases and clears the field so
     * later calls start from null.
     */
    protected void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer = null;
        }
    }

    /**
     * Asks for RECORD_AUDIO with request code 200 on API 23 and above; below that nothing is
     * asked, since permissions are granted at install.
     */
    protected void requestRecordPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 200);
        }
    }
}
