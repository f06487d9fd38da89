/*
 * Measures each visible child, hands its measured size and margins to the FlexAlgorithm helpers to
 * break them into lines and position those lines, and keeps the resulting lines for onLayout. The
 * lines list is the state shared by the two passes: onMeasure rebuilds it and onLayout only reads
 * it, so children are placed as the last measure decided. Children carry this class's
 * LayoutParams, which the generate and check overrides provide, and onLayout reads their margins
 * by casting to them.
 */
package com.syralio.free.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.flexbox.FlexAlgorithm;
import app.flexbox.FlexConfig;
import app.flexbox.FlexItem;
import app.flexbox.FlexLine;

/**
 * Lays out its children left to right and wraps them into a new line when the width is used up.
 */
public class FlowLayout extends ViewGroup {
    /**
     * Holds only children that were not GONE at the last measure; a child made visible later gets
     * no position until the next measure.
     */
    private final List<FlexLine> lines = new ArrayList<>();

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        FlexConfig config = new FlexConfig();
        // An unspecified width mode means no limit, so Integer.MAX_VALUE keeps every child on one
        // line. Otherwise the padding is taken off first, e.g. a 300px spec with 16px padding on
        // each side leaves 268px for the lines.
        config.setWidth(widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - horizontalPadding);
        List<FlexItem> items = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // measureChildWithMargins takes this layout's padding and the child's margins off the
            // specs itself, and it counts no space as used by earlier children.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            LayoutParams params = (LayoutParams) child.getLayoutParams();
            FlexItem item = new FlexItem(config, child);
            item.setWidthRaw(child.getMeasuredWidth());
            item.setHeightRaw(child.getMeasuredHeight());
            item.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin);
            items.add(item);
        }
        // The list is cleared first because a view can be measured several times before one
        // layout, and stale lines would otherwise pile up.
        lines.clear();
        FlexAlgorithm.breakIntoLines(items, lines, config);
        FlexAlgorithm.computeLinePositions(lines);
        int contentWidth = 0;
        // Content width is the widest line's main size rather than the configured width, so a few
        // short tiles can report less than the available width under a non-exact mode.
        for (FlexLine line : lines) contentWidth = Math.max(contentWidth, line.getMainSize());
        FlexLine lastLine = lines.get(lines.size() - 1);
        // The content height is where the last line starts on the cross axis plus its own cross
        // size, so lines stack downward in list order.
        int contentHeight = lastLine.getCrossPosition() + lastLine.getCrossSize();
        FlexAlgorithm.layoutLines(lines, contentWidth, contentHeight, config);
        setMeasuredDimension(
                FlexAlgorithm.resolveSize(widthMode, widthSize, contentWidth + horizontalPadding),
                FlexAlgorithm.resolveSize(MeasureSpec.getMode(heightMeasureSpec),
                        MeasureSpec.getSize(heightMeasureSpec), contentHeight + verticalPadding));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (FlexLine line : lines) {
            for (FlexItem item : line.getItems()) {
                View child = item.getView();
                LayoutParams params = (LayoutParams) child.getLayoutParams();
                // Each edge sums the padding, the line's offset, the item's offset within the line
                // and the child's own margin. For example, padding 8, line left 0, item left 40
                // and margin 4 give left 52, and the right and bottom edges add the raw measured
                // size.
                int left = getPaddingLeft() + line.getLeft() + item.getLeft() + params.leftMargin;
                int top = getPaddingTop() + line.getTop() + item.getTop() + params.topMargin;
                child.layout(left, top, left + item.getWidthRaw(), top + item.getHeightRaw());
            }
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Margins are kept when the source params already have them, so a child added with
        // MarginLayoutParams keeps its spacing.
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    public static class LayoutParams extends MarginLayoutParams {
        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }
}
