/*
 * Shows a year, month and day picker and reports the confirmed selection as a Date. The builder
 * sets each column's range and starting value, narrows them to the optional minDate and maxDate
 * bounds, and copies those bounds into the dialog. When a column changes, onPickerChanged
 * recomputes the month range for the chosen year and then calls updateDays. updateDays sets the
 * day range from the month length and the same bounds. Confirming parses the three column values
 * in year, month, day order, notifies the listener if one is set, then dismisses the dialog.
 */
package com.torravel.foreign.other.widget.datapicker;

import android.content.Context;

import app.datetime.DateUtils;

import butterknife.OnClick;

import com.etekcity.health.R;

import java.util.Calendar;
import java.util.Date;

public class DatePickerDialog extends BaseDataPickerDialog {

    /**
     * Optional; when null, confirming only dismisses the dialog.
     */
    OnDateSetListener listener;

    /**
     * Inclusive bounds on the selectable date, copied from the builder. A null bound leaves that
     * side limited only by the column itself: months 1 to 12, and days 1 to the month length.
     */
    Date maxDate;
    Date minDate;

    public DatePickerDialog(Context context) {
        super(context);
    }

    @OnClick(R.id.confirmBtn)
    public void onConfirmClick() {
        if (listener != null) {
            // Columns 0, 1 and 2 hold year, month and day because build passes them in that order.
            // The month value here is 1-based.
            Date setTime = DateUtils.parseYmd(getValue(0), getValue(1), getValue(2));
            listener.onDateSet(setTime);
        }

        // Runs whether or not a listener is set.
        dismiss();
    }

    @Override
    protected void onPickerChanged(int index, int value) {
        if (index == 0) {
            int maxDateMonth = 12;//最大日期可以选择的最大月份
            if (maxDate != null) {
                Calendar maxCa = Calendar.getInstance();
                maxCa.setTime(maxDate);
                if (value == maxCa.get(Calendar.YEAR)) {
                    // Calendar.MONTH is zero-based, so June gives 5 and the limit becomes 6. With
                    // a maxDate of 15 June 2024 and year 2024 chosen, months run 1 to 6; any
                    // earlier year keeps 1 to 12.
                    maxDateMonth = maxCa.get(Calendar.MONTH) + 1;
                }
            }

            int minDateMonth = 1;
            if (minDate != null) {
                Calendar minCa = Calendar.getInstance();
                minCa.setTime(minDate);
                if (value == minCa.get(Calendar.YEAR)) {
                    // Same shift for the lower bound: a minDate of 10 March 1995 with year 1995
                    // chosen allows months 3 to 12.
                    minDateMonth = minCa.get(Calendar.MONTH) + 1;
                }
            }

            setMaxValue(1, maxDateMonth);
            setMinValue(1, minDateMonth);

            // The day limits follow the newly chosen year and the selected month, e.g. 29 for
            // February 2024 and 28 for February 2023.
            updateDays(getValue(1), 0, value, getValue(1));
        } else if (index == 1) {
            // A month change recomputes the day range for the current year and the new month. A
            // day change (index 2) recomputes it from the unchanged columns.
            updateDays(value, 0, getValue(0), value);
        } else if (index == 2) {
            updateDays(getValue(1), 0, getValue(0), getValue(1));
        }
    }

    /**
     * 判断是否是闰年的方法
     *
     * @return 闰年为true，平年为false
     */
    boolean isLeapYear(int year) {
        // Gregorian rule: 2024 is a leap year. 1900 is not, because it is divisible by 100 but not
        // by 400. 2000 is, because it is divisible by 400.
        return (year % 4 == 0 && year % 100 != 0) || (year % 100 == 0 && year % 400 == 0);
    }

    /**
     * Collects the listener and bounds, then builds the configured dialog. The selection starts at
     * year 1990, month 1, day 1 unless a bound moves it.
     */
    public static class DatePickerDialogBuilder extends BaseDataPickerDialog.Builder<DatePickerDialog> {

        OnDateSetListener listener;
        /**
         * maxDate starts as DateUtils.getToday() and minDate as null, so by default only the upper
         * side is bounded.
         */
        Date maxDate = DateUtils.getToday();
        Date minDate;
        int minYear = 1990;
        int minMonth = 1;
        int minDay = 1;

