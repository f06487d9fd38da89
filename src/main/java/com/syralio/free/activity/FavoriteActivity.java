/*
 * Lists the user's favourite items with the same layout and adapter as the category screen, and
 * shows an empty view when none load. loadFavorites starts an async load of kind 1 with no
 * category (-1). onResults fills phrases, toggles the empty view and hides the progress bar
 * whether or not anything came back. An item id passed in bundle_path is selected and scrolled to
 * once. The quiz menu entries open only when at least four items are loaded.
 */
package com.syralio.free.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.adapter.WordAdapter;
import com.syralio.japanese.R;
import app.japanese.AppUtils;
import app.japanese.ResultCallback;
import app.model.BaseItem;
import app.model.Item;

import java.util.ArrayList;
import java.util.Collection;

public class FavoriteActivity extends AudioListActivity implements ResultCallback {

    private TextView emptyView;
    private int pathId = 0;

    public void loadFavorites() {
        // emptyView has to be looked up after setContentView and before the load starts, because
        // onResults writes to it.
        emptyView = findViewById(R.id.empty);
        initViews();
        AppUtils.runAsync(this, 1, -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            Bundle bundle = getIntent().getExtras();
            // With no extras, pathId stays 0 and nothing is highlighted.
            if (bundle != null) pathId = bundle.getInt("bundle_path");

            setContentView(R.layout.detail_screen);
            loadFavorites();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        // The practice entry is always hidden for favourites.
        menu.findItem(R.id.action_quiz3).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    private void startQuiz(Class<?> screen) {
        // phrases stays null until the first non-empty result. With three favourites, for example,
        // the toast is shown and no quiz opens.
        if (phrases != null && phrases.size() >= 4) {
            Intent intent = new Intent(this, screen);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Favourites are marked by a bundle_fav_id string instead of a bundle_id int.
            intent.putExtra("bundle_fav_id", "0");
            intent.putExtra("bundle_title", title);
            startActivity(intent);
        } else {
            Toast.makeText(this, "It takes at least 4 sentences.", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == R.id.action_quiz1) {
                startQuiz(QuizActivity.class);
            } else if (id == R.id.action_quiz2) {
                startQuiz(QuizActivity1.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResults(ArrayList<? extends BaseItem> list, String... params) {
        if (list != null && list.size() > 0) {
            if (phrases == null) phrases = new ArrayList<>();
            phrases.addAll((Collection<? extends Item>) list);
            phraseAdapter = new WordAdapter(this, phrases);
            listView.setAdapter(phraseAdapter);
            emptyView.setVisibility(View.GONE);

            // Highlight and scroll to the item given by pathId once after load.
            if (pathId != 0) {
                // The title is set to "Favorites" only when the screen was opened with an item id.
                setTitle("Favorites");
                int position = findIndexById(phrases, pathId);
                if (position != -1) {
                    phraseAdapter.setSelectedPosition(position);
                    phraseAdapter.notifyDataSetChanged();
                    listView.smoothScrollToPosition(position);
                }
                pathId = 0;
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
        // This runs in both branches, so the progress bar hides even when the list is empty.
        // DetailScreen hides it only after a non-empty result.
        progressBar.setVisibility(View.GONE);
    }

}
