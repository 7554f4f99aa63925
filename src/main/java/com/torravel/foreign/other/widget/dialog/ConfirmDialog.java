package com.torravel.foreign.other.widget.dialog;

import android.content.Context;

/**
 * The message dialog under the name and builder calls of the screens that confirm a deletion.
 */
public class ConfirmDialog extends MessageDialog {

    public ConfirmDialog(Context context) {
        super(context);
    }

    public static class Builder extends MessageDialogBuilder {

        public Builder setMessage(int messageRes) {
            setMessageRes(messageRes);
            return this;
        }

        public Builder setButtonTexts(int... resIds) {
            setLabelResIds(resIds);
            return this;
        }

        public Builder setClickListener(OnButtonClickListener listener) {
            setListener(listener);
            return this;
        }
    }
}
