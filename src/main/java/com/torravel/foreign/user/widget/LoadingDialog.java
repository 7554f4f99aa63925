package com.torravel.foreign.user.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.etekcity.health.R;

/**
 * Spinner shown over a screen while it waits for the network; back closes it.
 */
public class LoadingDialog extends Dialog {

    private final ProgressBar progressBar;

    public LoadingDialog(Context context) {
        super(context, R.style.customProgressDialog);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        setContentView(progressBar);
        setCanceledOnTouchOutside(false);
    }

    /** Restarts the spinner of a shown dialog. */
    public void refresh() {
        if (isShowing()) {
            progressBar.setIndeterminate(false);
            progressBar.setIndeterminate(true);
        }
    }
}
