/*
 * Shows the items of one category in a list and offers menu entries that open quiz and practice
 * screens for the same category. onCreate reads the category id, title and an optional item id
 * from the intent extras, inflates the layout and calls loadContent. loadContent starts an async
 * load through AppUtils.runAsync, and the result comes back in onResults. onResults appends the
 * items to the inherited phrases list, rebuilds the adapter and, if an item id was passed, selects
 * and scrolls to that item once.
 */
package com.syralio.free.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.adapter.WordAdapter;
import com.syralio.japanese.R;
import app.config.CategoryProvider;
import app.japanese.AppUtils;
import app.japanese.ResultCallback;
import app.model.BaseItem;
import app.model.Category;
import app.model.Item;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class DetailScreen extends AudioListActivity implements ResultCallback {

    /**
     * A pathId of 0 means no item to highlight. onResults resets it to 0 after one use, so a later
     * result batch does not scroll the list again.
     */
    private int bundleId, pathId = 0;

    public void loadContent() {
        // Views are set up before the load starts, because onResults writes to listView,
        // progressBar and the adapter.
        initViews();
        // This screen passes load kind 0 with the category id. FavoriteActivity passes 1 and
        // PracticeActivity passes 4, and this activity receives the result as the callback.
        AppUtils.runAsync(this, 0, bundleId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            super.onCreate(savedInstanceState);
            Bundle bundle = getIntent().getExtras();
            // Without extras the layout is never set, so the screen stays blank and no load
            // starts.
            if (bundle == null) return;
            bundleId = bundle.getInt("bundle_id");
            title = bundle.getString("bundle_title");
            pathId = bundle.getInt("bundle_path");

            setContentView(R.layout.detail_screen);
            loadContent();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_detail, menu);
        // For category id 0 the practice entry (action_quiz3, which opens PracticeActivity) is
        // hidden.
        if (bundleId == 0) menu.findItem(R.id.action_quiz3).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    private void startScreen(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        // The next screen gets only the category id and the current title. pathId is not passed
        // on.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("bundle_id", bundleId);
        intent.putExtra("bundle_title", title);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_quiz1) {
            startScreen(QuizActivity.class);
        } else if (id == R.id.action_quiz2) {
            startScreen(QuizActivity1.class);
        } else if (id == R.id.action_quiz3) {
            startScreen(PracticeActivity.class);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResults(ArrayList<? extends BaseItem> list, String... params) {
        if (list != null && list.size() > 0) {
            if (phrases == null) phrases = new ArrayList<>();
            // This cast assumes the loader returns Item objects for this load kind. Items are
            // appended rather than replaced, so a second callback would grow the list.
            phrases.addAll((Collection<? extends Item>) list);
            phraseAdapter = new WordAdapter(this, phrases);
            listView.setAdapter(phraseAdapter);
            progressBar.setVisibility(View.GONE);

            // Highlight and scroll to the item given by pathId once after load.
            if (pathId != 0) {
                List<Category> categories = new CategoryProvider().getCategories();
                // The category is found by using bundleId as a list index, which only works if
                // category ids match their positions in CategoryProvider's list. The title is then
                // replaced with that category's title.
                Category c = categories.get(bundleId);
                setTitle(title = c.title);
                // findIndexById gives -1 when no item has pathId. In that case nothing is
                // selected, but pathId is still cleared below.
                int position = findIndexById(phrases, pathId);
                if (position != -1) {
                    phraseAdapter.setSelectedPosition(position);
                    phraseAdapter.notifyDataSetChanged();
                    listView.smoothScrollToPosition(position);
                }
                pathId = 0;
            }
        }
    }
}
