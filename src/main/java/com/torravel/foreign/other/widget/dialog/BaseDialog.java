/*
 * Base for the app's dialogs: it loads a layout with a content frame and a button bar, lets each
 * subclass fill the frame, and builds one button per label, reporting clicks to an
 * OnButtonClickListener by button index. The constructor fixes the order: layout, content,
 * outside-touch setting, then view binding, so the bound bar exists only after construction. A
 * generic Builder collects labels, colors, listener and cancel flags; a subclass's create calls
 * prepare to fill defaults, builds the dialog and usually calls applyTo to copy the settings
 * across. Helpers show and hide the soft keyboard.
 */
package com.torravel.foreign.other.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.etekcity.health.R;

public abstract class BaseDialog extends Dialog {

    private FrameLayout contentView; //内容布局

    protected OnButtonClickListener listener;
    @BindView(R.id.dialog_btn_bar)
    protected LinearLayout dialogBtnBar; //按钮区域
    protected boolean dismissOnClick = true;

    protected boolean canceledOnTouchOutside = true; //点击外部是否消失
    /**
     * Button text colors: a single entry colors every button; with two or more, the first button
     * keeps its created color and every later button gets the second entry. They must be set
     * before the labels, because colors are applied only while the buttons are built.
     */
    protected  int[] textColors;
    protected Button[] buttons;
    protected String[] labels;

    public BaseDialog(Context context) {
        this(context, R.style.myDialogTheme);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        // getLayoutId and initContent run here, inside the superclass constructor, before a
        // subclass's field initializers and constructor body. A subclass field assigned in
        // initContent must therefore have no initializer, or the initializer would reset it
        // afterwards.
        setContentView(getLayoutId());
        setCancelable(false);
        contentView = findViewById(R.id.contentView);//一个frameLayout，后续子类需要自己去添加显示的layout
        initContent(contentView);//子类自己在content添加view布局
        // Per the platform docs, passing true also makes the dialog cancelable again, undoing
        // setCancelable(false) above.
        setCanceledOnTouchOutside(canceledOnTouchOutside); //外部点击取消

        // Binding runs last, so dialogBtnBar and any subclass @BindView fields are still null
        // inside initContent and usable only once the constructor returns.
        ButterKnife.bind(this);
    }

    /**
     * 要显示的内容视图
     */
    protected abstract void initContent(FrameLayout root);

    /**
     * 创建按钮栏中的一个按钮
     */
    public abstract Button createButton();

    /**
     * 子类的布局
     *
     * @return
     */
    protected abstract int getLayoutId();

