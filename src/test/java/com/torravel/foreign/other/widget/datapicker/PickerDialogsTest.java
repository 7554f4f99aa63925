/*
 * Tests three picker dialogs made by their builders inside a plain activity. Before each test,
 * setUp turns ButterKnife's static click-debounce flag back on, and click shows the dialog if
 * needed and idles the main looper around each click so the flag is re-enabled and the click's
 * results run. The date picker caps the date at today and follows month lengths and leap years.
 * The height picker converts between centimetres and feet with inches, and the time picker reports
 * hour and minute on confirm and nothing on cancel, clamping hours to 23.
 */
package com.torravel.foreign.other.widget.datapicker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.etekcity.health.R;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PickerDialogsTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ButterKnife's click debounce is one static flag; a click in an earlier test on a view that
        // never reached a window leaves it off.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        // The field is static, so setBoolean takes null as its target.
        enabled.setBoolean(null, true);
    }

    private static void confirm(BaseDataPickerDialog dialog) {
        click(dialog, R.id.confirmBtn);
    }

    /** ButterKnife ignores clicks until the shown dialog's looper ran the re-enable posted by the last one. */
    private static void click(BaseDataPickerDialog dialog, int id) {
        // Shown only when hidden, so repeated clicks reuse the dialog that is already open.
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // The idle before the click runs the re-enable posted by the last click; the idle after it
        // runs what the click posted, such as a dismiss.
        shadowOf(getMainLooper()).idle();
        dialog.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void birthdayPickerNeverPassesToday() {
        Date[] picked = new Date[1];
        DatePickerDialog.DatePickerDialogBuilder builder = new DatePickerDialog.DatePickerDialogBuilder();
        builder.setListener(date -> picked[0] = date);
        builder.setContext(activity);
        DatePickerDialog dialog = builder.create();
        dialog.show();
        // With no date given, the year column starts at 1990.
        assertEquals(1990, dialog.getValue(0));

        Calendar today = Calendar.getInstance();
        dialog.setValue(0, today.get(Calendar.YEAR));
        dialog.setValue(1, 12);
        // December in the current year is capped to today's month; Calendar months count from 0,
        // hence the +1.
        assertEquals(today.get(Calendar.MONTH) + 1, dialog.getValue(1));
        // Moving the day keeps the cap of today's day in today's month.
        dialog.setValue(2, 1);
        dialog.setValue(2, 31);
        assertEquals(today.get(Calendar.DAY_OF_MONTH), dialog.getValue(2));

        confirm(dialog);
        assertFalse(picked[0].after(new Date()));
        assertFalse(dialog.isShowing());
        // An earlier year lifts today's day cap.
        dialog.setValue(0, 1990);
        dialog.setValue(2, 31);
        // Builds 1990 in the dialog's month to get that month's length; for April, 31 becomes 30.
        today.set(1990, today.get(Calendar.MONTH), 1);
        assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), dialog.getValue(2));

        // February follows the leap year.
        DatePickerDialog feb = builder.build();
        feb.setValue(1, 2);
        feb.setValue(2, 31);
        assertEquals(28, feb.getValue(2));
        feb.setValue(0, 2000);
        feb.setValue(2, 31);
        // 2000 is divisible by 400 and so a leap year, allowing 29.
        assertEquals(29, feb.getValue(2));
    }

    @Test
    public void heightPickerConvertsBetweenCmAndFeetInches() {
        int[] got = new int[2];
        HeightPickerDialog.HeightPickerDialogBuilder builder = new HeightPickerDialog.HeightPickerDialogBuilder();
        builder.setListener((first, second) -> { got[0] = first; got[1] = second; });
        builder.setDefaultCm(180).setUnit("cm");
        builder.setContext(activity);
        HeightPickerDialog dialog = builder.build();
        dialog.show();
        assertEquals(180, dialog.getValue(0));
        dialog.setMaxValue(0, 240);

        dialog.setValue(1, 1);
        assertEquals(3, dialog.columns.length);
        confirm(dialog);
        // 180 cm / 2.54 ≈ 70.9 in, which rounds to 71 in, that is 5 ft 11 in.
        assertArrayEquals(new int[]{5, 11}, got);

        HeightPickerDialog back = builder.setUnit("inch").setDefaultFeetInches(5, 11).build();
        back.setValue(2, 0);
        confirm(back);
        // 5 ft 11 in is 71 in, and 71 × 2.54 = 180.34 cm, reported as 180 with 0 as the second
        // value.
        assertArrayEquals(new int[]{180, 0}, got);
    }

    @Test
    public void timePickerReportsHourAndMinuteOrNothingOnCancel() {
        int[] got = {-1, -1};
        TimePickerDialog.TimePickerDialogBuilder builder = new TimePickerDialog.TimePickerDialogBuilder();
        builder.setHour(7).setMinute(30).setListener((hour, minutes) -> { got[0] = hour; got[1] = minutes; });
        builder.setTextColors(0xFF00AA00);
        builder.setContext(activity);
        TimePickerDialog dialog = builder.build();
        dialog.show();
        click(dialog, R.id.cancelBtn);
        // Cancel closes the dialog without calling the listener, so both values stay at -1.
        assertArrayEquals(new int[]{-1, -1}, got);
        assertFalse(dialog.isShowing());

        TimePickerDialog again = builder.build();
        again.show();
        again.setValue(0, 25);
        confirm(again);
        // 25 is above the hour range and is clamped to 23, while the minute stays at the builder's
        // 30.
        assertArrayEquals(new int[]{23, 30}, got);
    }
}
