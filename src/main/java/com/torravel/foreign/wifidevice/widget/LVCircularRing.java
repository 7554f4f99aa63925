/*
 * Spinner view that draws a full base circle and a 90-degree arc inside the largest square that
 * fits the measured size. The base animation value from 0 to 1 becomes the arc's start angle, so
 * the arc turns once per run. A redraw is requested on every frame, and the run repeats 8 times in
 * restart mode.
 */
package com.torravel.foreign.wifidevice.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class LVCircularRing extends AnimatedView
{

    private float  size            = 0;
    private float  inset           = 0;
    private float  startAngle      = 0;
    /**
     * Set by onInit inside the super constructor, before this class's field initializers run. An
     * initializer added here would run afterwards and replace the paint built in initPaints.
     */
    private Paint  barPaint;
    private Paint  viewPaint;
    RectF arcBounds = new RectF();

    public LVCircularRing(Context context) {
        super(context);
    }
   //画笔构造
    private void initPaints()
    {
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setColor(Color.rgb(32,165,88));
        // With a width of 10 the stroke spreads 5 px on each side of its path, which the inset of
        // 5 in onMeasure keeps within the view.
        barPaint.setStrokeWidth(10.0F);

        viewPaint = new Paint();
        viewPaint.setAntiAlias(true);
        viewPaint.setStyle(Paint.Style.STROKE);
        viewPaint.setColor(Color.parseColor("#E6E6E6"));
        viewPaint.setStrokeWidth(10.0F);
    }




    @Override
    protected void onAnimationUpdate2(ValueAnimator animation) {
        // For example, a value of 0.25 gives 90, so the arc spans 90° to 180°, measured clockwise
        // from the 3 o'clock direction.
        startAngle = ((Float) animation.getAnimatedValue()) * 360;
        invalidate();
    }

    @Override
    protected int getRepeatCount() {
        // Eight repeats mean nine runs: 9000 ms after start, or 5400 ms after
        // startWithDuration(600).
        return 8;
    }

    @Override
    protected int getInitialRepeat() {
        return 0;
    }

    @Override
    protected int getRepeatMode() {
        return ValueAnimator.RESTART;
    }

    @Override
    protected void onPrepare() {

    }

    @Override
    protected void onAnimationRepeat2(Animator animation) {

    }

    @Override
    protected void onInit() {
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(size / 2, size / 2, (size / 2) - inset, viewPaint);//画底圈
        arcBounds = new RectF(inset, inset, size - inset, size - inset);
        canvas.drawArc(arcBounds, startAngle, 90, false, barPaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (this.getMeasuredWidth() > this.getMeasuredHeight())
        {
            // Size is the smaller side. For example, 100 × 80 gives 80: the circle is centred at
            // (40, 40) with radius 35, and the arc bounds run from 5 to 75 on both axes.
            size = this.getMeasuredHeight();
        }
        else
        {
            size = this.getMeasuredWidth();
        }
        inset = 5;
    }
    public void setBarColor(int color)
    {
        barPaint.setColor(color);
        postInvalidate();
    }

    public void setViewColor(int color)
    {
        viewPaint.setColor(color);
        postInvalidate();
    }


    public LVCircularRing(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LVCircularRing(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

    }

}
