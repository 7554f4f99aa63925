/*
 * Stacks two children in a FrameLayout: the delete button pinned to the right edge and, added
 * later so it lies on top, the content view. Opening and closing only change the content's
 * translationX, which stays between 0 and minus the button width. onInterceptTouchEvent takes a
 * gesture from the content once it moves mostly sideways past the touch slop, and onTouchEvent
 * then drags, settles, or treats the gesture as a tap. The delete button is clickable only while
 * the row is open.
 */
package shared.core.app.ui.widget.slide;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.etekcity.health.R;

/**
 * A list row whose content slides left under the finger to reveal a delete button. Let go past
 * half the button's width and the row stays open; a tap on the open row's button goes to the slide
 * listener, and a tap on a closed row is the row's own.
 */
public class SlideItemView extends FrameLayout {

    /** Told when a row opens and when its delete button is tapped. */
    public interface OnSlideListener {
        void onSlideOpened(SlideItemView view);

        void onDeleteClick(SlideItemView view);
    }

    private final TextView deleteView;
    /**
     * 80 dp in pixels; both the open offset and the farthest a drag can go.
     */
    private final int deleteWidth;
    private final int touchSlop;
    private View contentView;
    private OnSlideListener slideListener;
    private boolean canSlide = true;
    private boolean dragging;
    private float downX;
    private float downY;
    /**
     * Content offset at ACTION_DOWN, so a drag on an open row continues from -deleteWidth instead
     * of jumping back to 0.
     */
    private float downOffset;

    public SlideItemView(Context context) {
        super(context);
        deleteWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, getResources().getDisplayMetrics());
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        deleteView = new TextView(context);
        deleteView.setId(R.id.delete);
        deleteView.setText(R.string.MyDeviceViewController_delete);
        deleteView.setTextColor(Color.WHITE);
        deleteView.setGravity(Gravity.CENTER);
        deleteView.setBackgroundColor(Color.parseColor("#F64C4C"));
        deleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (slideListener != null) slideListener.onDeleteClick(SlideItemView.this);
            }
        });
        deleteView.setClickable(false); // a closed row's tap is the row's own
        // Added first, so it lies under the content and shows only where the content has slid
        // away.
        addView(deleteView, new LayoutParams(deleteWidth, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    /** The row's own view, laid over the delete button. */
    public void setContentView(View view) {
        // Only one content view at a time: the old one is removed before the new one goes on top.
        if (contentView != null) removeView(contentView);
        contentView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public View getContentView() {
        return contentView;
    }

    public void setOnSlideListener(OnSlideListener listener) {
        slideListener = listener;
    }

    public void setItemCanSlide(boolean canSlide) {
        this.canSlide = canSlide;
        // Shutting sliding off also shuts an open row, which could otherwise no longer be dragged
        // closed.
        if (!canSlide) close();
    }

    public boolean isOpen() {
        // Any leftward offset counts as open, including a row caught mid-drag.
        return contentView != null && contentView.getTranslationX() < 0;
    }

    public void open() {
        if (contentView == null) return;
        contentView.setTranslationX(-deleteWidth);
        deleteView.setClickable(true);
        // Fired on every open, even when already open; SlideListManager uses it to close the
        // previously open row.
        if (slideListener != null) slideListener.onSlideOpened(this);
    }

    public void close() {
        if (contentView != null) contentView.setTranslationX(0);
        deleteView.setClickable(false);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With sliding off or no content, touches reach the children as usual.
        if (!canSlide || contentView == null) return false;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = contentView.getTranslationX();
                dragging = false;
                // DOWN is never intercepted, so the content still gets it and a plain tap stays
                // the content's.
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // The sideways travel must exceed both the slop and the vertical travel: with slop
                // 8, dx 20 and dy 5 start a drag, while dx 20 and dy 30 leave the gesture to
                // vertical scrolling.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Stops the list from claiming the gesture as a scroll while the row is
                    // dragged.
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                }
                return dragging;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (contentView == null) return super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = contentView.getTranslationX();
                dragging = false;
                // Returning true on DOWN keeps the rest of the gesture coming here even when no
                // child took the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Only the slop is checked here; a gesture taken over by interception already has
                // dragging set. With canSlide false the content never moves, but taps still work.
                if (!dragging && canSlide && Math.abs(dx) > touchSlop) dragging = true;
                if (dragging) {
                    // DOWN offset plus the finger's travel, clamped to [-deleteWidth, 0]: with a
                    // 200 px button, an open row (-200) dragged 50 px right sits at -150, and
                    // further left than -200 it stays at -200.
                    contentView.setTranslationX(Math.max(-deleteWidth, Math.min(0, downOffset + dx)));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    // Settles by the halfway mark: with a 200 px button, letting go at -120 opens
                    // and at -80 closes.
                    if (contentView.getTranslationX() < -deleteWidth / 2f) open();
                    else close();
                } else if (isOpen()) {
                    // A tap on an open row closes it instead of clicking it.
                    close();
                } else {
                    performClick();
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag shuts the row rather than leaving it part-way; an open row that
                // was only touched stays open.
                if (dragging) close();
                dragging = false;
                return true;
            default:
                return true;
        }
    }
}
