/*
 * Message dialog with a title line and a description above equal-width buttons. Its Builder fills
 * defaults through prepare, builds the dialog and copies the base settings with applyTo. It then
 * writes text, color, size and alignment straight into the dialog's text views.
 */
package com.torravel.foreign.other.widget.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.etekcity.health.R;

/**
 * 自定义消息提示dialog
 */

public class CustomMessageDialog extends BaseCustomDialog {

    private TextView titleTv;
    private TextView descTv;

    public CustomMessageDialog(Context context) {
        super(context);
    }

    @Override
    protected void initContent(FrameLayout root) {
        // Inflated with no parent, so the root layout params from the XML are dropped; they are
        // set here instead, to full width and content height.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.custom_message_dialog, null, false);
        contentView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        // These fields have no initializers, so the values assigned here during the superclass
        // constructor survive.
        titleTv = (TextView) contentView.findViewById(R.id.dialog_title);
        descTv = (TextView) contentView.findViewById(R.id.dialog_desc);
        root.addView(contentView);
    }

    public void setTitle(String title) {
        this.titleTv.setText(title);
    }

    public void setDesc(String desc) {
        this.descTv.setText(desc);
    }


    public static class Builder extends BaseDialog.Builder<CustomMessageDialog> {
        private String title;
        private String message;
        private int titleResId;
        private int messageResId;
        private int descColor;
        private int titleTextSize=16;
        private int descTextSize=16;
        private int descGravity = Gravity.CENTER;


        public Builder setDescTextSize(int descTextSize) {
            this.descTextSize = descTextSize;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title; //显示在描述区域的文字
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message; //显示在标题区域的文字
            return this;
        }

        public Builder setDescColor(int descColor) {
            this.descColor = descColor;
            return this;
        }

        @Override
        public CustomMessageDialog create() {
            super.prepare();
            CustomMessageDialog dialog = new CustomMessageDialog(this.context);
            // applyTo applies canceledOnTouchOutside too; the explicit call below applies it again.
            super.applyTo(dialog);
            //提示的内容
            if(title == null && titleResId != 0){
                // A resource id is used only when no text was given and the id is nonzero.
                title = context.getResources().getString(titleResId);
            }
            // This call comes after applyTo's setCancelable, so a true value also makes the dialog
            // cancelable again, whatever setCancelable chose.
            dialog.setCanceledOnTouchOutside(this.canceledOnTouchOutside);
            // The builder's title text, possibly null, is shown in the description view. A
            // descColor of 0 keeps the layout's color.
            dialog.setDesc(this.title);
            if (descColor != 0) {
                dialog.descTv.setTextColor(descColor);
            }
            dialog.descTv.setGravity(descGravity);
            // setTextSize reads the value in sp, so the default 16 means 16sp.
            dialog.descTv.setTextSize(descTextSize);

            if(message == null && messageResId != 0){
                message = context.getResources().getString(messageResId);
            }
            // A null or empty message leaves the title view as inflated, and titleTextSize is then
            // not applied.
            if (!TextUtils.isEmpty(message)) { //判断显示的标题是否是一个空的字符串
                dialog.setTitle(this.message);
                dialog.titleTv.setTextSize(titleTextSize);
            }
            return dialog;
        }
    }
}
