package com.syralio.free.activity;

import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import app.activity.AudioActivity;
import app.adapter.WordAdapter;
import app.japanese.AppUtils;

import app.model.Item;

import com.syralio.japanese.R;

import java.util.ArrayList;

/**
 * List screen with controls that play phrases from raw resources or text to speech
 */

public class AudioListActivity extends AudioActivity implements AdapterView.OnItemClickListener {
    protected ArrayList<Item> phrases;
    protected WordAdapter phraseAdapter;
    protected ListView listView;
    protected ImageView playButton, voiceButton, playAllButton, slowButton, volumeButton;
    protected SoundPool soundPool;
    /**
     * Either stateIdle or stateAutoPlay. Only auto-play makes onCompletion advance to the
     * next item.
     */
    protected int playState;
    protected MenuItem volumeMenuItem;
    /**
     * Base used for the delay before the slow icon resets. It is stretched by 10/7 because
     * SoundPool plays at rate 0.7. For example, 700 becomes 1000 ms, and the default 0 resets the
     * icon at once.
     */
    protected int playDelayBase = 0;
    protected final int stateIdle = 2;
    protected final int stateAutoPlay = 1;
    /**
     * Can point past the end after the list changes, so each caller clamps it before indexing.
     */
    protected int currentIndex = 0;
    protected Handler handler;

    private void resetSlowIcon() {
        if(slowButton != null) {
            slowButton.setImageResource(R.drawable.ic_slow);
        }
    }

