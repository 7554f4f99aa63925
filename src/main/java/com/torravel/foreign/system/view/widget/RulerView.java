/*
 * Setters only store their values; refresh() clamps and snaps defaultValue into value and redraws,
 * so it comes after configuration. Touch moves accumulate in offset, and whole tick spacings are
 * moved out of offset into value, so the drawing shifts smoothly between snaps. onDraw paints only
 * the ticks around the centre, positioned from value and the leftover offset, then draws the mark
 * and the formatted value on top.
 */
package com.torravel.foreign.system.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Horizontal ruler from startValue to endValue under a fixed centre mark. Each whole unit is split
 * into smallPartitionCount small ticks (14 for stones, one per pound); dragging moves the ruler, the
 * value under the mark snaps to a tick and each change reaches the OnValueChangeListener.
 */
public class RulerView extends View {

    private int startValue = 0;
    private int endValue = 400;
    private float defaultValue;
    /**
     * Set only through snap, so after refresh or a drag it lies on a tick within the range.
     */
    private float value;
    private int smallPartitionCount = 10;
    private int themeColor = Color.BLUE;
    private int valueColor = Color.BLACK;
    private String unit = "";
    private OnValueChangeListener valueChangeListener;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private final float tickSpacing;
    /**
     * Pixels dragged but not yet turned into whole ticks; a positive offset means movement toward
     * larger values.
     */
    private float offset;
    private float lastX;

    public RulerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        // 8dp between neighbouring small ticks; on a density of 2 that is 16px.
        tickSpacing = 8 * density;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public interface OnValueChangeListener {
        void onValueChanged(float value);
    }

    public void setValueChangeListener(OnValueChangeListener listener) {
        this.valueChangeListener = listener;
    }

    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
    }

    public int getValueColor() {
        return valueColor;
    }

    public void setValueColor(int valueColor) {
        this.valueColor = valueColor;
    }

    public float getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(float defaultValue) {
        this.defaultValue = defaultValue;
    }

    public int getSmallPartitionCount() {
        return smallPartitionCount;
    }

    public void setSmallPartitionCount(int smallPartitionCount) {
        this.smallPartitionCount = smallPartitionCount;
    }

    public void setStartValue(int startValue) {
        this.startValue = startValue;
    }

    public void setEndValue(int endValue) {
        this.endValue = endValue;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public float getValue() {
        return value;
    }

    /** Puts the default value (kept within the range) under the mark. */
    public void refresh() {
        value = snap(defaultValue);
        offset = 0;
        invalidate();
    }

    private float snap(float v) {
        // Clamps, then rounds to the nearest tick: with 10 partitions 65.37 becomes 654 / 10 =
        // 65.4, and 500 with endValue 400 becomes 400.
        v = Math.max(startValue, Math.min(endValue, v));
        return Math.round(v * smallPartitionCount) / (float) smallPartitionCount;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                // Keeps a scrolling parent from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Dragging left brings larger values under the mark.
                offset += lastX - event.getX();
                lastX = event.getX();
                // Casting truncates toward zero, so the sub-tick remainder stays in offset. With
                // 16px spacing, a 40px drag to the left gives 2 ticks, leaves 8px in offset and
                // adds 0.2 with 10 partitions.
                int ticks = (int) (offset / tickSpacing);
                if (ticks != 0) {
                    offset -= ticks * tickSpacing;
                    float next = snap(value + ticks / (float) smallPartitionCount);
                    // At either end snap returns the same value, so the listener hears only real
                    // changes, while offset is still drained.
                    if (next != value) {
                        value = next;
                        if (valueChangeListener != null) {
                            valueChangeListener.onValueChanged(value);
                        }
                    }
                }
                invalidate();
                return true;
            default:
                // On release or cancel the leftover offset is dropped, so the ruler redraws
                // exactly on the snapped value.
                offset = 0;
                invalidate();
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = getWidth() / 2f;
        float bottom = getHeight();
        paint.setStrokeWidth(density);
        paint.setColor(Color.GRAY);
        paint.setTextSize(12 * density);
        // Index of the tick under the mark, less the ticks fitting in the left half and one more.
        // last spans the full width plus two, so the partly shifted edges stay covered.
        long first = Math.round(value * smallPartitionCount) - (long) (centerX / tickSpacing) - 1;
        long last = first + (long) (getWidth() / tickSpacing) + 2;
        for (long tick = first; tick <= last; tick++) {
            float tickValue = tick / (float) smallPartitionCount;
            if (tickValue < startValue || tickValue > endValue) {
                continue;
            }
            // With offset 0 the tick equal to value lands on centerX; each index step moves one
            // tickSpacing.
            float x = centerX + (tick - value * smallPartitionCount) * tickSpacing - offset;
            boolean whole = tick % smallPartitionCount == 0;
            canvas.drawLine(x, bottom, x, bottom - (whole ? 24 : 12) * density, paint);
            // Whole units get tall ticks, and every fifth is labelled: with 10 partitions, index
            // 600 draws 60.
            if (whole && (tick / smallPartitionCount) % 5 == 0) {
                canvas.drawText(String.valueOf(tick / smallPartitionCount), x, bottom - 30 * density, paint);
            }
        }
        paint.setColor(themeColor);
        paint.setStrokeWidth(3 * density);
        canvas.drawLine(centerX, bottom, centerX, bottom - 36 * density, paint);
        paint.setColor(valueColor);
        paint.setTextSize(22 * density);
        // Shows one decimal with the unit, such as 65.4 kg.
        canvas.drawText(String.format("%.1f %s", value, unit), centerX, 26 * density, paint);
    }

    /** Once laid out, the value shown under the mark reaches the listener, as a drag's value does. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (valueChangeListener != null) {
            valueChangeListener.onValueChanged(value);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec; height defaults to 90dp unless the spec sets or caps
        // it.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize((int) (90 * density), heightMeasureSpec));
    }
}
