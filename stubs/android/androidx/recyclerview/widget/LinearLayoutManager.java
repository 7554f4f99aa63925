// Stand-in for androidx.recyclerview.widget.LinearLayoutManager (androidx.recyclerview, not served by a
// reachable registry): rows one after another, vertically or horizontally, scrolling along that axis.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private int orientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // reverseLayout is ignored in this stub, unlike androidx, where true lays the items out
        // from the end.
        this.orientation = orientation;
    }

    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // The XML attributes are ignored and the list is always vertical here, unlike androidx,
        // which reads orientation, reverseLayout and stackFromEnd from them.
        this(context, VERTICAL, false);
    }

    public int getOrientation() { return orientation; }

    @Override
    public boolean canScrollHorizontally() { return orientation == HORIZONTAL; }

    @Override
    public boolean canScrollVertically() { return orientation == VERTICAL; }

    @Override
    int[] layoutContent(int widthSpec, int heightSpec, boolean place) {
        int along = 0, across = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            Rect insets = rv.insets(child);
            measure(child, widthSpec, heightSpec, insets.left + insets.right, insets.top + insets.bottom);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int w = getDecoratedMeasuredWidth(child) + lp.leftMargin + lp.rightMargin;
            int h = getDecoratedMeasuredHeight(child) + lp.topMargin + lp.bottomMargin;
            if (orientation == VERTICAL) {
                if (place) place(child, 0, along);
                along += h;
                across = Math.max(across, w);
            } else {
                if (place) place(child, along, 0);
                along += w;
                across = Math.max(across, h);
            }
        }
        return orientation == VERTICAL ? new int[]{across, along} : new int[]{along, across};
    }

    public int findLastVisibleItemPosition() {
        for (int i = getChildCount() - 1; i >= 0; i--) if (visible(getChildAt(i))) return i;
        return -1;
    }

    private boolean visible(View child) {
        if (orientation == VERTICAL) {
            return child.getBottom() > rv.getScrollY() && child.getTop() < rv.getScrollY() + getHeight();
        }
        return child.getRight() > rv.getScrollX() && child.getLeft() < rv.getScrollX() + getWidth();
    }
}
