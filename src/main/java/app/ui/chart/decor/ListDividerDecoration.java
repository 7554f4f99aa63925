/*
 * RecyclerView decoration that paints a solid divider, of a set colour and thickness, after each
 * visible child; it is configured through its Builder. For vertical lists onDraw calls
 * drawVertical, which draws a horizontal bar under each child. Otherwise it calls drawHorizontal,
 * which draws a vertical bar to the right of each child. Both trim the bar by padding plus
 * offsetStart and offsetEnd. Both also consult shouldSkipItem, which drops the adapter's last item
 * when showLastDivider is false.
 */
package app.ui.chart.decor;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.common.base.ui.util.DensityUtil;

public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Values compared with orientation in onDraw; any value other than VERTICAL is drawn as
     * horizontal.
     */
    public static int HORIZONTAL = 0;
    public static int VERTICAL = 1;

    private int color;         //分割线的颜色
    private int size;           //分割线的粗细
    private int orientation;    //分割线方向
    private int offsetStart;    //分割线与left/top的偏移 - HORIZONTAL或VERTICAL均有效
    private int offsetEnd;      //分割线与right/bottom的偏移 - HORIZONTAL或VERTICAL均有效
    private boolean showLastDivider; //最后一个item是否绘制分割线
    private boolean skipFirst;

    public int getSize(){
        return size;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Colour is the only setting on the paint, so bars are filled with the default style.
        Paint paint = new Paint();
        paint.setColor(color);
        if (orientation == VERTICAL) {
            drawVertical(c, parent, paint);
        } else {
            drawHorizontal(c, parent, paint);
        }
    }

    /**
     * 绘制竖直方向分割线
     */
    public void drawVertical(Canvas c, RecyclerView parent, Paint paint) {
        // The bar spans the list's inner width minus the two offsets: width 1080, no padding,
        // offsetStart 48 and offsetEnd 0 give x from 48 to 1080.
        int left = parent.getPaddingLeft() + offsetStart;
        int right = parent.getWidth() - parent.getPaddingRight() - offsetEnd;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            // i indexes attached children, not adapter positions, so skipFirst drops the first
            // child on screen, which after scrolling need not be item 0.
            if(skipFirst && i == 0){
                continue;
            }
            View child = parent.getChildAt(i);
            // shouldSkipItem reads parent.getAdapter(), so the list needs an adapter while it is
            // being drawn.
            if(shouldSkipItem(parent, child)){
                continue;
            }
            // The cast holds because RecyclerView gives its children RecyclerView.LayoutParams.
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar starts below the child's bottom margin and is size pixels tall: bottom 200,
            // margin 0 and size 3 cover rows 200 to 203.
            int top = child.getBottom() + params.bottomMargin;
            int bottom = top + size;
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    /**
     * 绘制Item水平方向分割线
     */
    private void drawHorizontal(Canvas c, RecyclerView parent, Paint paint) {
        // The bar height is the list's inner height minus the two offsets; skipFirst has no effect
        // in this direction.
        int top = parent.getPaddingTop() + offsetStart;
        int bottom = parent.getHeight() - parent.getPaddingBottom() - offsetEnd;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if(shouldSkipItem(parent, child)){
                continue;
            }
            ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The bar begins past the child's right margin and is size pixels wide.
            int left = child.getRight() + params.rightMargin;
            int right = left + size;
            c.drawRect(left, top, right, bottom, paint);
        }
    }

    /**
     * 判断是否跳过最后一个 item 绘制线
     *
     * @param parent parent
     * @param child 获取child在所有item列表中的位置
     */
    private boolean shouldSkipItem(RecyclerView parent, View child){
        // Never skips while showLastDivider is true; otherwise skips the child whose adapter
        // position is the adapter's last.
        return !showLastDivider && (parent.getChildAdapterPosition(child) == parent.getAdapter().getItemCount() - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if(shouldSkipItem(parent, view))
            return;
    }

    /**
     * Collects settings with these defaults: vertical orientation, last divider shown, first
     * divider not skipped, colour 0 (fully transparent in ARGB) and offsets of 0. build copies
     * them into a new decoration, so later setter calls do not change decorations already built.
     */
    public static class Builder{
        private int color;         //分割线的颜色
        private int size;           //分割线的粗细
        private int orientation = VERTICAL;    //分割线方向
        private int offsetStart;    //分割线与left/top的偏移 - HORIZONTAL或VERTICAL均有效
        private int offsetEnd;      //分割线与right/bottom的偏移 - HORIZONTAL或VERTICAL均有效
        private boolean showLastDivider = true;   //最后一个item是否绘制分割线
        private boolean skipFirst = false;

        public ListDividerDecoration build(){
            ensureDefaults();
            ListDividerDecoration decoration = new ListDividerDecoration();
            decoration.color = color;
            decoration.size = size;
            decoration.offsetStart = offsetStart;
            decoration.offsetEnd = offsetEnd;
            decoration.orientation = orientation;
            decoration.showLastDivider = showLastDivider;
            decoration.skipFirst = skipFirst;
            return decoration;
        }

        void ensureDefaults(){
            // A size of 0 counts as unset and is replaced by 1 dp in pixels, so a zero-thickness
            // divider cannot be requested; this also writes back into the Builder.
            if(size == 0){
                size = DensityUtil.dpToPx(1.0F);
            }
        }

        public Builder setSize(int size) {
            this.size = size;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setOffsetStart(int offsetStart) {
            this.offsetStart = offsetStart;
            return this;
        }

        public Builder setOffsetEnd(int offsetEnd) {
            this.offsetEnd = offsetEnd;
            return this;
        }

        public Builder setSkipFirst(boolean skipFirst) {
            this.skipFirst = skipFirst;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setShowLastDivider(boolean showLastDivider) {
            this.showLastDivider = showLastDivider;
            return this;
        }
    }
}
