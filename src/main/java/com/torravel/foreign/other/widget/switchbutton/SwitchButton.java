/*
 * Custom-drawn on/off switch of fixed 50×25 dp size whose thumb position, thumbX, drives both the
 * drawing and the checked state. Touches move the thumb. On release a quick tap toggles, and a
 * longer press snaps the thumb to the nearer side. setChecked moves the thumb to an end without
 * notifying. The change listener is called only from touch handling, through onTargetChanged when
 * a positive target id is set and through onChanged otherwise.
 */
package com.torravel.foreign.other.widget.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.common.base.ui.util.DensityUtil;

public class SwitchButton extends View implements View.OnTouchListener {
    private float padding;
    private float width;
    private float height;
    private float radius;
    /**
     * Thumb center x range in pixels; setChecked puts the thumb at one end.
     */
    private float minThumbX;
    private float maxThumbX;
    private float centerY;
    private RectF trackRect;
    private Paint paint;
    private int themeColor;
    private boolean checked = false;
    private float thumbX;
    /**
     * Positive values route notifications to onTargetChanged; zero and the default -1 use
     * onChanged.
     */
    private int targetId = -1;
    /**
     * Time of the last ACTION_DOWN, used to tell a tap from a drag.
     */
    private long downTime;
    private ChangeListener changeListener;
    private boolean touchDiable;//禁止触摸

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        setOnTouchListener(this);
        // Starts checked, with the thumb at the right, and does not notify the listener.
        setChecked(true);
    }

    private void notifyListener(boolean checked) {
        if (changeListener != null) {
            if (targetId > 0) {
                changeListener.onTargetChanged(targetId, checked);
            } else {
                changeListener.onChanged(checked);
            }
        }
    }

    private void init() {

        padding = DensityUtil.dpToPx(1.0F);
        width = DensityUtil.dpToPx(50.0F);
        height = DensityUtil.dpToPx(25.0F);
        // With 1 dp padding and 25 dp height, radius is 11.5 dp and the thumb center runs from
        // 12.5 dp to 37.5 dp across 50 dp.
        trackRect = new RectF(padding, padding, width - padding, height - padding);
        radius = height / 2 - padding;
        minThumbX = padding + radius;
        maxThumbX = width - padding - radius;
        centerY = height / 2;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(DensityUtil.dpToPx(2.0F));
    }

    public ChangeListener getChangeListener() {
        return changeListener;
    }

    public boolean getTouchDiable() {
        return touchDiable;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(Color.LTGRAY);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(trackRect, radius, radius, paint);

        // The theme-colored fill grows from the left edge to just inside the thumb's right side,
        // so it is hidden when the thumb is at its left end.
        if (thumbX > minThumbX) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(themeColor);

            RectF smallWell = new RectF(padding, padding, thumbX - padding + radius, height - padding);
            canvas.drawRoundRect(smallWell, radius, radius, paint);
        }

        paint.setColor(Color.LTGRAY);
        paint.setStyle(Paint.Style.STROKE);
        // Gray outline first, then a white disc inset by the padding, so a thin ring remains.
        canvas.drawCircle(thumbX, centerY, radius, paint);

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle(thumbX, centerY, radius - padding, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's specs; the size is always the fixed dp geometry.
        setMeasuredDimension((int) width, (int) height);        //重新设置大小
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the event unconsumed for the view's other handling.
        if (touchDiable) return false;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // The thumb jumps to the touch x; it is clamped only on ACTION_MOVE.
                thumbX = event.getX();
                downTime = System.currentTimeMillis();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                thumbX = event.getX();
                if (thumbX < minThumbX) {
                    thumbX = minThumbX;
                    break;
                }

                if (thumbX > maxThumbX) {
                    thumbX = maxThumbX;
                }
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                // A short press toggles; otherwise the thumb snaps to the nearer side
                if (System.currentTimeMillis() - downTime < 100) {
                    toggle();
                } else {
                    if (thumbX < width / 2) {
                        // Notifies only when the state actually changes.
                        if (checked) notifyListener(false);
                        setChecked(false);
                    } else {
                        if (!checked) notifyListener(true);
                        setChecked(true);
                    }
                }
                break;
            }
        }

        invalidate();
        return true;
    }

    public void setChangeListener(ChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setChecked(boolean checked) {
        if (!checked) {
            thumbX = minThumbX;
        } else {
            thumbX = maxThumbX;
        }

        this.checked = checked;

        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setTargetId(int targetId) {
        this.targetId = targetId;
    }

    public int getThemeColor() {
        return themeColor;
    }

    /**
     * Color of the filled track; the default 0 draws it transparent.
     */
    public void setThemeColor(int themeColor) {
        this.themeColor = themeColor;
        invalidate();
    }

    public void setTouchDisable(boolean b) {
        touchDiable = b;
    }

    public interface ChangeListener {
        void onTargetChanged(int id, boolean checked);

        void onChanged(boolean checked);
    }

    private void toggle() {
        // Notifies before the state changes, so the listener sees the new value while checked
        // still holds the old one; a listener that sets the state itself is not flipped back.
        boolean next = !checked;
        notifyListener(next);
        setChecked(next);
    }
}
