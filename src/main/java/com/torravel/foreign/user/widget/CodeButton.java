/*
 * Runs a 119-second countdown on this button's text using a background thread, then restores the
 * themed "send again" state. startCountdown sets the flags and starts a new thread whose run loop
 * sleeps one second per tick and posts each number to the UI thread. cancel, which detaching from
 * the window also calls, stops the run loop. Each tick, each posted update and the final reset
 * check both the cancelled flag and that the running thread is still countdownThread. This means a
 * countdown started again makes any older thread return quietly.
 */
package com.torravel.foreign.user.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.TextView;

import app.prefs.PrefsManager;
import app.feedback.view.ThemeColorView;

import com.etekcity.health.R;

public class CodeButton extends TextView implements Runnable {

    public CodeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setClick(boolean enable) {
    }

    private boolean running;

    public void cancel() {
        cancelled = true;
        running = false;
    }

    private boolean cancelled;

    /**
     * Volatile so worker threads see the thread most recently stored by startCountdown, which they
     * compare against themselves.
     */
    private volatile Thread countdownThread;

    public void resetButton() {
        setText(getResources().getString(R.string.send_again));
        setTextColor(Color.WHITE);
        // The saved theme colour is read, with green as the default when none is stored.
        setThemeColor(PrefsManager.instanceOrNull().getInt("theme_color", ThemeColorView.colorGreen, true));
        setEnabled(true);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        cancel();
    }

    @Override
    public void run() {
        final Thread self = Thread.currentThread();
        // The first tick, after one second, shows 119. The loop breaks right after showing 1, so
        // there are 119 ticks before the reset.
        int count = 119;
        while (running) {
            SystemClock.sleep(1000);
            if (cancelled || self != countdownThread) return;

            // Copied into a final local because the posted runnable runs later, after count has
            // moved on.
            final int c = count;
            post(new Runnable() {
                @Override
                public void run() {
                    // Checked again on the UI thread because cancel may run between the post and
                    // its execution.
                    if (cancelled || self != countdownThread) return;
                    setText("" + c);
                }
            });

            if (--count == 0) {
                break;
            }

        }

        post(new Runnable() {
            @Override
            public void run() {
                if (cancelled || self != countdownThread) return;
                resetButton();
            }
        });
    }

    public void setThemeColor(int themeColor) {
        //动态设置控件颜色要使用此方法，不要使用setColor(),会影响所有页面
        GradientDrawable itemDrawable = (GradientDrawable) getBackground().mutate();
        itemDrawable.setColor(themeColor);
    }

    /**
     * The flags are set before the thread starts so its loop sees running as true. Calling this
     * again replaces countdownThread, so the old thread exits at its next check.
     */
    public void startCountdown() {
        running = true;
        cancelled = false;
        countdownThread = new Thread(this);
        countdownThread.start();
    }
}
