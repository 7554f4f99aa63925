// Stand-in for androidx.recyclerview.widget.GridLayoutManager (androidx.recyclerview, not served by a
// reachable registry): a vertical grid of spanCount equal columns; SpanSizeLookup says how many columns a row takes.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

public class GridLayoutManager extends LinearLayoutManager {
    private int spanCount;
    private SpanSizeLookup spanSizeLookup = new DefaultSpanSizeLookup();

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        // A spanCount below 1 is accepted here; androidx throws IllegalArgumentException.
        this.spanCount = spanCount;
    }

    public int getSpanCount() { return spanCount; }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) { this.spanSizeLookup = spanSizeLookup; }

    @Override
    int[] layoutContent(int widthSpec, int heightSpec, boolean place) {
        int padding = getPaddingLeft() + getPaddingRight();
        int width = Math.max(0, View.MeasureSpec.getSize(widthSpec) - padding);
        int cell = spanCount > 0 ? width / spanCount : 0;
        int top = 0, rowHeight = 0, span = 0;
        for (int i = 0; i < getChildCount(); i++) {
            // Span sizes are clamped to 1..spanCount here, unlike androidx, which throws
            // IllegalArgumentException for one above spanCount.
            int size = Math.max(1, Math.min(spanSizeLookup.getSpanSize(i), spanCount));
            if (span + size > spanCount) {
                top += rowHeight;
                rowHeight = 0;
                span = 0;
            }
            View child = getChildAt(i);
            Rect insets = rv.insets(child);
            int cellSpec = View.MeasureSpec.makeMeasureSpec(cell * size + padding, View.MeasureSpec.EXACTLY);
            measure(child, cellSpec, heightSpec, insets.left + insets.right, insets.top + insets.bottom);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (place) place(child, cell * span, top);
            rowHeight = Math.max(rowHeight, getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin);
            span += size;
        }
        return new int[]{width, top + rowHeight};
    }

    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }

    private static final class DefaultSpanSizeLookup extends SpanSizeLookup {
        @Override
        public int getSpanSize(int position) { return 1; }
    }
}
