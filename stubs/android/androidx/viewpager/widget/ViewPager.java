// Stand-in for androidx.viewpager.widget.ViewPager (androidx.viewpager, not served by a reachable registry):
// shows one page of its PagerAdapter at a time, keeps the pages within the offscreen limit, and pages by drag.
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ViewPager extends ViewGroup {
    private PagerAdapter adapter;
    private final TreeMap<Integer, Object> items = new TreeMap<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private PageTransformer transformer;
    private int current;
    private int offscreenLimit = 1;
    private float downX, lastX;
    private boolean dragging;
    private final int touchSlop;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(PagerAdapter adapter) {
        destroyAll();
        if (this.adapter != null) this.adapter.pager = null;
        this.adapter = adapter;
        current = 0;
        if (adapter != null) {
            adapter.pager = this;
            populate();
        }
        requestLayout();
    }

    public int getCurrentItem() { return current; }

    /**
     * Jumps to the page at once, while androidx ViewPager scrolls there smoothly once it has been
     * laid out.
     */
    public void setCurrentItem(int item) {
        if (adapter == null || adapter.getCount() == 0) return;
        item = Math.max(0, Math.min(adapter.getCount() - 1, item));
        boolean changed = item != current;
        current = item;
        populate();
        if (changed) {
            for (OnPageChangeListener l : new ArrayList<>(listeners)) l.onPageSelected(item);
        }
        requestLayout();
    }

    public void setOffscreenPageLimit(int limit) {
        offscreenLimit = Math.max(1, limit);
        populate();
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) { listeners.add(listener); }

    /**
     * The reverseDrawingOrder flag is ignored here, while androidx ViewPager uses it to draw the
     * pages in reverse order.
     */
    public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
        this.transformer = transformer;
        requestLayout();
    }

    /**
     * Every page is destroyed and instantiated anew, whereas androidx ViewPager asks the adapter's
     * getItemPosition for each page and, with its default answer of POSITION_UNCHANGED, keeps
     * them.
     */
    void dataChanged() {
        destroyAll();
        populate();
        requestLayout();
    }

    private void destroyAll() {
        if (adapter == null || items.isEmpty()) return;
        adapter.startUpdate(this);
        for (Integer position : new ArrayList<>(items.keySet())) adapter.destroyItem(this, position, items.remove(position));
        adapter.finishUpdate(this);
    }

    /** Keeps the pages from current - limit to current + limit and no others. */
    private void populate() {
        if (adapter == null) return;
        int count = adapter.getCount();
        if (current >= count) current = Math.max(0, count - 1);
        adapter.startUpdate(this);
        for (Integer position : new ArrayList<>(items.keySet())) {
            if (position < current - offscreenLimit || position > current + offscreenLimit || position >= count) {
                adapter.destroyItem(this, position, items.remove(position));
            }
        }
        for (int p = Math.max(0, current - offscreenLimit); p <= Math.min(count - 1, current + offscreenLimit); p++) {
            if (!items.containsKey(p)) items.put(p, adapter.instantiateItem(this, p));
        }
        if (items.containsKey(current)) adapter.setPrimaryItem(this, current, items.get(current));
        adapter.finishUpdate(this);
    }

    private int positionOf(View child) {
        for (java.util.Map.Entry<Integer, Object> e : items.entrySet()) {
            if (adapter.isViewFromObject(child, e.getValue())) return e.getKey();
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = positionOf(child);
            int left = getPaddingLeft() + Math.max(0, position) * width;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
        }
        if (!dragging) scrollTo(current * width, 0);
        transformPages();
    }

    private void transformPages() {
        if (transformer == null || getWidth() == 0) return;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            transformer.transformPage(child, (float) (child.getLeft() - getPaddingLeft() - getScrollX()) / getWidth());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            startDrag();
        }
        return dragging;
    }

    private void startDrag() {
        if (dragging) return;
        dragging = true;
        for (OnPageChangeListener l : new ArrayList<>(listeners)) l.onPageScrollStateChanged(SCROLL_STATE_DRAGGING);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null || getWidth() == 0) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                startDrag();
                int max = (adapter.getCount() - 1) * getWidth();
                scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (lastX - ev.getX()))), 0);
                lastX = ev.getX();
                transformPages();
                for (OnPageChangeListener l : new ArrayList<>(listeners)) {
                    l.onPageScrolled(getScrollX() / getWidth(), (float) (getScrollX() % getWidth()) / getWidth(), getScrollX() % getWidth());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Release snaps straight to the nearest page by rounding the scroll offset, with
                // no fling or animation, and goes from dragging directly to idle; androidx
                // ViewPager settles with an animation, can move a page on a fast fling and reports
                // SCROLL_STATE_SETTLING in between.
                if (dragging) {
                    dragging = false;
                    setCurrentItem(Math.round((float) getScrollX() / getWidth()));
                    scrollTo(current * getWidth(), 0);
                    transformPages();
                    for (OnPageChangeListener l : new ArrayList<>(listeners)) l.onPageScrollStateChanged(SCROLL_STATE_IDLE);
                }
                break;
        }
        return true;
    }

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public static class SimpleOnPageChangeListener implements OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

        @Override
        public void onPageSelected(int position) { }

        @Override
        public void onPageScrollStateChanged(int state) { }
    }

    public interface PageTransformer {
        void transformPage(View page, float position);
    }
}
