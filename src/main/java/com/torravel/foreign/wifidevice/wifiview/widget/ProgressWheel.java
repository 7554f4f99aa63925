/*
 * Draws a light grey full circle as the rim and, over it, an arc whose sweep in degrees is the
 * stored progress. setProgress clamps and stores the value and setBarColor changes the arc's
 * paint; both call invalidate, so onDraw runs again with the new state.
 */
package com.torravel.foreign.wifidevice.wifiview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top as the progress (in degrees, 0 to 360) grows.
 */
public class ProgressWheel extends View {

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both strokes are 4 dp wide, converted to pixels with the screen density; at density 2.5
        // that is 10 px.
        float width = 4 * context.getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(width);
        rimPaint.setColor(Color.LTGRAY);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(width);
        barPaint.setColor(Color.BLUE);
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped: 400 becomes 360 (a full ring) and -5 becomes 0 (no
        // arc).
        this.progress = Math.max(0, Math.min(360, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A stroke is centred on its path, so the square is inset by half the stroke width to keep
        // the ring inside the view; it uses the shorter side and starts at the top-left, so in a
        // wide view the ring sits at the left.
        float inset = rimPaint.getStrokeWidth() / 2;
        float size = Math.min(getWidth(), getHeight());
        bounds.set(inset, inset, size - inset, size - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        // In Canvas angles -90 is the top of the circle and a positive sweep runs clockwise.
        canvas.drawArc(bounds, -90, progress, false, barPaint);
    }
}
