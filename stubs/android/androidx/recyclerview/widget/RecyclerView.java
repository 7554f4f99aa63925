// Stand-in for androidx.recyclerview.widget.RecyclerView (androidx.recyclerview, not served by a reachable registry).
// A scrolling list that keeps one bound child per adapter position (no view recycling), laid out by its
// LayoutManager, with item decorations, scroll listeners and item touch listeners. Only the members the
// project calls or overrides.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private Adapter adapter;
    private LayoutManager layout;
    private final ArrayList<ItemDecoration> decorations = new ArrayList<>();
    private final ArrayList<OnScrollListener> scrollListeners = new ArrayList<>();
    private final ArrayList<OnItemTouchListener> touchListeners = new ArrayList<>();
    private final ArrayList<ViewHolder> pool = new ArrayList<>();
    final Recycler recycler = new Recycler();
    final State state = new State();
    private boolean dirty = true;
    int contentWidth, contentHeight, pendingScrollPosition = -1;
    private OnItemTouchListener activeTouch;
    private float lastX, lastY, downX, downY;
    private int scrollState = SCROLL_STATE_IDLE;
    private final int touchSlop;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) this.adapter.observers.remove(this);
        removeAllViews();
        pool.clear();
        this.adapter = adapter;
        if (adapter != null) adapter.observers.add(this);
        dataChanged();
    }

    public Adapter getAdapter() { return adapter; }

    public void setLayoutManager(LayoutManager layout) {
        if (this.layout != null) this.layout.rv = null;
        this.layout = layout;
        // A manager still attached to another list is taken over here with no check; androidx
        // throws IllegalArgumentException instead.
        if (layout != null) layout.rv = this;
        requestLayout();
    }

    public LayoutManager getLayoutManager() { return layout; }

    public void addItemDecoration(ItemDecoration decor) { addItemDecoration(decor, -1); }

    public void addItemDecoration(ItemDecoration decor, int index) {
        // There is no check for a call made during layout or scroll here; androidx throws
        // IllegalStateException then.
        if (index < 0) decorations.add(decor); else decorations.add(index, decor);
        requestLayout();
        invalidate();
    }

    public void removeItemDecoration(ItemDecoration decor) {
        decorations.remove(decor);
        requestLayout();
        invalidate();
    }

    public void addOnScrollListener(OnScrollListener listener) { scrollListeners.add(listener); }

    public void addOnItemTouchListener(OnItemTouchListener listener) { touchListeners.add(listener); }

    public int getScrollState() { return scrollState; }

    ViewHolder getChildViewHolder(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof LayoutParams ? ((LayoutParams) lp).holder : null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder holder = getChildViewHolder(child);
        return holder == null ? -1 : holder.position;
    }

    /** Brings the row at position to the start of the list once it is laid out. */
    public void scrollToPosition(int position) {
        // Without a layout manager the position is still kept and applied once one is set, unlike
        // androidx, which logs an error and drops the call.
        pendingScrollPosition = position;
        requestLayout();
    }

    @Override
    public void scrollBy(int x, int y) {
        if (layout == null) return;
        if (x != 0) layout.scrollHorizontallyBy(x, recycler, state);
        if (y != 0) layout.scrollVerticallyBy(y, recycler, state);
    }

    void dataChanged() {
        dirty = true;
        requestLayout();
        invalidate();
    }

    /** Scrolls the content within its bounds; returns the distance moved. */
    int scrollContent(int dx, int dy) {
        int maxX = Math.max(0, contentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
        int maxY = Math.max(0, contentHeight + getPaddingTop() + getPaddingBottom() - getHeight());
        int x = Math.max(0, Math.min(maxX, getScrollX() + dx));
        int y = Math.max(0, Math.min(maxY, getScrollY() + dy));
        int movedX = x - getScrollX(), movedY = y - getScrollY();
        if (movedX != 0 || movedY != 0) {
            super.scrollTo(x, y);
            for (OnScrollListener l : new ArrayList<>(scrollListeners)) l.onScrolled(this, movedX, movedY);
        }
        return dx != 0 ? movedX : movedY;
    }

    /** Makes one child per adapter position, reusing the holders of the same view type, and binds each. */
    void populate() {
        if (!dirty) return;
        dirty = false;
        int count = adapter == null ? 0 : adapter.getItemCount();
        state.itemCount = count;
        for (int i = 0; i < count; i++) {
            int type = adapter.getItemViewType(i);
            ViewHolder holder = i < getChildCount() ? getChildViewHolder(getChildAt(i)) : null;
            if (holder == null || holder.itemViewType != type) {
                if (i < getChildCount()) detach(i);
                holder = null;
                for (ViewHolder pooled : pool) {
                    if (pooled.itemViewType == type) { holder = pooled; break; }
                }
                if (holder != null) {
                    pool.remove(holder);
                } else {
                    holder = adapter.onCreateViewHolder(this, type);
                    holder.itemViewType = type;
                }
                ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
                LayoutParams rlp = lp == null ? generateDefaultLayoutParams()
                        : lp instanceof LayoutParams ? (LayoutParams) lp : generateLayoutParams(lp);
                rlp.holder = holder;
                addViewInLayout(holder.itemView, i, rlp, true);
                adapter.onViewAttachedToWindow(holder);
            }
            holder.position = i;
            adapter.onBindViewHolder(holder, i);
        }
        while (getChildCount() > count) detach(count);
    }

    private void detach(int index) {
        ViewHolder holder = getChildViewHolder(getChildAt(index));
        removeViewsInLayout(index, 1);
        if (holder != null) {
            holder.position = -1;
            if (adapter != null) adapter.onViewDetachedFromWindow(holder);
            pool.add(holder);
        }
    }

    /** Sums the offsets of all decorations for the child. */
    Rect insets(View child) {
        LayoutParams lp = (LayoutParams) child.getLayoutParams();
        lp.insets.setEmpty();
        Rect r = new Rect();
        for (ItemDecoration d : decorations) {
            r.setEmpty();
            d.getItemOffsets(r, child, this, state);
            lp.insets.left += r.left;
            lp.insets.top += r.top;
            lp.insets.right += r.right;
            lp.insets.bottom += r.bottom;
        }
        return lp.insets;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        populate();
        if (layout == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        layout.widthSpec = widthSpec;
        layout.heightSpec = heightSpec;
        layout.onMeasure(recycler, state, widthSpec, heightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        populate();
        if (layout == null) return;
        layout.widthSpec = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
        layout.heightSpec = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY);
        layout.onLayoutChildren(recycler, state);
        int target = pendingScrollPosition;
        pendingScrollPosition = -1;
        if (target >= 0 && target < getChildCount()) {
            View child = getChildAt(target);
            scrollContent(child.getLeft() - getPaddingLeft() - getScrollX(), child.getTop() - getPaddingTop() - getScrollY());
        } else {
            scrollContent(0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration d : decorations) d.onDraw(c, this, state);
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration d : decorations) d.onDrawOver(c, this, state);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            activeTouch = null;
            downX = lastX = e.getX();
            downY = lastY = e.getY();
        }
        for (OnItemTouchListener l : new ArrayList<>(touchListeners)) {
            if (l.onInterceptTouchEvent(this, inRows(e))) {
                activeTouch = l;
                return true;
            }
        }
        if (action == MotionEvent.ACTION_MOVE && scrollState == SCROLL_STATE_IDLE && layout != null) {
            boolean h = layout.canScrollHorizontally() && Math.abs(e.getX() - downX) > touchSlop;
            boolean v = layout.canScrollVertically() && Math.abs(e.getY() - downY) > touchSlop;
            if (h || v) setScrollState(SCROLL_STATE_DRAGGING);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setScrollState(SCROLL_STATE_IDLE);
        }
        return scrollState == SCROLL_STATE_DRAGGING;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (activeTouch != null) {
            activeTouch.onTouchEvent(this, inRows(e));
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) activeTouch = null;
            return true;
        }
        if (action == MotionEvent.ACTION_MOVE && layout != null) {
            // Any move sets dragging and scrolls here, with no touch-slop check, unlike androidx,
            // which starts dragging only once the move passes the slop.
            setScrollState(SCROLL_STATE_DRAGGING);
            scrollBy(layout.canScrollHorizontally() ? (int) (lastX - e.getX()) : 0,
                    layout.canScrollVertically() ? (int) (lastY - e.getY()) : 0);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // Lifting the finger stops scrolling at once here; androidx flings with the release
            // velocity and passes through a settling state first.
            setScrollState(SCROLL_STATE_IDLE);
        }
        lastX = e.getX();
        lastY = e.getY();
        return true;
    }

    /** The event where the rows are: this list scrolls its content, so a row's bounds are content positions. */
    private MotionEvent inRows(MotionEvent e) {
        MotionEvent moved = MotionEvent.obtain(e);
        moved.offsetLocation(getScrollX(), getScrollY());
        return moved;
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        for (OnItemTouchListener l : touchListeners) l.onRequestDisallowInterceptTouchEvent(disallow);
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    private void setScrollState(int newState) {
        if (scrollState == newState) return;
        scrollState = newState;
        for (OnScrollListener l : new ArrayList<>(scrollListeners)) l.onScrollStateChanged(this, newState);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) { return p instanceof LayoutParams; }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) { return new LayoutParams(getContext(), attrs); }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    public static class LayoutParams extends MarginLayoutParams {
        ViewHolder holder;
        final Rect insets = new Rect();

        public LayoutParams(Context c, AttributeSet attrs) { super(c, attrs); }

        public LayoutParams(int width, int height) { super(width, height); }

        public LayoutParams(MarginLayoutParams source) { super(source); }

        public LayoutParams(ViewGroup.LayoutParams source) { super(source); }
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;
        int itemViewType;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        final List<RecyclerView> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) { return 0; }

        public void onViewAttachedToWindow(VH holder) { }

        public void onViewDetachedFromWindow(VH holder) { }

        /** Rebinds all rows. */
        public final void notifyDataSetChanged() {
            for (RecyclerView rv : new ArrayList<>(observers)) rv.dataChanged();
        }
    }

    public abstract static class ItemDecoration {
        public void onDraw(Canvas c, RecyclerView parent, State state) { }

        public void onDrawOver(Canvas c, RecyclerView parent, State state) { }

        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) { }
    }

    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) { }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) { }
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }

    public static class State {
        int itemCount;

        public int getItemCount() { return itemCount; }
    }

    /** Hands out the bound child of a position. */
    public final class Recycler {
        public View getViewForPosition(int position) {
            populate();
            if (position < 0 || position >= getChildCount()) {
                throw new IndexOutOfBoundsException("Invalid item position " + position);
            }
            return getChildAt(position);
        }

        /** Children stay attached, one per position, so there is nothing to give back. */
        public void recycleView(View view) { }
    }

    public abstract static class LayoutManager {
        RecyclerView rv;
        int widthSpec, heightSpec;

        /** Measures the list from its content: the size that layoutContent gives, plus padding. */
        public void onMeasure(Recycler recycler, State state, int widthSpec, int heightSpec) {
            // This base method sizes the list from its content; in androidx the base onMeasure
            // ignores the children and uses only padding and the minimum size.
            int[] size = layoutContent(widthSpec, heightSpec, false);
            setMeasuredDimension(View.resolveSize(size[0] + getPaddingLeft() + getPaddingRight(), widthSpec),
                    View.resolveSize(size[1] + getPaddingTop() + getPaddingBottom(), heightSpec));
        }

        public void onLayoutChildren(Recycler recycler, State state) {
            int[] size = layoutContent(widthSpec, heightSpec, true);
            rv.contentWidth = size[0];
            rv.contentHeight = size[1];
        }

        /** Measures (and, if place is set, positions) every child; returns the content's width and height. */
        int[] layoutContent(int widthSpec, int heightSpec, boolean place) {
            return new int[]{0, 0};
        }

        public boolean canScrollHorizontally() { return false; }

        public boolean canScrollVertically() { return false; }

        public int scrollHorizontallyBy(int dx, Recycler recycler, State state) {
            return canScrollHorizontally() ? rv.scrollContent(dx, 0) : 0;
        }

        public int scrollVerticallyBy(int dy, Recycler recycler, State state) {
            return canScrollVertically() ? rv.scrollContent(0, dy) : 0;
        }

        public boolean supportsPredictiveItemAnimations() { return false; }

        /**
         * This base method forwards to the list, which then scrolls; in androidx the base method
         * does nothing and only concrete managers scroll.
         */
        public void scrollToPosition(int position) { if (rv != null) rv.scrollToPosition(position); }

        public int getItemCount() { return rv == null || rv.adapter == null ? 0 : rv.adapter.getItemCount(); }

        public int getChildCount() { return rv == null ? 0 : rv.getChildCount(); }

        public View getChildAt(int index) { return rv == null ? null : rv.getChildAt(index); }

        public int getWidth() { return rv == null ? 0 : rv.getWidth(); }

        public int getHeight() { return rv == null ? 0 : rv.getHeight(); }

        public int getPaddingLeft() { return rv == null ? 0 : rv.getPaddingLeft(); }

        public int getPaddingRight() { return rv == null ? 0 : rv.getPaddingRight(); }

        public int getPaddingTop() { return rv == null ? 0 : rv.getPaddingTop(); }

        public int getPaddingBottom() { return rv == null ? 0 : rv.getPaddingBottom(); }

        public void setMeasuredDimension(int widthSize, int heightSize) { rv.setMeasuredDimension(widthSize, heightSize); }

        /** Measures the child against the list's size less padding, decorations and the space used. */
        public void measureChild(View child, int widthUsed, int heightUsed) {
            Rect insets = rv.insets(child);
            // Margins are subtracted here too, as androidx does only in measureChildWithMargins;
            // its measureChild leaves them out.
            measure(child, widthSpec, heightSpec, insets.left + insets.right + widthUsed,
                    insets.top + insets.bottom + heightUsed);
        }

        void measure(View child, int widthSpec, int heightSpec, int usedW, int usedH) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            child.measure(childSpec(widthSpec, getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin + usedW,
                            lp.width, canScrollHorizontally()),
                    childSpec(heightSpec, getPaddingTop() + getPaddingBottom() + lp.topMargin + lp.bottomMargin + usedH,
                            lp.height, canScrollVertically()));
        }

        private static int childSpec(int parentSpec, int padding, int childDimension, boolean canScroll) {
            int size = Math.max(0, View.MeasureSpec.getSize(parentSpec) - padding);
            int mode = View.MeasureSpec.getMode(parentSpec);
            if (childDimension >= 0) return View.MeasureSpec.makeMeasureSpec(childDimension, View.MeasureSpec.EXACTLY);
            if (mode == View.MeasureSpec.UNSPECIFIED || (canScroll && childDimension == ViewGroup.LayoutParams.WRAP_CONTENT)) {
                return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            }
            return View.MeasureSpec.makeMeasureSpec(size, childDimension == ViewGroup.LayoutParams.MATCH_PARENT
                    ? mode : View.MeasureSpec.AT_MOST);
        }

        public int getDecoratedMeasuredWidth(View child) {
            Rect insets = ((LayoutParams) child.getLayoutParams()).insets;
            return child.getMeasuredWidth() + insets.left + insets.right;
        }

        public int getDecoratedMeasuredHeight(View child) {
            Rect insets = ((LayoutParams) child.getLayoutParams()).insets;
            return child.getMeasuredHeight() + insets.top + insets.bottom;
        }

        /** Places the child so that its decorations and margins start at (left, top). */
        void place(View child, int left, int top) {
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int l = left + getPaddingLeft() + lp.insets.left + lp.leftMargin;
            int t = top + getPaddingTop() + lp.insets.top + lp.topMargin;
            child.layout(l, t, l + child.getMeasuredWidth(), t + child.getMeasuredHeight());
        }
    }
}
