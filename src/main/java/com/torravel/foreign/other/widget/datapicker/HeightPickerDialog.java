/*
 * Height picker that shows either a centimetre column or feet and inch columns, followed by a unit
 * column, and reports a pair of values on confirm. The starting values and unit live in static
 * fields shared by every instance. The builder's setters write them, and switching units writes
 * the converted values back. Choosing another unit rebuilds the visible columns from the Column
 * objects the builder stored on the dialog, converting the current reading through Units.
 */
package com.torravel.foreign.other.widget.datapicker;

import android.content.Context;

import app.text.Units;

import butterknife.OnClick;

import com.etekcity.health.R;

public class HeightPickerDialog extends heightDataPickerDialog {

    OnHeightSetListener listener;

    /**
     * Static, so a value written by any dialog or builder seeds every dialog built afterwards.
     */
    static int defaultCm = 165;
    static int defaultFeet = 3;
    static int defaultInches = 11;
    static String unit = "cm";

    Column unitPicker;
    Column[] feetInchPickers;
    Column cmPicker;

    @OnClick(R.id.confirmBtn)
    public void onConfirmClick() {
        if (listener != null) {
            int value = getValue(0);
            // The unit column is last in both layouts. In cm mode this reads the unit index 0; in
            // feet mode it reads inches. So the listener gets (cm, 0) or (feet, inches).
            int unit = getValue(1);

            listener.onHeightSet(value, unit);
        }
        dismiss();
    }

    public HeightPickerDialog(Context context) {
        super(context);
    }

    @Override
    protected void onPickerChanged(int index, int value) {
        // Only a change on the last column, the unit selector, triggers conversion; changes to
        // other columns are ignored here.
        if (index == columns.length - 1) {
            // Stored before setColumns so the rebuilt unit column shows the new choice.
            unitPicker.value = value;
            if (value == 0) {
                // Index 0 means centimetres. The feet and inch columns still showing are
                // converted, rounded to a whole number, and kept as the shared default.
                defaultCm = Units.roundInt(Units.feetInchesToCm(getValue(0), getValue(1)));
                cmPicker.value = defaultCm;
                setColumns(new Column[]{cmPicker, unitPicker});
            } else {
                // Otherwise column 0 holds centimetres. The result has feet at index 0 and inches
                // at index 1, and both are written to the columns and to the shared defaults.
                int[] results = Units.cmToFeetInches(getValue(0));
                defaultFeet = feetInchPickers[0].value = results[0];
                defaultInches = feetInchPickers[1].value = results[1];
                setColumns(feetInchPickers[0], feetInchPickers[1], unitPicker);
            }
        }
    }

    public static class HeightPickerDialogBuilder extends HeightDataPickerDialogBuilder<HeightPickerDialog> {

        OnHeightSetListener listener;


        int maxCm = 240;
        int minCm = 30;


        /**
         * Writes the shared static default, not a builder field, so it also affects dialogs made
         * by other builders.
         */
        public HeightPickerDialogBuilder setDefaultCm(int defaultCm) {
            HeightPickerDialog.defaultCm = defaultCm;
            return this;
        }

        public HeightPickerDialogBuilder setDefaultFeetInches(int f, int i) {
            HeightPickerDialog.defaultFeet = f;
            HeightPickerDialog.defaultInches = i;
            return this;
        }

        public HeightPickerDialogBuilder setUnit(String unit) {
            HeightPickerDialog.unit = unit;
            return this;
        }

        public HeightPickerDialogBuilder setListener(OnHeightSetListener listener) {
            this.listener = listener;
            return this;
        }


        @Override
        public HeightPickerDialog build() {
            HeightPickerDialog picker = new HeightPickerDialog(context);
            picker.strokeColor = strokeColor;
            picker.listener = listener;

            Column cmPicker = new Column();
            cmPicker.max = maxCm;
            cmPicker.value = defaultCm;
            cmPicker.min = minCm;

            picker.cmPicker = cmPicker;

            // Index 0 is centimetres and index 1 is feet and inches. Any unit string other than
            // "cm" selects index 1.
            Column unitPicker = new Column(new String[]{"cm", "inch"});
            unitPicker.value = unit.equals("cm") ? 0 : 1;
            unitPicker.setCyclic(false);

            // Each dialog keeps its own unit column for onPickerChanged.
            picker.unitPicker = unitPicker;

            // Feet run 1 to 7, and inches 0 to 11 below.
            Column feetPicker = new Column();
            feetPicker.max = 7;
            feetPicker.value = defaultFeet;
            feetPicker.min = 1;
            feetPicker.unit = "'";

            Column inchPicker = new Column();
            inchPicker.max = 11;
            inchPicker.value = defaultInches;
            inchPicker.min = 0;
            inchPicker.unit = "\"";

            picker.feetInchPickers = new Column[]{feetPicker, inchPicker};

            // Same layouts as onPickerChanged: two columns in cm mode, three otherwise.
            if (unit.equals("cm")) {
                picker.setColumns(new Column[]{cmPicker, unitPicker});
            } else {
                picker.setColumns(feetPicker, inchPicker, unitPicker);
            }
            return picker;
        }
    }

    public interface OnHeightSetListener {
        void onHeightSet(int first, int second);
    }

}
