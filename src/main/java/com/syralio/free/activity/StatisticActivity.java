package com.syralio.free.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.activity.AudioActivity;
import app.adapter.StatisticAdapter;
import app.japanese.AchievementProvider;
import app.japanese.AppUtils;
import app.japanese.ResultCallback;

import com.syralio.japanese.R;

import app.model.Achievement;
import app.model.BaseItem;
import app.model.Statistic;

import java.util.ArrayList;
import java.util.List;

/**
 * Achievement list whose progress comes from one Statistic record. Completed entries are listed
 * first.
 */
public class StatisticActivity extends AudioActivity implements ResultCallback{
    private RecyclerView recyclerView;
    private List<Achievement> items;
    /**
     * Sum of listening, speaking, reading and writing. It is kept here because the options menu may
     * be created before or after the results arrive.
     */
    private int totalAmount;
    private TextView totalView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.statistic);
            initViews();
            loadItems();
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Initialize shared views
     */
    public void initViews() {
        setupToolbar(getString(R.string.statistic));
        setupNavigation();

        progressBar = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    public void loadItems() {
        // Get list of achievements
        items = new AchievementProvider().getAchievements();
        // Results arrive in onResults, which replaces the list assigned above.
        AppUtils.runAsync(this, 4, -2);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.statistic, menu);
        // totalView stays null until the menu exists, which is why onResults checks it before
        // writing.
        totalView  = menu.findItem(R.id.action_stat).getActionView().findViewById(R.id.tvTitle);
        totalView.setText(String.valueOf(totalAmount));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResults(ArrayList<? extends BaseItem> items, String... args) {
        // Load data
        if(items != null && items.size() > 0){
            // Only the first result is used, and it must be a Statistic.
            Statistic statistic  = (Statistic) items.get(0);
            // mistake is left out of the total. For example, counts 3, 2, 0 and 1 give 6.
            totalAmount = statistic.listening + statistic.speaking + statistic.reading + statistic.writing;

            if(totalView != null){
                totalView.setText(String.valueOf(totalAmount));
            }

            // Fill with data
            this.items = new ArrayList<Achievement>();
            fillItems(statistic);

            // Load data to adapter
            StatisticAdapter adapter = new StatisticAdapter(this.items);
            // Set adapter to list
            recyclerView.setAdapter(adapter);
        }

        // Hide progress bar
        progressBar.setVisibility(View.GONE);
    }

    private void fillItems(Statistic statistic) {
        // Load achievements from items list
        List<Achievement> list = new AchievementProvider().getAchievements();
        String goal = AppUtils.getStoredDates(this, true);
        System.out.println("goal " + goal);

        int curAmount = 0;
        if(goal != null){
            prefs.setGoalComplete(goal);

            // Number of comma-separated entries in the stored string. For example, "d1,d2,d3"
            // gives 3.
            curAmount  = goal.split(",").length;
        }
        System.out.println("curAmount " + curAmount);

        // Update number of achievement
        int totalIndex = 0;
        // Unlocked achievements are inserted at totalIndex, so they stay in provider order ahead
        // of the rest. For example, A (done), B, C (done) becomes A, C, B.
        for (Achievement achievement : list) {
            // Update number of progress
            if(achievement.type == 1) {
                achievement.progress = statistic.listening;
            } else if(achievement.type == 2) {
                achievement.progress = statistic.speaking;
            } else if(achievement.type == 3) {
                achievement.progress = statistic.reading;
            } else if(achievement.type == 4) {
                achievement.progress = statistic.writing;
            } else if(achievement.type == 5) {
                achievement.progress = statistic.mistake;
            }else{
                // Any type outside 1 to 5 measures progress by the stored-dates count.
                achievement.progress = curAmount;
            }

            // Add achievements
            if (achievement.progress >= achievement.target) {
                // Achievement is completed
                achievement.unlocked = true;
                // Add completed achievements at first, then progress achievements
                items.add(totalIndex++, achievement);
            } else {
                // Achievement is in progress
                items.add(achievement);
            }
        }
    }

}
