package com.torravel.foreign.other.widget.datapicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.etekcity.health.R;
import com.torravel.foreign.other.widget.numberpicker.NumberPicker;

/**
 * Bottom dialog of wheel columns (one NumberPicker per Column) with cancel and confirm buttons.
 * Subclasses read the columns with getValue, narrow them with setMinValue / setMaxValue and react to
 * a column the user moved in onPickerChanged.
 */
public class BaseDataPickerDialog extends Dialog {

    int strokeColor;
    Column[] columns = new Column[0];
    NumberPicker[] pickers = new NumberPicker[0];

    LinearLayout pickerContainer;
    Button birthdayBtn;
    LinearLayout dialogContainer;
    ViewGroup buttonBar;

    public BaseDataPickerDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.data_picker_dialog);
        ButterKnife.bind(this);
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setColumns(Column... columns) {
        this.columns = columns;
        pickerContainer.removeAllViews();
        pickers = new NumberPicker[columns.length];
        birthdayBtn.setTextColor(strokeColor);
        for (int i = 0; i < columns.length; i++) {
            Column column = columns[i];
            NumberPicker picker = new NumberPicker(getContext());
            picker.setLabels(column.labels);
            picker.setUnit(column.unit);
            picker.setCyclic(column.cyclic);
            picker.setTextColor(strokeColor);
            picker.setRange(column.min, column.max);
            picker.setValue(column.value);
            final int index = i;
            picker.setValueListener(value -> {
                column.value = (Integer) value;
                onPickerChanged(index, column.value);
            });
            pickers[i] = picker;
            pickerContainer.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /** Sets every column's wrap-around flag to cyclic, then shows the columns. */
    public void setColumns(boolean cyclic, Column[] columns) {
        for (Column column : columns) {
            column.setCyclic(cyclic);
        }
        setColumns(columns);
    }

    public int getValue(int index) {
        return pickers[index].getValue();
    }

    /** Selects value in column index, as if the user had moved it there. */
    public void setValue(int index, int value) {
        pickers[index].setValue(value);
    }

    public void setMaxValue(int index, int max) {
        columns[index].max = max;
        pickers[index].setRange(columns[index].min, max);
    }

    public void setMinValue(int index, int min) {
        columns[index].min = min;
        pickers[index].setRange(min, columns[index].max);
    }

    /** Called after the user moved column index to value. */
    protected void onPickerChanged(int index, int value) {
    }

    void onCancelClick() {
        dismiss();
    }

    /** One wheel: the values min..max, or the labels with value as the label index. */
    public static class Column {
        public int value;
        public int min;
        public int max;
        public String unit;
        String[] labels;
        boolean cyclic = true;

        public Column() {
        }

        public Column(String[] labels) {
            this.labels = labels;
            this.max = labels.length - 1;
        }

        public void setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
        }
    }

    public abstract static class Builder<T extends BaseDataPickerDialog> {
        Context context;
        int strokeColor;

        public Builder<T> setContext(Context context) {
            this.context = context;
            return this;
        }

        /** The theme colour of the columns' selected text and the confirm button. */
        public Builder<T> setThemeColor(int color) {
            this.strokeColor = color;
            return this;
        }

        public Builder<T> setTheme(int color) {
            return setThemeColor(color);
        }

        public Builder<T> setTextColors(int color) {
            return setThemeColor(color);
        }

        public abstract T build();

        public T create() {
            return build();
        }
    }
}
