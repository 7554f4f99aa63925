package shared.core.app.ui.widget.slide;

import android.graphics.Rect;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Keeps at most one row of a list open: opening a row closes the one open before, and a touch
 * elsewhere in the list closes it. A tap on a row's delete button reaches the SlideListener with
 * the row and its position. Give it to each row (setOnSlideListener) and to the list
 * (addOnItemTouchListener).
 */
public class SlideListManager implements SlideItemView.OnSlideListener, RecyclerView.OnItemTouchListener {

    /** Gets the row whose delete button was tapped; implement the form you use. */
    public interface SlideListener {
        default void onSlideDelete(SlideItemView slideView, int position) {
        }

        default void onDeleteClick(SlideItemView slideView, int position) {
        }
    }

    private SlideListener listener;
    private SlideItemView openView;
    private RecyclerView recyclerView;

    public void setListener(SlideListener listener) {
        this.listener = listener;
    }

    public void setSlideListener(SlideListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSlideOpened(SlideItemView view) {
        if (openView != null && openView != view) openView.close();
        openView = view;
    }

    @Override
    public void onDeleteClick(SlideItemView view) {
        if (listener == null) return;
        int position = recyclerView != null ? recyclerView.getChildAdapterPosition(view) : -1;
        listener.onSlideDelete(view, position);
        listener.onDeleteClick(view, position);
    }

    /** Closes the open row. */
    public void closeAllSlides() {
        resetSlide();
    }

    /** Closes the open row and forgets it. */
    public void resetSlide() {
        if (openView != null) openView.close();
        openView = null;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        recyclerView = rv;
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN && openView != null) {
            Rect bounds = new Rect();
            openView.getHitRect(bounds);
            if (!bounds.contains((int) e.getX(), (int) e.getY())) {
                resetSlide();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
