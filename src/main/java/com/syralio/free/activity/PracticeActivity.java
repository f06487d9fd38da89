/*
 * Practice hub for a category or for favourites, with four skill rows whose rating bars show
 * scores from a Statistic. Unless a favourites id was passed, onResume requests the statistics
 * with load kind 4 for the category, so scores refresh every time the screen returns. onResults
 * stores the first result and sets the four bars. Tapping a row opens PracticeDetail with a level
 * number, that skill's score and the stored mistakes. The menu shows today's goal count from
 * prefs, which is also refreshed on resume.
 */
package com.syralio.free.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.activity.AudioActivity;
import com.syralio.japanese.R;
import app.japanese.AppUtils;
import app.japanese.ResultCallback;
import app.model.BaseItem;
import app.model.Statistic;

import java.util.ArrayList;

public class PracticeActivity extends AudioActivity implements ResultCallback {

    private Statistic practiceStats;
    /**
     * getInt returns 0 when the extra is missing, so only an explicit -1 is treated as "no
     * category".
     */
    private int bundleId;
    private String favId;
    private RatingBar listeningRatingBar, speakingRatingBar, readingRatingBar, writingRatingBar;
    private TextView targetView;

    /**
     * practiceStats must be loaded before this runs; only onResults assigns it, and onClick opens
     * no level before then.
     */
    private void startPracticeDetail(int level, int total) {
        Intent intent = new Intent(this, PracticeDetail.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("index", level);
        intent.putExtra("point", total);
        intent.putExtra("mistake", practiceStats.mistake);
        if (favId != null) intent.putExtra("favId", favId);
        // A bundleId of -1 means no category, so the extra is left out.
        if (bundleId != -1) intent.putExtra("bundle_id", bundleId);
        intent.putExtra("cateName", title);
        startActivity(intent);
    }

    public void setupViews() {
        setupToolbar(title + " practice");
        setupBackButton();
        ConstraintLayout listeningRow = findViewById(R.id.constraintLayout);
        ConstraintLayout writingRow = findViewById(R.id.constraintLayout2);
        ConstraintLayout speakingRow = findViewById(R.id.constraintLayout4);
        ConstraintLayout readingRow = findViewById(R.id.constraintLayout3);
        listeningRatingBar = findViewById(R.id.ratingBar);
        speakingRatingBar = findViewById(R.id.ratingBar2);
        readingRatingBar = findViewById(R.id.ratingBar3);
        writingRatingBar = findViewById(R.id.ratingBar4);

        listeningRow.setOnClickListener(this);
        writingRow.setOnClickListener(this);
        readingRow.setOnClickListener(this);
        speakingRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int level = 0;
        int total = 0;
        int id = v.getId();
        // Until the statistics arrive (and for favourites, which load none) no level opens.
        if (practiceStats == null) return;
        // Level numbers do not follow the row ids: listening is 1, writing 2, speaking 3 and
        // reading 4. Any id not matched above, including the speaking row, falls to level 3.
        if (id == R.id.constraintLayout) {
            level = 1;
            total = practiceStats.listening;
        } else if (id == R.id.constraintLayout2) {
            level = 2;
            total = practiceStats.writing;
        } else if (id == R.id.constraintLayout3) {
            level = 4;
            total = practiceStats.reading;
        } else {
            level = 3;
            total = practiceStats.speaking;
        }
        startPracticeDetail(level, total);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("bundle_title");
            bundleId = bundle.getInt("bundle_id");
            favId = bundle.getString("bundle_fav_id");
        }
        setContentView(R.layout.practice);
        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.practice, menu);
        // The goal text sits in the action view of the menu item and exists only after this runs.
        // That is why onResume checks targetView for null.
        targetView = menu.findItem(R.id.action_target).getActionView().findViewById(R.id.tvTitle);
        targetView.setText(String.valueOf(prefs.getGoalCount(AppUtils.getTodayKey())));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The load runs on every resume, not only the first. For favourites it is skipped, so
        // practiceStats stays null and row taps do nothing.
        if (favId == null) AppUtils.runAsync(this, 4, bundleId);
        if (targetView != null) targetView.setText(String.valueOf(prefs.getGoalCount(AppUtils.getTodayKey())));
    }

    @Override
    public void onResults(ArrayList<? extends BaseItem> list, String... params) {
        if (list != null && list.size() > 0) {
            // Only the first element is used, and the cast assumes load kind 4 returns Statistic
            // objects.
            practiceStats = (Statistic) list.get(0);
            // Each skill score is used directly as that bar's star rating.
            listeningRatingBar.setRating(practiceStats.listening);
            speakingRatingBar.setRating(practiceStats.speaking);
            readingRatingBar.setRating(practiceStats.reading);
            writingRatingBar.setRating(practiceStats.writing);
        }
    }
}
