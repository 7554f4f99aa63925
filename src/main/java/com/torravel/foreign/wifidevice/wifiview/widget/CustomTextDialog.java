package com.torravel.foreign.wifidevice.wifiview.widget;

import android.content.Context;

import com.etekcity.health.R;
import com.torravel.foreign.other.widget.dialog.MessageDialog;

/**
 * Message dialog of the Wi-Fi pairing screens whose text is fixed: the Wi-Fi connection was lost.
 */
public class CustomTextDialog extends MessageDialog {

    public CustomTextDialog(Context context) {
        super(context);
    }

    public static class CustomTextDialogBuilder extends MessageDialogBuilder {
        public CustomTextDialogBuilder() {
            setMessageRes(R.string.wifi_connection_lost);
        }
    }
}
