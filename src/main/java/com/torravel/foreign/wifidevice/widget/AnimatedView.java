/*
 * Base class for views that draw from one float animated linearly from 0 to 1. start and
 * startWithDuration first stop any current run, then build a fresh ValueAnimator whose repeat
 * count and mode come from the subclass hooks. Each frame's value goes to onAnimationUpdate2, each
 * repeat goes to onAnimationRepeat2, and each end goes to the optional AnimationEndListener.
 * Subclasses are set up through onInit, which the constructor chain calls.
 */
package com.torravel.foreign.wifidevice.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * 动画绘制View
 */
public abstract class AnimatedView extends View {
    /**
     * Replaced by a new instance on every start, so stop acts only on the latest one; it stays
     * null until the first start.
     */
    public ValueAnimator animator;
    private AnimationEndListener endListener;

    public AnimatedView(Context context) {
        this(context, null);
    }

    public void start() {
        //先结束后面再创建
        stop();
        // For a repeat count n the whole animation lasts (n + 1) × 1000 ms, e.g. 8 repeats give
        // 9000 ms.
        createAnimator(0, 1.0f, 1000);
    }

    //停止动画
    public void stop() {
        if (animator != null) {
            clearAnimation();
            // The repeat count is zeroed before cancel so the animator cannot roll into another
            // run. Cancel on a started ValueAnimator also delivers onAnimationEnd, so the end
            // listener fires here too.
            animator.setRepeatCount(0);
            animator.cancel();
            if (animator.isRunning()) animator.end();
            //一次的动画直接结束
            if (getInitialRepeat() == 0) {
                animator.setRepeatCount(0);
                animator.cancel();
                if (animator.isRunning()) animator.end();
            }
        }

    }

    public AnimatedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void startWithDuration(int millseconds) {
        //先结束后面再创建
        stop();
        createAnimator(0, 1.0f, millseconds);
    }

    /**
     * Every constructor ends here, so onInit runs during the superclass constructor, before any
     * subclass field initializers.
     */
    public AnimatedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInit();

    }


    private ValueAnimator createAnimator(float startAngle, float total, long millionseconds) {
        animator = ValueAnimator.ofFloat(startAngle, total);
        animator.setDuration(millionseconds);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(getRepeatCount());
        // Values 1 and 2 match ValueAnimator.RESTART and REVERSE; any other value keeps the
        // animator's default mode.
        if (1 == getRepeatMode()) {
            animator.setRepeatMode(ValueAnimator.RESTART);
        } else if (2 == getRepeatMode()) {
            animator.setRepeatMode(ValueAnimator.REVERSE);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                onAnimationUpdate2(animation);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The field is read when the run ends, so a listener set after start, or cleared
                // with setEndListener(null), still applies to the current run.
                if (endListener != null) {
                    endListener.onAnimationEnd2();

                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                super.onAnimationRepeat(animation);
                onAnimationRepeat2(animation);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }
        });

        if (!animator.isRunning()) {
            onPrepare();
            animator.start();
        }
        return animator;
    }

    public void setEndListener(AnimationEndListener endListener) {
        this.endListener=endListener;
    }
    //初始化
    protected abstract void onInit();

    //获取动画重复
    protected abstract int getRepeatCount();

    //为0时停止动画再结束一次
    protected abstract int getInitialRepeat();

    //重复模式
    protected abstract int getRepeatMode();

    protected abstract void onPrepare();

    protected abstract void onAnimationRepeat2(Animator animation);

    protected abstract void onAnimationUpdate2(ValueAnimator animation);
    public interface AnimationEndListener {
        void onAnimationEnd2();

    }
}
