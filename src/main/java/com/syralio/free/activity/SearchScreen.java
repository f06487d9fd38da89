package com.syralio.free.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.adapter.WordAdapter;
import app.japanese.AppUtils;
import app.japanese.ResultCallback;

import app.model.BaseItem;
import app.model.Item;

import com.syralio.japanese.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Phrase list that narrows to items whose English text contains the typed query, ignoring case.
 * Data arrives asynchronously through onResults.
 */
public class SearchScreen extends AudioListActivity implements ResultCallback{
    private EditText searchInput;
    private TextView emptyView;
    /**
     * A set, so an item equal to one already held is dropped. Item's equals and hashCode decide
     * this, and iteration order is not the load order.
     */
    private Set<Item> allItems;

    public void setupSearch() {
        // Get reference to views
        searchInput = findViewById(R.id.editSearch);

        // Set up watcher to update ListView when search text changes
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Not used
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Not used
            }

            @Override
            public void onTextChanged(CharSequence query, int start, int before, int count) {
                // This method is called to notify you that, within query,
                // the count characters beginning at start have just replaced old text that had length before
                if(allItems == null || allItems.size() <= 0) return;

                // phrases is the list the adapter shows, so it is emptied and rebuilt on each
                // keystroke. Before any data has loaded, the early return leaves it untouched.
                phrases.clear();
                try {
                    if (query == null || query.length() == 0) {
                        // Add all items if the query is empty
                        phrases.addAll(allItems);
                    } else {
                        // Filter items based on the query
                        for (Item item : allItems) {
                            // Plain substring match on the English field only. For example, "ank"
                            // matches "Thank you".
                            if (item.english.toLowerCase().contains(query.toString().toLowerCase())) {
                                phrases.add(item);
                            }
                        }
                    }

                    // Update adapter with filtered items
                    phraseAdapter.setQuery(query != null ? query.toString().toLowerCase() : "");
                    // The adapter gets the same lowercased query that was used for matching, or ""
                    // when the field is empty.
                    phraseAdapter.setItems(phrases);
                    phraseAdapter.notifyDataSetChanged();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
        });

        // Initialize empty view
        emptyView = findViewById(R.id.empty);

        // Initialize other views and load data
        initViews();

        // Must exist before the async load starts, because onResults adds into it without a null
        // check.
        if(allItems == null){
            allItems = new HashSet<>();
        }

        // Results come back through onResults.
        AppUtils.runAsync(this, 2, -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Any failure during setup is only printed, which can leave the screen partly built.
            super.onCreate(savedInstanceState);
            setContentView(R.layout.search_screen);
            setupSearch();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hook method called to initialize the contents of the Activity's standard options menu.
     * You should place your menu items in to menu.
     * This is only called once, the first time the options menu is displayed.
     * To update the menu every time it is displayed, see onPrepareOptionsMenu(Menu).
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResults(ArrayList<? extends BaseItem> items, String... args) {
        if(items != null && items.size() > 0){
            if(phrases == null){
                phrases = new ArrayList<>();
            }

            // Unchecked cast: the elements are read as Item from here on.
            allItems.addAll((Collection<? extends Item>) items);
            phrases.addAll(allItems);

            // A new adapter replaces any earlier one. The text watcher works on this adapter, so
            // filtering only shows once data has loaded.
            phraseAdapter = new WordAdapter(this, phrases);
            listView.setAdapter(phraseAdapter);
            // The search field accepts touch focus only after items exist.
            searchInput.setFocusableInTouchMode(true);
            emptyView.setVisibility(View.GONE);
        }else{
            phrases = new ArrayList<>();
            emptyView.setVisibility(View.VISIBLE);
        }

        // Hide progress bar
        progressBar.setVisibility(View.GONE);
    }
}
