package com.torravel.foreign.system.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ProgressBar;

import com.etekcity.health.R;

/**
 * Spinner in the theme colour shown while the user's data is transferred; back does not close it.
 */
public class TransferLoadingView extends Dialog {

    private final ProgressBar progressBar;

    public TransferLoadingView(Context context) {
        super(context, R.style.customProgressDialog);
        progressBar = new ProgressBar(context);
        setContentView(progressBar);
        setCancelable(false);
    }

    public void setColor(int color) {
        progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
