/*
 * Grid layout manager that sizes its height by measuring every item row by row, in groups of
 * span-count items, and takes its width from the parent's spec.
 */
package com.torravel.foreign.other.widget.recycleview.layoutmanager;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ExtendGridLayoutManager extends GridLayoutManager {
    /**
     * Measures the height as the sum of the tallest child of each row.
     *
     * @param recycler
     * @param state
     * @param widthSpec
     * @param heightSpec
     */
    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int itemCount = getItemCount();
        // Takes the spec's size for AT_MOST and EXACTLY and zero for UNSPECIFIED.
        int parentWidth = View.getDefaultSize(0, widthSpec);
        int spanCount = getSpanCount();
        // Ceiling division: 7 items over 3 spans gives 2 full rows plus 1 partial row, so 3.
        int rowCount = itemCount / spanCount + (itemCount % spanCount == 0 ? 0 : 1);

        int parentHeightNew = 0;
        for (int i = 0; i < rowCount; i++) {
            int lineHeight = 0;

            for (int j = 0; j < spanCount && i * spanCount + j < itemCount; j++) {
                View view = recycler.getViewForPosition(i * spanCount + j);

                if (view != null) {
                    // Nothing counts as used, so each child measures against the manager's full
                    // size; the decorated height adds decoration insets.
                    measureChild(view, 0, 0);
                    int height = getDecoratedMeasuredHeight(view);
                    if (height > lineHeight) {
                        lineHeight = height;
                    }
                }
            }
            parentHeightNew += lineHeight;
        }

        setMeasuredDimension(parentWidth,
              parentHeightNew);

    }

    protected ExtendGridLayoutManager() {
        // Starts with a span count of 1 and no context.
        super(null, 1);
    }
}
