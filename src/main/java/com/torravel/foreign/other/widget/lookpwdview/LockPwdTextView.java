/*
 * Holds up to four entered characters in a buffer and draws four gray slot circles, with one
 * filled dot for each stored character. appendDigit and deleteLast change the buffer and request a
 * redraw, and toString returns the entered text. clearAfterDelay empties the buffer 300 ms later
 * on the calling thread's looper and then runs a callback.
 */
package com.torravel.foreign.other.widget.lookpwdview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.etekcity.health.R;

public class LockPwdTextView extends View {
    /**
     * The capacity of 4 is only an initial size; appendDigit enforces the four-character limit.
     */
    private StringBuffer password = new StringBuffer(4);
    private Paint dotPaint = new Paint();
    private Paint borderPaint = new Paint();

    public LockPwdTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setColor(context.getResources().getColor(R.color.color_gray_f4f4f4));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Worked example for a width of 660: yPos is 660/3/11 = 20 and xPadding is 30. Centres
        // fall at x = 132, 264, 396 and 528, with y = 60. The slot radius is 55 and the dot radius
        // is 20.
        int yPos = this.getWidth() / 3 / 11;
        int xPadding = this.getWidth() / 22;
        // four slots spaced at 1/5 steps of the width
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(this.getWidth() * (i + 1) / 5, yPos * 3, xPadding + 25, borderPaint);
        }
        // Dots fill the slots from left to right, one per stored character.
        for (int i = 0; i < password.length(); i++) {
            canvas.drawCircle(this.getWidth() * (i + 1) / 5, yPos * 3, yPos, dotPaint);
        }
        super.onDraw(canvas);
    }

    @Override
    public String toString() {
        return password.toString();
    }

    public void clearAfterDelay(final Runnable callback) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The buffer is replaced and redrawn before the callback runs, so the callback
                // sees an empty display.
                password = new StringBuffer(4);
                invalidate();
                callback.run();
            }
        }, 300);
    }

    public int appendDigit(String digit) {
        // A fifth digit is dropped, and the call returns 4 again.
        if (password.length() < 4) {
            password.append(digit);
            invalidate();
        }
        return password.length();
    }

    public void deleteLast() {
        // Does nothing when the buffer is empty.
        if (password.length() != 0) {
            password.deleteCharAt(password.length() - 1);
            invalidate();
        }
    }

    public void setDotColor(int color) {
        dotPaint.setColor(color);
    }
}
