/*
 * A dialog that shows one centred, padded text message. The builder applies the shared builder
 * settings, then resolves the message text from a string or a string resource. It then sets the
 * text size, gravity and touch-outside cancelling on the dialog's TextView.
 */
package com.torravel.foreign.other.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.common.base.ui.util.DensityUtil;

/**
 * 通用提示Dialog
 */
public class MessageDialog extends BaseCustomDialog {

    private TextView messageView;


    public MessageDialog(Context context) {
        super(context);
    }

    @Override
    protected void initContent(FrameLayout content) {
        messageView = new TextView(getContext());
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(-1, -2);
        messageView.setLayoutParams(p);
        messageView.setGravity(Gravity.CENTER);
        // The minimum size follows the content area. Extra line spacing is 3dp with a multiplier
        // of 1, and the padding is 10dp on all sides.
        messageView.setMinimumWidth(content.getMinimumWidth());
        messageView.setMinHeight(content.getMinimumHeight());

        messageView.setLineSpacing(DensityUtil.dpToPx(3),1);
        int padding = DensityUtil.dpToPx(10);
        messageView.setPadding(padding,padding,padding,padding);
        content.addView(messageView);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }


    //region 构建

    public static class MessageDialogBuilder extends BaseDialog.Builder<MessageDialog> {

        private int textSize = 16;
        private int gravity = Gravity.CENTER;
        private int messageRes;
        private String message;

        public MessageDialogBuilder setMessageRes(int messageRes) {
            this.messageRes = messageRes;
            return this;
        }

        public MessageDialogBuilder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public MessageDialogBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public MessageDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        @Override
        public MessageDialog create() {
            prepare();
            MessageDialog dialog = new MessageDialog(context);
            super.applyTo(dialog);
            // An explicit message wins. The resource id is used only when no string was set and
            // the id isn't 0; for example, calling only setMessageRes(R.string.x) shows that
            // resource's text. The resolved text is stored back in the builder, so a later create
            // reuses it even if the resource id is changed afterwards.
            if (message == null) {
                if (messageRes != 0) {
                    message = context.getResources().getString(messageRes);
                }
            }
            dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
            dialog.setMessage(message);
            // Gravity defaults to CENTER and the text size to 16sp unless the setters changed
            // them.
            dialog.messageView.setGravity(gravity);
            dialog.messageView.setTextSize(textSize);
            return dialog;
        }

    }
    /** The builder as the Kotlin screens name it. */
    public static class Builder extends MessageDialogBuilder {
    }
    //endregion

}
