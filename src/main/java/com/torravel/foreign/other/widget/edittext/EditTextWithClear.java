/*
 * An EditText that shows a clear icon at its end edge only while it has focus and holds text, and
 * empties itself when a finger lifts over that icon. The view registers itself as its own focus
 * listener and text watcher, and both kinds of event feed setClearIconVisible. Touch handling
 * hit-tests the strip of end padding that the icon occupies.
 */
package com.torravel.foreign.other.widget.edittext;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.etekcity.health.R;

public class EditTextWithClear extends EditText implements View.OnFocusChangeListener, TextWatcher {
    private Drawable clearIcon;
    //这个属性对的作用是:可以根据焦点的状态决定clearDrawable的显示状态
    private boolean hasFocus;

    public EditTextWithClear(Context context) {
        super(context, null);
        initView();
    }

    public EditTextWithClear(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public EditTextWithClear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Index 2 of the relative compound drawables is the end slot, so an end drawable given in
        // XML is reused; otherwise the bundled icon is loaded.
        clearIcon = getCompoundDrawablesRelative()[2];
        if (clearIcon == null){
            clearIcon = getResources().getDrawable(R.drawable.edittext_clear_logo);
        }
        // Bounds are set once here because setCompoundDrawablesRelative draws drawables at their
        // current bounds, not their intrinsic size.
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        // Because this view registers itself, a later external setOnFocusChangeListener replaces
        // it, and the icon then stops reacting to focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    //设置清除图标的显示与隐藏，调用setCompoundDrawables为EditText绘制上去
    private void setClearIconVisible(boolean visible) {
        Drawable rightDrawable = visible ? clearIcon : null;
        // The start, top and bottom drawables are read back and passed through unchanged, so only
        // the end slot changes.
        setCompoundDrawablesRelative(getCompoundDrawablesRelative()[0],
                getCompoundDrawablesRelative()[1], rightDrawable, getCompoundDrawablesRelative()[3]);
    }

    //当EditText焦点发生变化的时候，判断里面字符串长度设置清除图标的显示与隐藏
    public void onFocusChange(View v, boolean hasFocus) {
        this.hasFocus = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    //当输入框里面内容发生变化的时候回调的方法
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Also called by the base constructor before initView; leave the layout drawables alone then.
        if (clearIcon == null) {
            return;
        }
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void afterTextChanged(Editable s) {
    }

    //因为我们不能直接给EditText设置点击事件，所以我们用记住我们按下的位置来模拟点击事件
    //当我们按下的位置 在  EditText的宽度 - 图标到控件右边的间距 - 图标的宽度  和
    //EditText的宽度 - 图标到控件右边的间距之间我们就算点击了图标，竖直方向没有考虑
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (clearIcon != null) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    int x = (int) event.getX();

                    // The hit strip lies between the inner padding edge and the view's end edge:
                    // getTotalPaddingRight includes the icon's width only while the icon is shown.
                    // Example: with width 300, padding 10 and total right padding 60, any x from
                    // 241 to 289 clears the text. When the icon is hidden, both paddings are
                    // equal, so the strip is empty.
                    boolean isInnerWidth = (x > (getWidth() - getTotalPaddingRight()))
                            && (x < (getWidth() - getPaddingRight()));

                    Rect rect = new Rect();
                    int height = rect.height();
                    int y = (int) event.getY();
                    int distance = (getHeight() - height) / 2;
                    //是否在垂直范围内
                    boolean isInnerHeight = (y > distance) && (y < (distance + height));

                    if (isInnerWidth) {
                        setText("");
                    }
                    break;
            }
        }
        // Always reached, so normal cursor and focus handling still runs after a clear.
        return super.onTouchEvent(event);
    }
}
