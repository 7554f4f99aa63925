/*
 * Checks the swipe-to-delete row in a real activity: synthetic touches drag a SlideItemView, then
 * the test checks whether it stays open, where its content sits and that tapping the revealed
 * delete view reaches the listener with the row itself. SlideListManager is both the row's slide
 * listener and owner of the delete callback, and resetSlide closes the open row.
 */
package shared.core.app.ui.widget.slide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.etekcity.health.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SlideItemViewTest {

    /**
     * One-pointer event at y 10, dispatched straight to the view, then recycled because obtain
     * takes it from a shared pool.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Down, two moves and up; 400 to 100 gives x 400, 250, 100, 100.
     */
    private static void swipe(View view, float from, float to) {
        touch(view, MotionEvent.ACTION_DOWN, from);
        touch(view, MotionEvent.ACTION_MOVE, (from + to) / 2);
        touch(view, MotionEvent.ACTION_MOVE, to);
        touch(view, MotionEvent.ACTION_UP, to);
    }

    @Test
    public void swipeLeftRevealsDeleteAndItsTapReachesTheListenerWithTheRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SlideItemView row = new SlideItemView(activity);
        TextView content = new TextView(activity);
        content.setText("Anna");
        row.setContentView(content);
        SlideListManager manager = new SlideListManager();
        row.setOnSlideListener(manager);
        final SlideItemView[] deleted = new SlideItemView[1];
        manager.setListener(new SlideListManager.SlideListener() {
            @Override
            public void onSlideDelete(SlideItemView slideView, int position) {
                deleted[0] = slideView;
            }
        });
        activity.setContentView(row);
        // Runs pending layout so the delete view has a width before the swipe.
        shadowOf(Looper.getMainLooper()).idle();

        // A short drag springs back; a long one leaves the delete button showing.
        swipe(row, 400, 380);
        assertFalse(row.isOpen());
        swipe(row, 400, 100);
        assertTrue(row.isOpen());
        View delete = row.findViewById(R.id.delete);
        // An open row shifts the content left by the delete view's width, within half a pixel.
        assertEquals(-delete.getWidth(), content.getTranslationX(), 0.5f);

        delete.performClick();
        assertSame(row, deleted[0]);

        manager.resetSlide();
        assertFalse(row.isOpen());
    }
}
