/*
 * Runs a writing exercise in which the user spells a target by tapping shuffled character tiles.
 * setData takes the first line of its input as the target, creates the typed buffer and position
 * list, and rebinds the grid. It must run before any tap or delete, since both use that buffer.
 * Each tap appends a character and its grid position, and delete pops both. Once the typed length
 * equals the trimmed target length, the answer is checked ignoring case and reported.
 */
package com.syralio.free.customview;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.syralio.japanese.R;

import app.adapter.TileAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import app.japanese.AppUtils;

public class WritingPracticeView extends PracticeView implements TileAdapter.TileListener, View.OnClickListener {
    private TextView              answerText;
    private StaggeredTextGridView tileGrid;
    private TileAdapter           tileAdapter;
    private ArrayList<String>     tiles;
    private StringBuilder         typedText;
    /**
     * Grid position of each typed character, in order, so delete can restore the exact tile.
     */
    private List<Integer>         tileIndices;

    public WritingPracticeView(Context context) {
        super(context);
        inflateLayout(R.layout.practice_writing);
        initViews();
    }

    private void initViews() {
        TextView deleteButton = findViewById(R.id.tvDel);
        answerText = findViewById(R.id.editAnswer);
        // TYPE_NULL keeps the soft keyboard away, so text enters only through tiles.
        answerText.setInputType(InputType.TYPE_NULL);
        tileGrid = findViewById(R.id.staggeredTextView);
        if (tiles == null) tiles = new ArrayList<>();
        tileAdapter = new TileAdapter(getContext(), tiles);
        tileAdapter.setTileListener(this);
        tileGrid.setAdapter(tileAdapter);
        deleteButton.setOnClickListener(this);
    }

    @Override public void onTileSelected(String selectedChar, int position) {
        typedText.append(selectedChar);
        tileIndices.add(position);
        typedAnswer = typedText.toString();
        answerText.setText(typedAnswer);
        // With target "abc" the result is reported on the third tap, when both lengths are 3.
        if (typedAnswer.length() == target.trim().length() && callback != null) {
            setEnableClick(false);
            callback.onResult(typedAnswer.equalsIgnoreCase(target.trim()));
        }
    }

    @Override public void onClick(View view) {
        if (view.getId() == R.id.tvDel && typedText.length() >= 1) {
            // Only the last typed character is undone, along with its recorded grid position.
            String removedTile = String.valueOf(typedText.charAt(typedText.length() - 1));
            int removedIndex = tileIndices.get(tileIndices.size() - 1);
            TextView removedButton = tileGrid.getItemView(removedIndex);
            typedText.deleteCharAt(typedText.length() - 1);
            tileIndices.remove(tileIndices.size() - 1);
            if (!AppUtils.isEmptyOrNull(removedTile)) tileAdapter.removeTile(removedTile, removedIndex, removedButton);
            answerText.setText(typedText.toString());
        }
    }

    public void setData(String answer) {
        // Only the text before the first newline becomes the target; later lines are ignored.
        String[] parts = answer.split("\n");
        target = AppUtils.cleanText(parts[0]);
        typedText = new StringBuilder();
        answerText.setText(null);
        if (tileIndices == null) {
            tileIndices = new ArrayList<>();
        } else {
            tileIndices.clear();
        }
        if (tiles == null) {
            tiles = new ArrayList<>();
        } else {
            tiles.clear();
        }
        for (int i = 0; i < target.length(); i++) {
            tiles.add(String.valueOf(target.charAt(i)));
        }
        long seed = System.nanoTime();
        Collections.shuffle(tiles, new Random(seed));
        tileAdapter.setTiles(tiles);
        // Clearing and rebinding the grid shows the new shuffled tiles in full.
        tileGrid.clear();
        tileGrid.refresh();
        tileGrid.setAdapter(tileAdapter);
        answerText.setHint("How to write");
    }

    public void setEnableClick(boolean enable) {
        findViewById(R.id.tvDel).setClickable(enable);
    }
}
