/*
 * Combines prompt texts, the dot display and the keypad into a four-digit entry screen. Keypad
 * taps arrive through onDigit and onDelete, which update the LockPwdTextView. When the fourth
 * digit lands, the code goes to onPasswordComplete, input is locked, and the display clears after
 * a delay before input reopens. setLockPwdListener has to be called before keys are pressed,
 * because onDigit calls the listener directly.
 */
package com.torravel.foreign.other.widget.lookpwdview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.etekcity.health.R;

public class LockPwdView extends LinearLayout implements
        LockPwdKeyboard.KeyListener, View.OnClickListener {
    @BindView(R.id.bottomTextView)
    TextView bottomText;
    @BindView(R.id.forgetTextView)
    TextView forgetText;
    @BindView(R.id.keyboard)
    LockPwdKeyboard keybooard;
    @BindView(R.id.lockPwdText)
    LockPwdTextView text;
    /**
     * Stays false from completion until the delayed clear finishes, so digits typed in that window
     * are ignored.
     */
    private boolean inputEnabled = true;
    private LockPwdActionListener listener;
    @BindView(R.id.topTextView)
    TextView topTextView;

    public LockPwdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.system_device_lock_pwd, this, true);
        // Binding must run before setKeyListener, because keybooard is null until it is bound.
        ButterKnife.bind(this, view);

        keybooard.setKeyListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v == forgetText) {
            listener.onForgetClick();
        }
    }

    public void setBottomText(String text) {
        bottomText.setText(text);
    }

    public void setLockPwdListener(LockPwdActionListener l) {
        this.listener = l;
        // isForgetEnabled is read only here. If it returns false, the layout's default visibility
        // stays and no forget click listener is attached.
        if (l.isForgetEnabled()) {
            bottomText.setVisibility(View.GONE);
            forgetText.setVisibility(View.VISIBLE);
            forgetText.setOnClickListener(this);
        }
    }

    public void setTopText(String text) {
        topTextView.setText(text);
    }

    @Override
    public void onDigit(String key) {
        if (inputEnabled) {
            int length = text.appendDigit(key);
            if (length == 4) {
                listener.onPasswordComplete(text.toString());
                // Input is disabled right after the completion callback, so completion fires only
                // once for each entry.
                inputEnabled = false;
                text.clearAfterDelay(new Runnable() {
                    @Override
                    public void run() {
                        inputEnabled = true;
                    }
                });
            }
        }
    }

    @Override
    public void onDelete() {
        // Deletion ignores inputEnabled, so it still works during the delay before clearing.
        text.deleteLast();

    }

    public interface LockPwdActionListener {
        boolean isForgetEnabled();

        void onForgetClick();

        void onPasswordComplete(String password);
    }

    /**
     * topTextView is not recolored here.
     */
    public void setTextColor(int color) {
        keybooard.setKeyColor(color);
        text.setDotColor(color);
        forgetText.setTextColor(color);
        bottomText.setTextColor(color);
    }

}
