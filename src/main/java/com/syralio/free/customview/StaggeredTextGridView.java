/*
 * Turns a TileAdapter into the children of a FlowLayout. setAdapter rebuilds every child from the
 * adapter in one pass, and afterwards callers look tiles up by adapter position.
 */
package com.syralio.free.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.adapter.TileAdapter;

/**
 * Shows the tiles of a TileAdapter in wrapped lines, one text view per tile in tile order.
 */
public class StaggeredTextGridView extends FlowLayout {
    private TileAdapter mAdapter;

    public StaggeredTextGridView(Context context) {
        super(context);
    }

    public StaggeredTextGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(TileAdapter adapter) {
        mAdapter = adapter;
        clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            // No convertView is passed, so the adapter builds a fresh view for every tile. Child
            // order then equals adapter position, which getItemView relies on.
            addView(adapter.getView(i, null, this));
        }
    }

    public void clear() {
        removeAllViews();
    }

    public void refresh() {
        requestLayout();
        invalidate();
    }

    public TextView getItemView(int index) {
        // The cast holds only while every child is a TextView, as the adapter's views are when
        // they were all added by setAdapter.
        return (TextView) getChildAt(index);
    }
}
