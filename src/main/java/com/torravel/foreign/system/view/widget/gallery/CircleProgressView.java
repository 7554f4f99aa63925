/*
 * Draws progress as a filled pie slice that starts at the left (180 degrees) inside the largest
 * centered square of the view. The progress field is shared: setProgress writes it directly or
 * through a ValueAnimator's update callback, and onDraw reads it through getProgress. Increases
 * after the first are animated from the current or in-flight value. runAfterAnimation can defer
 * work until the current animation ends.
 */
package com.torravel.foreign.system.view.widget.gallery;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressView extends View {
    private Paint paint = new Paint();
    private int drawColor;
    private int progress = 0;
    private int max = 100;
    private boolean firstUpdate = true;
    private ValueAnimator animator;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStrokeWidth(5f);
        drawColor = Color.parseColor("#33B5E5");
        paint.setAntiAlias(true);
        paint.setShadowLayer(10.0f, 0.0f, 2.0f, 0xFF000000);
    }

    private int getProgress() {
        // Integer maths maps progress onto 0 to 360, e.g. 50 of 100 gives 180; max must be nonzero
        // or the division throws.
        return progress * 360 / max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.TRANSPARENT);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        // progress的背景为圆
        int min = Math.min(width, height);
        // Despite the names, y is the horizontal inset and x the vertical. Example: 300x200 gives
        // min 200, y 50, x 0, and a square from (50,0) to (250,200).
        int y = (width - min) / 2;
        int x = (height - min) / 2;
        RectF viewRect = new RectF(y, x, y + min, x + min);
        if (getProgress() < 360) {
            paint.setColor(drawColor);
            canvas.drawArc(viewRect, 180, getProgress(), true, paint);
        } else {
            // 如果完全填充完毕需要重置一下
            paint.setColor(Color.TRANSPARENT);
            // A full circle is drawn in transparent colour, so a completed indicator shows no
            // slice.
            canvas.drawArc(viewRect, 180, 360, true, paint);
        }
    }

    public void setDrawColor(int drawColor) {
        this.drawColor = drawColor;
        invalidate();
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        // Zero only triggers a redraw; the stored progress keeps its value.
        if (progress == 0) {
            invalidate();
            return;
        }
        // Equal or lower values jump straight to the new value without animating.
        if (progress <= this.progress) {
            this.progress = progress;
            invalidate();
        } else {
            // The first increase is also applied at once, so the initial value does not sweep up
            // from zero.
            if (firstUpdate) {
                firstUpdate = false;
                this.progress = progress;
                invalidate();
                return;
            }

            int startValue = this.progress;
            // Starting from the running animation's current value avoids a jump; cancelling it
            // fires its end listeners, so runnables queued by runAfterAnimation run then.
            if (animator != null && animator.isRunning()) {
                startValue = (int) animator.getAnimatedValue();
                animator.cancel();
            }

            animator = ValueAnimator.ofInt(startValue, progress);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    CircleProgressView.this.progress = value;
                    // Redraws on the next animation frame instead of immediately, once per
                    // animated value.
                    postInvalidateOnAnimation();
                }
            });

            animator.start();
        }
    }

    public void runAfterAnimation(final Runnable runnable) {
        // With no running animation the runnable runs at once on the calling thread.
        if (animator != null && animator.isRunning()) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    runnable.run();
                }
            });
        } else {
            runnable.run();
        }
    }
}