        public DatePickerDialogBuilder setListener(OnDateSetListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public DatePickerDialog build() {
            DatePickerDialog picker = new DatePickerDialog(context);
            picker.strokeColor = strokeColor;
            picker.listener = listener;
            Calendar calendar = Calendar.getInstance();
            Column year = new Column();
            year.value = minYear;
            // The default year range covers the hundred years up to the current year, e.g. 1924 to
            // 2024 when run in 2024. A non-null bound below replaces the matching end.
            year.min = calendar.get(Calendar.YEAR) - 100;
            year.max = calendar.get(Calendar.YEAR);


            picker.maxDate = maxDate;
            picker.minDate = minDate;

            Column month = new Column();
            month.max = 12;
            month.value = minMonth;
            month.min = 1;


            Column dayc = new Column();
            // Set to the initial year and month before setTime below replaces it; the day maximum
            // is the length of the initially selected month.
            calendar.set(minYear, minMonth - 1, 1);
            dayc.max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            dayc.value = minDay;
            dayc.min = 1;

            // Clamping cascades: the month minimum applies only when the selected year equals the
            // minDate year, and the day minimum only when the month matches too. For example, a
            // minDate of 10 March 1995 moves the default 1990/1/1 selection to 1995/3/10 and
            // raises the month and day minimums to 3 and 10.
            if (minDate != null) {
                calendar.setTime(minDate);

                year.min = calendar.get(Calendar.YEAR);
                if (year.value < year.min) {
                    year.value = year.min;
                }
                if (year.value == year.min) {
                    month.min = calendar.get(Calendar.MONTH) + 1;
                    if (month.value < month.min) {
                        month.value = month.min;
                    }
                    if (month.value == month.min) {
                        dayc.min = calendar.get(Calendar.DAY_OF_MONTH);
                        if (dayc.value < dayc.min) {
                            dayc.value = dayc.min;
                        }
                    }
                }
            }

            // The upper bound is applied after the lower one, with the same cascade. With a
            // maxDate of 15 June 2024 and year 1995 selected, only year.max changes, to 2024, and
            // months stay 1 to 12.
            if (maxDate != null) {
                calendar.setTime(maxDate);

                year.max = calendar.get(Calendar.YEAR);
                if (year.value > year.max) {
                    year.value = year.max;
                }
                if (year.value == year.max) {
                    month.max = calendar.get(Calendar.MONTH) + 1;
                    if (month.value > month.max) {
                        month.value = month.max;
                    }
                    if (month.value == month.max) {
                        dayc.max = calendar.get(Calendar.DAY_OF_MONTH);
                        if (dayc.value > dayc.max) {
                            dayc.value = dayc.max;
                        }
                    }
                }
            }

            // This order defines the column indexes read by onConfirmClick, onPickerChanged and
            // updateDays.
            picker.setColumns(new Column[]{
                    year, month, dayc
            });
            return picker;
        }

    }


    // 按所选年月更新"日"列的可选范围
    public void updateDays(int year, int first, int month, int second) {
        int max;
        // The first parameter is compared against month numbers and the third is passed to
        // isLeapYear. Callers pass the month first and the year third, so month 2 of 2023 gives
        // 28, and any month other than 2, 4, 6, 9 and 11 gives 31.
        if (year == 2) {
            max = isLeapYear(month) ? 29 : 28;
        } else if (year == 4 || year == 6 || year == 9 || year == 11) {
            max = 30;
        } else {
            max = 31;
        }

        // The bound checks read the year from column 0 and the month from the fourth argument.
        // When both match maxDate, the day maximum becomes maxDate's day of month instead of the
        // month length; e.g. 15 for a maxDate of 15 June 2024 while June 2024 is shown.
        int maxDay = max;
        if (maxDate != null) {
            Calendar maxCa = Calendar.getInstance();
            maxCa.setTime(maxDate);
            if (getValue(0) == maxCa.get(Calendar.YEAR) && second == (maxCa.get(Calendar.MONTH) + 1)) {
                maxDay = maxCa.get(Calendar.DATE);
            }
        }
        // Likewise, the lowest day becomes minDate's day of month in minDate's own year and month,
        // and is 1 otherwise.
        int minDay = 1;
        if (minDate != null) {
            Calendar minCa = Calendar.getInstance();
            minCa.setTime(minDate);
            if (getValue(0) == minCa.get(Calendar.YEAR) && second == (minCa.get(Calendar.MONTH) + 1)) {
                minDay = minCa.get(Calendar.DATE);
            }
        }

        setMinValue(2, minDay);
        setMaxValue(2, maxDay);

    }

    /**
     * Receives the selection as parsed by DateUtils.parseYmd from the three columns.
     */
    public interface OnDateSetListener {
        void onDateSet(Date date);
    }

}