    private void playLoadedSound(int soundID, float currVolume, SoundPool pool, int sampleId, int status) {
        // Play sound if sound loaded successful
        try {
            // Both channels play at the same volume, with priority 1, no loop and rate 0.7, which
            // is the slowed playback.
            soundPool.play(soundID, currVolume, currVolume, 1, 0, SLOW_SPEED);
            handler.postDelayed(() -> {
                resetSlowIcon();
            }, playDelayBase * 10L / 7L);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetControlIcons() {
        volumeButton.setImageResource(R.drawable.ic_volume);
        slowButton.setImageResource(R.drawable.ic_slow);
        playAllButton.setImageResource(R.drawable.ic_play_all);
    }

    /**
     * Play the next item in the phrases list
     */
    private void playNextItem() {
        // Wraps to 0 after the last item, so auto-play keeps cycling until playState changes.
        currentIndex++;
        if (currentIndex >= phrases.size()) {
            currentIndex = 0; // Reset to the beginning if we've reached the end
        }

        // Play next item
        int resID = getResources().getIdentifier(phrases.get(currentIndex).audio, "raw", getPackageName());
        // 0 means no raw resource has that name. In that case the japanese text is spoken instead.
        if (resID != 0) {
            playRawResource(resID, this);
        } else {
            speakText(phrases.get(currentIndex).japanese, this, true);
        }

        // Highlight current item
        if(phraseAdapter != null){
            phraseAdapter.setSelectedPosition(currentIndex);
            phraseAdapter.notifyDataSetChanged();

            // Scroll to the playing item
            if (currentIndex == 0) {
                // On wrap-around the list jumps to the top. Otherwise it scrolls only when the
                // item is at or past the last visible row.
                listView.setSelection(0);
            } else if (listView.getLastVisiblePosition() < currentIndex + 1) {
                listView.setSelection(currentIndex);
            }
        }
    }

    protected void loadSound(int resID) {
        // Load and play sound automatically
        try {
            // Load sound
            AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            float currentVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
            // Builds a new pool on every call. Callers release the previous pool first through
            // releaseSoundPool.
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(25)
                    .setAudioAttributes(audioAttributes)
                    .build();
            // The captured soundID is what the load-complete listener plays.
            int soundID = soundPool.load(this, resID, 1);
            // Play sound after loaded
            soundPool.setOnLoadCompleteListener((pool, sampleID, status) -> {
                playLoadedSound(soundID, currentVolume, pool, sampleID, status);
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first index whose id matches, or -1 when none does or the list is empty.
     */
    protected int findIndexById(ArrayList<Item> list, int id){
        for (int i = 0; i < list.size(); i++) {
            if(id == list.get(i).id){
                return i;
            }
        }

        return -1;
    }

    /**
     * Initialize shared views
     */
    protected void initViews() {
        // The layout must contain all of these ids. Every button is routed to onClick.
        setupProgressAndTitle();
        setupNavigation();

        // Initialize ListView
        listView = findViewById(R.id.listView);
        listView.setOnItemClickListener(this);

        // Initialize buttons
        playButton = findViewById(R.id.btnPlay);
        voiceButton = findViewById(R.id.btnVoice);
        playAllButton = findViewById(R.id.btnPlayAll);
        slowButton = findViewById(R.id.btnSlow);
        volumeButton = findViewById(R.id.btnVolume);

        // Add listener
        playButton.setOnClickListener(this);
        voiceButton.setOnClickListener(this);
        playAllButton.setOnClickListener(this);
        slowButton.setOnClickListener(this);
        volumeButton.setOnClickListener(this);
    }

    /**
     * Nulling the field makes repeated calls harmless.
     */
    protected final void releaseSoundPool() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        playState = stateIdle;
        // Delayed icon resets post to this handler, so it must exist before any playback.
        handler = new Handler();
    }

    /**
     * Hook method called to initialize the contents of the Activity's standard options menu.
     * You should place your menu items in to menu.
     * This is only called once, the first time the options menu is displayed.
     * To update the menu every time it is displayed, see onPrepareOptionsMenu(Menu).
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            volumeMenuItem = menu.findItem(R.id.action_volume);
            if(volumeMenuItem != null) {
                updateVolumeIcon(R.drawable.ic_action_volume_up, R.drawable.ic_action_volume_off);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns true without calling super so the menu is still shown.
        return true;
    }

    /**
     * The icon follows the current preference. Callers that toggle the preference afterwards pass
     * the pair swapped.
     */
    protected void updateVolumeIcon(int onIconRes, int offIconRes) {
        if(prefs.isAutoPlaySound()){
            volumeMenuItem.setIcon(AppUtils.getDrawable(this, onIconRes));
        }else{
            volumeMenuItem.setIcon(AppUtils.getDrawable(this, offIconRes));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handle on click event raised from item in ListView
     * @param parent - The AdapterView where the click happened
     * @param view - The view within the AdapterView that was clicked (this will be a view provided by the adapter)
     * @param index - The position of the clicked item
     * @param id - The row id of the item that was clicked
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        // Stop current playing
        playState = stateIdle;

        // Start from selected position
        if(currentIndex != index){
            // Mark it to start playing from that item
            paused = false;
            currentIndex = index;
            // Highlight current item
            phraseAdapter.setSelectedPosition(index);
            phraseAdapter.notifyDataSetChanged();
        }

        // Stop current playing at last item
        if(mediaPlayer != null && mediaPlayer.isPlaying()){
            // Only a player that is actually playing is stopped here.
            releasePlayer();
        }

        // Reset icons before playing
        volumeButton.setImageResource(R.drawable.ic_volume1);
        // Play sound from .mp3 file
        playRawByName(null);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        try {
            // In auto-play the player is freed inline rather than through releasePlayer, so the
            // playing-state icons are not reset between items.
            if(playState == stateAutoPlay){
                // Release current sound
                if (mediaPlayer != null) {
                    mediaPlayer.reset();
                    mediaPlayer.release();
                    mediaPlayer.setOnCompletionListener(null);
                    mediaPlayer = null;
                }
                // Play next sound
                playNextItem();
            }else if(playState == stateIdle){
                // Completed to play all
                // Release
                releasePlayer();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // releasePlayer also resets the icons, so a failure leaves the controls idle.
            releasePlayer();
        }
    }

    @Override
    protected void releasePlayer() {
        // Icons are reset only when a player existed.
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer = null;

            // Reset icons
            if(playButton != null) {
                playButton.setImageResource(R.drawable.ic_play_new);
            }
            if(playAllButton != null) {
                playAllButton.setImageResource(R.drawable.ic_play_all);
            }
            if(volumeButton != null) {
                volumeButton.setImageResource(R.drawable.ic_volume);
            }
            if(slowButton != null) {
                slowButton.setImageResource(R.drawable.ic_slow);
            }
        }
    }

    @Override
    protected void playRawByName(String defaultName) {
        // Auto play sound if autoplay is enable
        if(prefs.isAutoPlaySound()){
            // A null name is replaced by the current item's audio name, with the index clamped to
            // the last item.
            if(phrases != null && phrases.size() > 0){
                // Check current index in list
                if(currentIndex >= phrases.size()){
                    currentIndex = phrases.size() - 1;
                }
                // Get voice name to play
                defaultName = phrases.get(currentIndex).audio;
            }
            if(!AppUtils.isEmptyOrNull(defaultName)){
                // Play from .mp3 file
                int resID = getResources().getIdentifier(defaultName, "raw", getPackageName());
                // Without a raw resource, the romanization is spoken by text to speech.
                if(resID != 0){
                    playRawResource(resID, this);
                }else{
                    // Play using Text To Speech
                    speakText(phrases.get(currentIndex).romanization, this, true);
                }
                // Set current position
                if (phraseAdapter != null) {
                    phraseAdapter.setSelectedPosition(currentIndex);
                    phraseAdapter.notifyDataSetChanged();
                }
            }
        }else{
            // With autoplay off nothing plays. The pressed icons set by callers show for 500 ms,
            // then reset.
            handler.postDelayed(() -> {
                resetControlIcons();
            }, 500);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if(volumeMenuItem != null) {
                updateVolumeIcon(R.drawable.ic_action_volume_up, R.drawable.ic_action_volume_off);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btnPlay){
            // Stop playing all
            playState = stateIdle;

            // Release sound pool
            releaseSoundPool();

            // Release current player
            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                releasePlayer();
            }

            // Only the single-play icon changes here. The index is clamped before reading the
            // item.
            if(phrases != null && phrases.size() > 0){
                // Reset all other icons - for safe
                playButton.setImageResource(R.drawable.ic_pause_footer);

                // Check current index in list
                if(currentIndex >= phrases.size()){
                    currentIndex = phrases.size() - 1;
                }
                // Play from .mp3 file
                handleRecordResult(autoStart, phrases.get(currentIndex).audio);
            }

        }else if(v.getId() == R.id.btnVoice){
            releaseSoundPool();
            // Release current player
            releasePlayer();
            // Open record activity
            if(phrases != null && phrases.size() > 0){
                // Check current index in list
                if(currentIndex >= phrases.size()){
                    currentIndex = phrases.size() - 1;
                }
                Item item = phrases.get(currentIndex);
                Intent intent = new Intent(this, RecordActivity.class);
                // The phrase fields go to RecordActivity as extras under these keys.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("korean", item.japanese);
                intent.putExtra("korean1", item.romanization);
                intent.putExtra("english", item.english);
                intent.putExtra("audio", item.audio);
                startActivity(intent);
            }
        }else if(v.getId() == R.id.btnPlayAll){
            releaseSoundPool();
            // Release current player
            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                releasePlayer();
            }

            // Check if selected list is not null
            if(phrases != null && phrases.size() > 0){
                // Toggle: a second press only switches to idle, so the current item finishes and
                // onCompletion then releases the player.
                if(playState != stateAutoPlay){
                    // Play sound for list from current position
                    playAllButton.setImageResource(R.drawable.ic_pause_footer);
                    // Don't have sound to play - just play TTS
                    playRawByName(null);
                    // Mark it to auto play all items in list
                    playState = stateAutoPlay;
                }else{
                    // Stop playing
                    playState = stateIdle;
                }
            }
        }else if(v.getId() == R.id.btnSlow){
            // Stop playing all
            playState = stateIdle;
            // Release current player
            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                releasePlayer();
            }

            // Release sound pool
            releaseSoundPool();

            // On API 23 and up, slowPlayback is true only while playRawByName runs. Older versions
            // slow raw resources through SoundPool instead, with no text-to-speech fallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                slowPlayback = true;
                slowButton.setImageResource(R.drawable.ic_slow1);
                playRawByName(null);
                slowPlayback = false;
            }else{
                if(phrases != null && phrases.size() > 0){
                    // Check current index in list
                    if(currentIndex >= phrases.size()){
                        currentIndex = phrases.size() - 1;
                    }

                    slowButton.setImageResource(R.drawable.ic_slow1);

                    int resID = getResources().getIdentifier(phrases.get(currentIndex).audio, "raw", getPackageName());
                    if(resID != 0){
                        // Load sound
                        loadSound(resID);
                        // Set current position
                        if (phraseAdapter != null) {
                            phraseAdapter.setSelectedPosition(currentIndex);
                            phraseAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        }else if(v.getId() == R.id.btnVolume){
            // Stop playing all
            playState = stateIdle;

            // Release sound pool
            releaseSoundPool();

            // Release current player
            if(mediaPlayer != null && mediaPlayer.isPlaying()){
                releasePlayer();
            }

            // Reset all other icons - for safe
            volumeButton.setImageResource(R.drawable.ic_volume1);
            // Don't have sound to play
            playRawByName(null);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        if(menuId == android.R.id.home){
            finish();
            // Must follow finish() to replace the default exit animation.
            overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
        }else if(menuId == R.id.action_volume) {
            // Handle auto play sound
            updateVolumeIcon(R.drawable.ic_action_volume_off, R.drawable.ic_action_volume_up);
            prefs.setAutoPlaySound(!prefs.isAutoPlaySound());
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The pool is freed whenever the screen stops.
        releaseSoundPool();
    }
}
