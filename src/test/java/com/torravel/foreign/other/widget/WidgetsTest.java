/*
 * Tests several custom widgets, each built in code inside a plain activity and driven by direct
 * clicks or synthetic touch events. The clearable edit text loses its text and end icon on a tap
 * at its right edge, and the password toggle flips between shown and hidden text. The PIN pad
 * reports four digits after a back key, and the switch and ruler report taps and drags to
 * listeners, with drag values clamped to the ruler's range. The code button's countdown is
 * followed by polling until it offers to send again. Callback results go into the shared got list,
 * whose order the tests check.
 */
package com.torravel.foreign.other.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.etekcity.health.R;
import com.torravel.foreign.other.widget.edittext.EditTextWithClear;
import com.torravel.foreign.other.widget.edittext.PasswordToggle;
import com.torravel.foreign.other.widget.lookpwdview.LockPwdView;
import com.torravel.foreign.other.widget.switchbutton.SwitchButton;
import com.torravel.foreign.system.view.widget.RulerView;
import com.torravel.foreign.user.widget.CodeButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private Activity activity;
    /**
     * A new list for each test, since JUnit makes a new instance per test method.
     */
    private final List<Object> got = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Exact measure specs and a layout at the origin make the x values given to touch read as view
     * coordinates.
     */
    private static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    private static void touch(View view, int action, float x) {
        // Each event has down time 0, y fixed at 10 and no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10, 0));
    }

    @Test
    public void clearableEditTextAndPasswordToggle() {
        EditTextWithClear edit = new EditTextWithClear(activity);
        activity.setContentView(edit);
        edit.requestFocus();
        edit.setText("secret");
        // Index 2 of the relative drawables is the end drawable, which is set once the focused
        // field holds text.
        assertNotNull(edit.getCompoundDrawablesRelative()[2]);
        layout(edit, 600, 100);
        // Lands 2 px left of where the right padding starts; with padding 20 that is x 578 in the
        // 600-px view.
        touch(edit, MotionEvent.ACTION_UP, 600 - edit.getPaddingRight() - 2);
        assertEquals("", edit.getText().toString());
        assertNull(edit.getCompoundDrawablesRelative()[2]);

        ImageView eye = new ImageView(activity);
        EditText password = new EditText(activity);
        password.setText("abc");
        PasswordToggle.togglePassword(eye, password);
        assertTrue(password.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        // Revealing the text puts the cursor at the end, 3 being the length of "abc".
        assertEquals(3, password.getSelectionStart());
        PasswordToggle.togglePassword(eye, password);
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void pinPadReportsFourDigitsAndIgnoresMoreUntilCleared() {
        LockPwdView pad = new LockPwdView(activity, null);
        pad.setLockPwdListener(new LockPwdView.LockPwdActionListener() {
            @Override
            public boolean isForgetEnabled() {
                return true;
            }

            @Override
            public void onForgetClick() {
                got.add("forget");
            }

            @Override
            public void onPasswordComplete(String password) {
                got.add(password);
            }
        });
        // 1 and 2, then back removes 2, then 3 and 4 complete "1345"; the 5 and 9 that follow are
        // not reported.
        for (int id : new int[]{R.id.key_1, R.id.key_2, R.id.key_back, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_9}) {
            pad.findViewById(id).performClick();
        }
        pad.findViewById(R.id.forgetTextView).performClick();
        assertEquals(List.of("1345", "forget"), got);
    }

    @Test
    public void switchTapTogglesAndRulerDragPicksValue() {
        SwitchButton switchButton = new SwitchButton(activity);
        switchButton.setChangeListener(new SwitchButton.ChangeListener() {
            @Override
            public void onTargetChanged(int id, boolean checked) {
                got.add(id + ":" + checked);
            }

            @Override
            public void onChanged(boolean checked) {
                got.add(checked);
            }
        });
        assertTrue(switchButton.isChecked());
        touch(switchButton, MotionEvent.ACTION_DOWN, 10);
        touch(switchButton, MotionEvent.ACTION_UP, 10);
        assertFalse(switchButton.isChecked());
        // Once a target id is set, the tap reports through onTargetChanged with that id instead of
        // onChanged, as the expected list shows.
        switchButton.setTargetId(2);
        touch(switchButton, MotionEvent.ACTION_DOWN, 10);
        touch(switchButton, MotionEvent.ACTION_UP, 10);
        assertEquals(List.of(false, "2:true"), got);

        RulerView ruler = new RulerView(activity, null);
        activity.setContentView(ruler);
        ruler.setValueChangeListener(value -> got.add(value));
        ruler.setStartValue(5);
        ruler.setEndValue(70);
        ruler.setDefaultValue(60.04f);
        ruler.refresh();
        layout(ruler, 800, 200);
        // The test takes 8 dp as the tick spacing; at density 1 that is 8 px, so three ticks is 24
        // px.
        float tick = 8 * activity.getResources().getDisplayMetrics().density;
        // Three ticks to the left is 0.3 up; far to the right stops at the start value.
        touch(ruler, MotionEvent.ACTION_DOWN, 400);
        touch(ruler, MotionEvent.ACTION_MOVE, 400 - 3 * tick);
        assertEquals(60.3f, ruler.getValue(), 0.001f);
        // 600 ticks is far past the range, so the value stops at the start value of 5.
        touch(ruler, MotionEvent.ACTION_MOVE, 400 + 600 * tick);
        touch(ruler, MotionEvent.ACTION_UP, 400 + 600 * tick);
        assertEquals(5f, ruler.getValue(), 0.001f);
        // laid out, the ruler reports the value it shows (60.0), then each drag's
        assertEquals(List.of(false, "2:true", 60f, 60.3f, 5f), got);
    }

    @Test
    public void codeButtonCountsDownThenOffersToSendAgain() throws InterruptedException {
        CodeButton button = new CodeButton(activity, null);
        button.setBackground(new GradientDrawable());
        activity.setContentView(button);
        List<String> seen = new ArrayList<>();
        // Records each text the button shows, in order, starting with the first countdown value.
        button.addTextChangedListener(new android.text.TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) { seen.add(s.toString()); }
            @Override public void afterTextChanged(android.text.Editable s) { }
        });
        button.startCountdown();
        long end = System.currentTimeMillis() + 10_000;
        // Polls for up to 10 s of wall time, idling the main looper each 5 ms so that posted
        // countdown steps run.
        while (!"Send again".contentEquals(button.getText()) && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals(List.of("119", "118"), seen.subList(0, 2));
        // The next-to-last text is 1, so the count reaches 1 before "Send again" replaces it.
        assertEquals("1", seen.get(seen.size() - 2));
        assertEquals("Send again", button.getText().toString());
        assertTrue(button.isEnabled());
    }
}
