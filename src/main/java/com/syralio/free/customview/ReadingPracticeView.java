/*
 * Runs a reading exercise in which the user rebuilds a target text by tapping shuffled tiles in
 * order. setData splits the cleaned target into word or character tiles and keeps an unshuffled
 * copy whose size sets how many picks finish the exercise. It then shuffles the tiles into the
 * adapter and clears the answer. Each pick adds a chip to the answer row and records its value and
 * grid position, and delete pops both in step. On the last pick the joined answer is compared with
 * the target and reported through the callback.
 */
package com.syralio.free.customview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syralio.japanese.R;

import app.adapter.TileAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import app.japanese.AppUtils;

public class ReadingPracticeView extends PracticeView implements View.OnClickListener, TileAdapter.TileListener {
    private FlowLayout            answerLayout;
    private LinearLayout          answerContainer;
    private StaggeredTextGridView tileGrid;
    private TileAdapter           tileAdapter;
    /**
     * Picks made so far. It is compared with the tile count to detect the final pick, and delete
     * decrements it.
     */
    private int                   answerCount   = 0;
    private ArrayList<String>     tiles;
    private StringBuilder         answerBuilder = null;
    /**
     * Only its size is read, as the number of picks that completes an answer.
     */
    private ArrayList<String>     sourceTiles;
    /**
     * Picked values in tap order; this order forms the submitted answer.
     */
    private final List<String>  pickedTiles   = new ArrayList<>();
    /**
     * Parallel to pickedTiles: entry i is the grid position of the i-th pick, so delete can return
     * that exact tile.
     */
    private final List<Integer> pickedIndices = new ArrayList<>();

    public ReadingPracticeView(Context context) {
        super(context);
        inflateLayout(R.layout.practice_reading);
        initViews();
    }

    /**
     * Scans from the last chip so that, among chips with equal text, the most recent one is found.
     * Returns -1 when none matches.
     */
    private int findAnswerIndex(String value) {
        for (int i = answerLayout.getChildCount() - 1; i >= 0; i--) {
            if (value.equals(((TextView) answerLayout.getChildAt(i)).getText()
                                                                    .toString())) return i;
        }
        return -1;
    }

    private void initViews() {
        answerLayout = findViewById(R.id.flowLayout);
        answerContainer = findViewById(R.id.include6);
        tileGrid = findViewById(R.id.staggeredTextView);
        findViewById(R.id.tvDel).setOnClickListener(this);
        tiles = new ArrayList<>();
        tileAdapter = new TileAdapter(getContext(), tiles);
        tileAdapter.setTileListener(this);
        tileGrid.setAdapter(tileAdapter);
    }

    /**
     * Clears the answer row and picked values and rebinds the adapter so every tile shows again.
     * pickedIndices is cleared separately by setData.
     */
    private void resetAnswer() {
        answerContainer.setBackgroundResource(R.drawable.bg_phrase_answer_quiz4);
        answerLayout.removeAllViews();
        if (pickedTiles != null) pickedTiles.clear();
        answerCount = 0;
        answerBuilder = new StringBuilder();
        tileGrid.clear();
        tileGrid.refresh();
        tileGrid.setAdapter(tileAdapter);
    }

    @Override public void onTileSelected(String value, int position) {
        TextView child = new TextView(getContext());
        pickedIndices.add(position);
        child.setText(value);
        child.setBackgroundResource(R.drawable.selector_items);
        child.setGravity(Gravity.CENTER);
        ViewGroup.MarginLayoutParams params = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = 7;
        params.bottomMargin = 7;
        child.setLayoutParams(params);
        DisplayMetrics dm = AppUtils.getDisplayMetrics(getContext());
        // Chip size follows screen width: with widthPixels 1080, width is 864, padding 21 and
        // minimum width 108.
        int width = (int) (0.8 * dm.widthPixels);
        int padding = (int) ((0.1 * width) / 4);
        child.setPadding(padding, padding, padding, padding);
        child.setMinWidth(width / 8);
        child.setTextColor(AppUtils.getColor(getContext(), R.color.quiz_text_color));
        answerLayout.addView(child, params);
        pickedTiles.add(value);
        // answerCount is incremented only after this check, so with two tiles the first pick sees
        // 0 and the second sees 1, which triggers scoring.
        if (answerCount >= sourceTiles.size() - 1) {
            answerBuilder = new StringBuilder();
            for (String answer : pickedTiles) {
                answerBuilder.append(answer);
                // Long targets were split on spaces, so spaces are put back between words; trim
                // drops the trailing one before the exact comparison.
                if (target.length() >= 10) answerBuilder.append(" ");
            }
            if (callback != null) {
                setEnableClick(false);
                callback.onResult(answerBuilder.toString().trim().equals(target));
            }
        }
        answerCount++;
    }

    @Override public void onClick(View view) {
        // Undoes only the latest pick, whose value and position are the last entries of the two
        // parallel lists.
        if (view.getId() == R.id.tvDel && pickedTiles.size() > 0) {
            String removed = pickedTiles.get(pickedTiles.size() - 1);
            int index = pickedIndices.get(pickedIndices.size() - 1);
            TextView btn = tileGrid.getItemView(index);
            pickedIndices.remove(pickedIndices.size() - 1);
            answerLayout.removeView(answerLayout.getChildAt(findAnswerIndex(removed)));
            pickedTiles.remove(pickedTiles.size() - 1);
            answerCount--;
            answerBuilder = new StringBuilder();
            // Returns the value and its grid view to the adapter so the tile can be picked again.
            tileAdapter.removeTile(removed, index, btn);
        }
    }

    public void setData(String target) {
        if (pickedIndices != null) pickedIndices.clear();
        this.target = AppUtils.cleanText(target);
        if (tiles == null) {
            tiles = new ArrayList<>();
        } else {
            tiles.clear();
        }
        // Long targets are split into words, short ones into single characters.
        if (this.target.length() >= 10) {
            String[] words = this.target.split(" ");
            tiles.addAll(Arrays.asList(words));
        } else {
            for (int i = 0; i < this.target.length(); i++) {
                tiles.add(String.valueOf(this.target.charAt(i)));
            }
        }
        sourceTiles = new ArrayList<>(tiles);
        // A time-based seed gives a different tile order on each call.
        long seed = System.nanoTime();
        Collections.shuffle(tiles, new Random(seed));
        tileAdapter.setTiles(tiles);
        tileAdapter.notifyDataSetChanged();
        // Runs after setTiles so the grid rebinds with the new tiles and any previous answer is
        // discarded.
        resetAnswer();
    }

    public void setEnableClick(boolean enable) {
        findViewById(R.id.tvDel).setClickable(enable);
    }
}