    /**
     * 按钮点击监听
     */
    protected View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dismiss comes before the callback, so the listener runs with the dialog already
            // closing.
            if (dismissOnClick) { //默认是true，除非特意设置为false
                dismiss();
            }
            if (listener != null) {
                // The tag is the index stored in createButtons: 0 for the first label, 1 for the
                // second, and so on.
                int which = (int) v.getTag();
                listener.onButtonClick(which); // 调用按钮的点击监听
            }
        }
    };

    /**
     * 创建按钮
     */
    private void createButtons() {
        // Old buttons and dividers are removed first, so a second setLabels call replaces the bar
        // instead of appending to it.
        dialogBtnBar.removeAllViews();
        int nums = labels.length;
        buttons = new Button[nums];
        for (int i = 0; i < nums; i++) {
            Button button = createButton(); //新建按钮
            button.setText(labels[i]); //按钮的文字

            // Example: colors {red, blue} with three labels leave button 0 as created and color
            // buttons 1 and 2 blue; colors {red} color all three red.
            if (textColors != null && textColors.length > 0) {//按钮的颜色
                if (textColors.length == 1) { //只有一种颜色
                    button.setTextColor(textColors[0]);
                } else {
                    if (i > 0 && i < nums) {//除第一个按钮外的其他按钮
                        button.setTextColor(textColors[1]); //设置除去第一个按钮 文字的颜色
                    }
                }

            }

            button.setTag(i); //TAG 就是按钮的序号
            button.setOnClickListener(buttonClickListener); //按钮的点击监听
            dialogBtnBar.addView(button); //显示按钮
            buttons[i] = button; // 保存起来
        }
    }

    /**
     * 设置按钮上的标签
     */
    public BaseDialog setLabels(String... labels) {
        // Buttons are rebuilt at once, so this call needs the bound bar (after construction) and
        // must follow setTextColors.
        this.labels = labels;
        createButtons();
        return this;
    }

    public BaseDialog setTextColors(int[] textColors) {
        this.textColors = textColors;
        return this;
    }

    /**
     * 弹出键盘
     */
    public void showKeyboard(final EditText editText) {
        if (editText == null) return;
        // Posted to the EditText's queue so the request runs later rather than during setup; the
        // cursor is then moved to the end of the existing text.
        editText.post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
                editText.setSelection(editText.length());
            }
        });
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        // The focused view supplies the window token; with nothing focused, nothing happens.
        View focusView = getCurrentFocus();
        if (focusView != null) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
    }

    public static abstract class Builder<D extends BaseDialog> {
        protected Context context;
        public OnButtonClickListener listener; //回调
        protected String[] labels; //显示的文字
        protected int[] labelResIds;//显示的文字资源的id
        protected boolean dismissOnClick = true; //点击之后是否dismiss
        protected boolean canceledOnTouchOutside = true; //外部是否可以点击取消
        protected  int[] textColors;
        protected boolean cancelable;

        /**
         * 准备默认的监听和按钮文字
         */
        protected void prepare() {
            // Defaults: with no listener and no labels, a single cancel label; with a listener but
            // no labels, cancel and sure. String labels win over resource ids. Ids are resolved
            // through context, so setContext must come before create.
            if (listener == null) {
                listener = new SimpleDialogListener(); //设置空的监听对象（^(oo)^） 里面的onFirstButtonClick(), onOtherButtonClick()设置为空函数
                if (labels == null && labelResIds == null) {//只有一个取消按钮
                    labelResIds = new int[] {R.string.cancel};
                }
            }

            if (labels == null && labelResIds == null) { //取消和确定两个按钮
                labelResIds = new int[] { R.string.cancel, R.string.sure};
            }

            if (labels == null) {
                labels = new String[labelResIds.length];
                for (int i = 0; i < labelResIds.length; i++) {
                    labels[i] = context.getResources().getString(labelResIds[i]);
                }
            }

        }

        /** 设置上下文 */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /** 设置是否设置弹框点击消失 */
        public Builder setDismissOnClick(boolean dismissOnClick) { //设置弹框是否点击消失
            this.dismissOnClick = dismissOnClick;
            return this;
        }

        /** 设置该弹出框的按钮监听点击 */
        public Builder setListener(OnButtonClickListener listener) {
            this.listener = listener;
            return this;
        }

        /** 设置文字 */
        public Builder setLabels(String... labels) { //显示的label
            this.labels = labels;
            return this;
        }

        public Builder setTextColors(int... colors) { //按钮文字的颜色设置
            this.textColors = colors;
            return this;
        }

        /**
         * 触摸外围是否取消
         */
        public Builder setCanceledOnTouchOutside(boolean bol) { //设置外部是否可以点击取消
            this.canceledOnTouchOutside = bol;
            return this;
        }

        public Builder setLabelResIds(int...resIds) { //设置显示文字的资源
            this.labelResIds = resIds;
            return this;
        }

        public abstract D create();

        public D build() {
            return create();
        }

        /** Whether back closes the dialog (not by default). */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setButtonClickListener(OnButtonClickListener listener) {
            return setListener(listener);
        }

        /**
         * 把Builder的设置应用到dialog
         * @param dialog
         */
        protected void applyTo(D dialog) { //把创建的相关信息传递给dialog对象，给dialog对象赋值
            // Colors go first because setLabels builds the buttons and reads the colors at that
            // moment.
            dialog.setTextColors(textColors);
            dialog.setLabels(labels); //设置文字
            dialog.listener = listener;
            dialog.dismissOnClick = dismissOnClick;
            // The field and the window's outside-touch behavior are both set here.
            dialog.canceledOnTouchOutside = canceledOnTouchOutside;
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            // setCancelable comes after setCanceledOnTouchOutside, whose true value also turns
            // cancelable on, so the builder's cancelable flag (false unless set) is the value that
            // holds.
            dialog.setCancelable(cancelable);
        }
    }

    public interface OnButtonClickListener {
        void onButtonClick(int which);
    }

    /** The button listener as some screens implement it, by onButtonClick or by onClick. */
    public interface ButtonClickListener extends OnButtonClickListener {
        @Override
        default void onButtonClick(int which) {
            // Forwards to onClick, so an implementer may override either method; overriding
            // neither ignores the click.
            onClick(which);
        }

        default void onClick(int index) {
        }
    }


    /**
     * 简单的Dialog监听
     */
    public static class SimpleDialogListener implements OnButtonClickListener {

        @Override
        public final void onButtonClick(int which) { //which 就是按钮的下标
            // Index 0 goes to onFirstButtonClick and every other index goes to onOtherButtonClick.
            // With the default labels cancel and sure, that maps cancel to the first hook and sure
            // to the second. The method is final, so subclasses override only the two hooks.
            if(which == 0){
                onFirstButtonClick();
            }else {
                onOtherButtonClick();
            }
        }

        public void onFirstButtonClick(){ }
        public void onOtherButtonClick(){ }
    }

}
