/*
 * Draws a scrollable wheel of integer values (or labels) and turns vertical drags into value
 * changes. setRange and setValue keep the value clamped within min..max, and each real change is
 * reported to the value listener. valueAt maps a row offset to a value, wrapping when cyclic, and
 * is used both to draw the neighbouring rows and to step while dragging. Touch handling builds up
 * a pixel offset, steps the value once per item height and resets the offset on release, telling
 * the scroll listener when a drag starts and ends.
 */
package com.torravel.foreign.other.widget.numberpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Wheel column of the picker dialogs: shows the value range min..max (or the labels, value being the
 * label index) around the selected value; dragging up or down moves the selection one row per item
 * height, wrapping around when cyclic.
 */
public class NumberPicker extends View {

    private static final int VISIBLE_ROWS = 5;

    private int min;
    private int max;
    private int value;
    private String[] labels;
    private String unit;
    private boolean cyclic = true;
    private int textColor = Color.BLACK;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float itemHeight;
    private float lastY;
    private float offset;

    private PickerValueListener valueListener;
    private PickerScrollListener scrollListener;

    public NumberPicker(Context context) {
        this(context, null);
    }

    public NumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Row height and text size are in dp, so at density 2 one row is 80 pixels.
        itemHeight = 40 * density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * density);
    }

    public void setRange(int min, int max) {
        this.min = min;
        this.max = max;
        // Narrowing the range moves an out-of-range value to the nearer bound through setValue, so
        // the value listener hears of that change too.
        if (value < min || value > max) {
            setValue(Math.max(min, Math.min(max, value)));
        }
        invalidate();
    }

    public void setLabels(String[] labels) {
        this.labels = labels;
        invalidate();
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        invalidate();
    }

    public int getMinValue() {
        return min;
    }

    public int getMaxValue() {
        return max;
    }

    public int getValue() {
        return value;
    }

    /** Selects value (kept within min..max) and tells the value listener when it changed. */
    public void setValue(int value) {
        // The value is clamped before comparing, so setting 20 on range 0..12 selects 12, and
        // setting the current value again notifies nobody.
        value = Math.max(min, Math.min(max, value));
        if (value == this.value) {
            return;
        }
        this.value = value;
        invalidate();
        if (valueListener != null) {
            valueListener.onValue(value);
        }
    }

    public void setValueListener(PickerValueListener valueListener) {
        this.valueListener = valueListener;
    }

    public void setScrollListener(PickerScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /** The value steps rows away from the current one, or null past an end of a non-cyclic column. */
    private Integer valueAt(int steps) {
        int v = value + steps;
        if (v >= min && v <= max) {
            return v;
        }
        // An empty range (max below min) has no values to wrap to.
        if (!cyclic || max < min) {
            return null;
        }
        int count = max - min + 1;
        // Wrapping is taken modulo the range size and made non-negative: min 0, max 11, value 0,
        // one step back gives v = -1 and ((-1 % 12) + 12) % 12 = 11.
        return min + ((v - min) % count + count) % count;
    }

    private String textOf(int v) {
        // Labels are indexed by the value itself, and a value outside the labels falls back to its
        // number.
        String text = labels != null && v >= 0 && v < labels.length ? labels[v] : String.valueOf(v);
        return unit != null ? text + unit : text;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred height is five rows, and resolveSize lets an exact or at-most measure spec
        // override it.
        int height = (int) (itemHeight * VISIBLE_ROWS);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerY = getHeight() / 2f;
        float cx = getWidth() / 2f;
        // Rows -3..3 are drawn, one more than the visible rows on each side, so a row sliding in
        // during a drag is already painted.
        for (int row = -VISIBLE_ROWS / 2 - 1; row <= VISIBLE_ROWS / 2 + 1; row++) {
            Integer v = valueAt(row);
            if (v == null) {
                continue;
            }
            float y = centerY + row * itemHeight + offset;
            paint.setColor(row == 0 ? textColor : Color.LTGRAY);
            // Shifting the baseline by half of ascent plus descent centres the text vertically on
            // the row's y.
            canvas.drawText(textOf(v), cx, y - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                if (scrollListener != null) {
                    scrollListener.onScrollStart(this);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // The offset builds up over the whole drag, and lastY is updated every time so
                // each move event adds only its own delta.
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Dragging down by one item height shows the previous value, dragging up the next.
                while (Math.abs(offset) >= itemHeight) {
                    // With an item height of 80 pixels, a 170-pixel drag down steps back twice and
                    // leaves 10 pixels of offset.
                    int step = offset > 0 ? -1 : 1;
                    Integer next = valueAt(step);
                    if (next == null) {
                        // At an end of a non-cyclic column, the offset is dropped so the wheel
                        // stops there instead of overscrolling.
                        offset = 0;
                        break;
                    }
                    offset += step * itemHeight;
                    setValue(next);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Leftover offset is discarded on release, so the wheel snaps back to the selected
                // row without animating.
                offset = 0;
                invalidate();
                if (scrollListener != null) {
                    scrollListener.onScrollEnd(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
