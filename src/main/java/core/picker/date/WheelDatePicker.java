/*
 * Holds the starting date, year bounds, theme colour and listener in fields that the Builder and
 * setters fill before show. show adds the fragment with no container; its onCreateView then builds
 * a DatePickerDialog with year, month and day columns, shows it and returns no view. The dialog
 * hands back a java.util.Date, which Calendar splits before it reaches the listener, and
 * dismissing the dialog removes the fragment again.
 */
package core.picker.date;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.torravel.foreign.other.widget.datapicker.BaseDataPickerDialog.Column;
import com.torravel.foreign.other.widget.datapicker.DatePickerDialog;

import java.util.Calendar;

/**
 * The wheel date picker as a fragment: once added to a screen it opens the app's date picker
 * dialog on the given date within the year range (no date after today) and reports the chosen
 * date with a month counted from 0, as Calendar does.
 */
public class WheelDatePicker extends Fragment {

    private OnDateSetListener listener;
    private int year;
    /**
     * Counted from 0 (January is 0); the month column shows it plus one.
     */
    private int monthOfYear;
    private int dayOfMonth;
    /**
     * setYearRange replaces both bounds, and onCreateView lowers the upper one further to the
     * current year.
     */
    private int minYear = 1900;
    private int maxYear = 2100;
    private int themeColor;

    public interface OnDateSetListener {
        void onDateSet(WheelDatePicker picker, int year, int monthOfYear, int dayOfMonth);
    }

    /**
     * The only way to set the listener and start date; build returns the same instance every time,
     * so one builder yields one picker.
     */
    public static class Builder {
        private final WheelDatePicker picker = new WheelDatePicker();

        public Builder(OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
            picker.listener = listener;
            picker.year = year;
            picker.monthOfYear = monthOfYear;
            picker.dayOfMonth = dayOfMonth;
        }

        public WheelDatePicker build() {
            return picker;
        }
    }

    public void setYearRange(int minYear, int maxYear) {
        this.minYear = minYear;
        this.maxYear = maxYear;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public void show(FragmentManager manager, String tag) {
        // Container id 0 adds the fragment without placing its view anywhere; the tag parameter
        // does not reach the transaction.
        manager.beginTransaction().add(0, this).commit();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (listener == null) {
            // Rebuilt by the framework without the builder's state: nothing to report to, so leave.
            getFragmentManager().beginTransaction().remove(this).commit();
            return null;
        }
        DatePickerDialog.DatePickerDialogBuilder builder = new DatePickerDialog.DatePickerDialogBuilder();
        // Runs with the user's choice; Calendar.MONTH is 0-based again, so choosing March reports
        // 2.
        builder.setListener(date -> {
            Calendar chosen = Calendar.getInstance();
            chosen.setTime(date);
            listener.onDateSet(this, chosen.get(Calendar.YEAR), chosen.get(Calendar.MONTH), chosen.get(Calendar.DAY_OF_MONTH));
        });
        builder.setThemeColor(themeColor);
        builder.setContext(getActivity());
        DatePickerDialog dialog = builder.build();

        Calendar shown = Calendar.getInstance();
        // Day 1 of the starting month, used only to find that month's length; a leap year's
        // February gives 29.
        shown.set(year, monthOfYear, 1);
        // The last year is the smaller of maxYear and the current year, so with the default 2100
        // the column ends at this year.
        Column years = column(minYear, Math.min(maxYear, Calendar.getInstance().get(Calendar.YEAR)), year);
        Column months = column(1, 12, monthOfYear + 1);
        // A start day past the month's end is clamped: 31 in a 30-day month shows as 30.
        Column days = column(1, shown.getActualMaximum(Calendar.DAY_OF_MONTH), dayOfMonth);
        dialog.setColumns(years, months, days);
        // Ties the fragment's life to the dialog, so no invisible fragment is left behind once the
        // dialog is gone.
        dialog.setOnDismissListener(d -> getFragmentManager().beginTransaction().remove(this).commit());
        dialog.show();
        return null;
    }

    /**
     * Clamps value into [min, max]: 0 with range 1 to 12 becomes 1. If min exceeds max, the outer
     * Math.max makes the result min.
     */
    private static Column column(int min, int max, int value) {
        Column column = new Column();
        column.min = min;
        column.max = max;
        column.value = Math.max(min, Math.min(max, value));
        return column;
    }
}
