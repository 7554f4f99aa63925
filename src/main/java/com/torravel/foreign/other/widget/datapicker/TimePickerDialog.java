/*
 * Hour and minute picker. The builder creates two columns, hours 0 to 23 and minutes 0 to 59. The
 * confirm button passes columns 0 and 1 to the listener, then dismisses the dialog. The builder
 * copies the stroke colour to the dialog before calling initLayout, which reads it for the border.
 */
package com.torravel.foreign.other.widget.datapicker;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.common.base.ui.util.DensityUtil;

import butterknife.OnClick;

import com.etekcity.health.R;

public class TimePickerDialog extends BaseDataPickerDialog {

    @OnClick(R.id.confirmBtn)
    public void onConfirmClick() {
        // Copied to a local before the null check and the call.
        TimePickerDialog.OnTimeSetListener listener = this.listener;
        if (listener != null) {
            listener.onTimeSet(getValue(0), getValue(1));
        }
        // Runs whether or not a listener is set.
        dismiss();
    }

    OnTimeSetListener listener;

    public TimePickerDialog(Context context) {
        super(context);
    }

    /**
     * Builds a horizontal LinearLayout 30 dp tall, with 25 dp side margins, a 20 dp top margin,
     * and a 1 dp border in strokeColor with 5 dp rounded corners. DensityUtil converts each size
     * from dp to pixels.
     */
    void initLayout() {
        LinearLayout ll = new LinearLayout(getContext());
        ll.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dpToPx(30.0F));
        params.leftMargin = DensityUtil.dpToPx(25.0F);
        params.rightMargin = DensityUtil.dpToPx(25.0F);
        params.topMargin = DensityUtil.dpToPx(20.0F);
        ll.setLayoutParams(params);
        GradientDrawable gd = new GradientDrawable();
        gd.setStroke(DensityUtil.dpToPx(1.0F), strokeColor);
        gd.setCornerRadius(DensityUtil.dpToPx(5.0F));
        ll.setBackground(gd);
    }

    public static class TimePickerDialogBuilder extends BaseDataPickerDialog.Builder<TimePickerDialog> {


        /**
         * The selection starts at 12:00. setHour and setMinute store their values unchecked, for
         * columns ranged 0 to 23 and 0 to 59.
         */
        int hour = 12;
        int minute = 0;
        TimePickerDialog.OnTimeSetListener listener;
        boolean singleColumn = false;


        public TimePickerDialogBuilder setHour(int hour) {
            this.hour = hour;
            return this;
        }

        public TimePickerDialogBuilder setMinute(int minute) {
            this.minute = minute;
            return this;
        }

        public TimePickerDialogBuilder setListener(TimePickerDialog.OnTimeSetListener listener) {
            this.listener = listener;
            return this;
        }

        public TimePickerDialogBuilder setSingleColumn(boolean singleColumn) {
            this.singleColumn = singleColumn;
            return this;
        }

        @Override
        public TimePickerDialog build() {
            TimePickerDialog picker = new TimePickerDialog(context);
            // strokeColor must be set before initLayout below, which uses it for the border
            // stroke.
            picker.strokeColor = strokeColor;
            picker.listener = listener;

            Column hourm = new Column();
            hourm.max = 23;
            hourm.value = hour;
            hourm.min = 0;

            Column minutem = new Column();
            minutem.max = 59;
            minutem.value = minute;
            minutem.min = 0;


            picker.initLayout();

            // The first argument is the negation of singleColumn, so with the default false the
            // base class receives true.
            picker.setColumns(!singleColumn, new Column[]{
                    hourm, minutem
            });
            return picker;
        }
    }

    public interface OnTimeSetListener {
        void onTimeSet(int hour, int minutes);
    }

}
