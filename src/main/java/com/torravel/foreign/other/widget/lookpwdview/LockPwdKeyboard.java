/*
 * Inflates a keypad with ten digit keys and a back key, then forwards each tap to one KeyListener.
 * Digit keys report their own displayed text through onDigit, and the back key calls onDelete.
 * setKeyListener has to be called before the first tap, because onClick calls the listener
 * directly.
 */
package com.torravel.foreign.other.widget.lookpwdview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.etekcity.health.R;

public class LockPwdKeyboard extends LinearLayout implements View.OnClickListener {
    private TextView[] keys;
    private TextView backKey;
    private KeyListener keyListener;

    public LockPwdKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With attachToRoot set to true, the layout's views become children of this view, so the
        // findViewById calls in initKeys can find them.
        LayoutInflater.from(context).inflate(R.layout.system_device_lock_pwd_keyboard, this, true);
        initKeys();
    }

    private void initKeys() {
        // Slot i holds the view with id key_i, but onClick never uses the index; it only reads the
        // key's text.
        keys = new TextView[10];
        keys[0] = (TextView) super.findViewById(R.id.key_0);
        keys[1] = (TextView) super.findViewById(R.id.key_1);
        keys[2] = (TextView) super.findViewById(R.id.key_2);
        keys[3] = (TextView) super.findViewById(R.id.key_3);
        keys[4] = (TextView) super.findViewById(R.id.key_4);
        keys[5] = (TextView) super.findViewById(R.id.key_5);
        keys[6] = (TextView) super.findViewById(R.id.key_6);
        keys[7] = (TextView) super.findViewById(R.id.key_7);
        keys[8] = (TextView) super.findViewById(R.id.key_8);
        keys[9] = (TextView) super.findViewById(R.id.key_9);
        for (int i = 0; i < keys.length; i++) {
            keys[i].setOnClickListener(this);
        }
        // The back key shares this click listener, and onClick tells it apart from the digits by
        // object identity.
        backKey = (TextView) super.findViewById(R.id.key_back);
        backKey.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Any clicked view other than backKey is treated as a digit and cast to TextView.
        if (v == backKey) {
            keyListener.onDelete();
        } else {
            // The value sent is the key's visible text; for example, tapping the key that shows
            // "7" sends "7".
            keyListener.onDigit(((TextView) v).getText().toString());
        }
    }

    public void setKeyListener(KeyListener l) {
        this.keyListener = l;
    }

    /**
     * Applies one color to the back key and all ten digit keys.
     */
    public void setKeyColor(int color) {
        backKey.setTextColor(color);
        for (int i = 0; i < keys.length; i++) {
            keys[i].setTextColor(color);
        }

    }

    public interface KeyListener {
        void onDigit(String key);

        void onDelete();
    }
}
