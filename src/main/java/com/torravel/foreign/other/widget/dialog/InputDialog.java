/*
 * A confirm/cancel dialog whose body is one bordered, centred text field capped at 15 characters.
 * The builder creates the dialog, sets the button labels, initial text, gravity and text size, and
 * hands over an InputCallback. Button clicks go through the listener made in the constructor to
 * that callback, and its boolean result decides whether the dialog closes. Closing through dismiss
 * always hides the soft keyboard first.
 */
package com.torravel.foreign.other.widget.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.etekcity.health.R;
import app.common.base.ui.util.DensityUtil;

/**
 * 输入Dialog
 */
public class InputDialog extends BaseCustomDialog {

    private EditText input;
    InputCallback listener4;


    public InputDialog(Context context) {
        super(context);
        // Index 1 counts as confirm and every other index as cancel. The dialog closes only when
        // the callback returns true, so returning false keeps it open, for example to reject the
        // entered text. listener4 must be set before any button is pressed.
        listener = new OnButtonClickListener() {
            @Override
            public void onButtonClick(int which) {
                if (which == 1) {
                    if (listener4.onConfirm(InputDialog.this.input.getText().toString())) {
                        InputDialog.this.dismiss();
                    }
                } else {
                    if (listener4.onCancel()) {
                        InputDialog.this.dismiss();
                    }
                }
            }
        };
        showKeyboard(input);
    }

    @Override
    public void dismiss() {
        // Runs before super.dismiss, so the keyboard is hidden on every close that goes through
        // this method, including closes triggered by the callback.
        hideKeyboard();
        super.dismiss();
    }

    @Override
    protected void initContent(FrameLayout content) {
        input = new EditText(getContext());
        int margin = DensityUtil.dpToPx(15);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height. With a 15dp margin, the bottom
        // gap comes to 30dp.
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(-1, -2);
        p.leftMargin = margin;
        p.rightMargin = margin;
        p.topMargin = margin;
        p.bottomMargin = margin * 2;
        input.setLayoutParams(p);
        input.setGravity(Gravity.CENTER);

        InputFilter[] filters = new InputFilter[1];
        // Caps the text at 15 characters. TextView applies its filters in setText too, so longer
        // preset text is cut.
        filters[0] = new InputFilter.LengthFilter(15);
        input.setFilters(filters);
        input.setMinimumWidth(content.getMinimumWidth());
        content.addView(input);


        GradientDrawable dr = new GradientDrawable();
        dr.setCornerRadius(DensityUtil.dpToPx(5));
        dr.setStroke(DensityUtil.dpToPx(1), Color.GRAY);


        input.setBackground(dr);
    }

    public void setText(String text) {
        input.setText(text);
    }


    //region 构建

    public static class InputDialogBuilder extends Builder<InputDialog> {

        InputCallback listener5;

        private int textSize = 13;
        private int gravity = Gravity.START;

        private String text;
        // 本构建器内未赋值，标题为空
        private String title;

        public InputDialogBuilder setText(String text) {
            this.text = text;
            return this;
        }


        public InputDialogBuilder setListener(InputCallback v) {
            listener5 = v;
            return this;
        }

        @Override
        public InputDialog create() {
            InputDialog dialog = new InputDialog(context);

            dialog.setLabels(context.getResources().getString(R.string.cancel), context.getResources().getString(R.string.sure));
            dialog.setText(text);
            dialog.setTitle(title);
            // Replaces the CENTER gravity set in initContent, so the field defaults to START
            // alignment.
            dialog.input.setGravity(gravity);
            dialog.input.setTextSize(textSize);
            dialog.dismissOnClick = false;
            dialog.listener4 = listener5;

            return dialog;
        }


    }

    public interface InputCallback {
        boolean onConfirm(String text);

        boolean onCancel();
    }
    //endregion

}
