/*
 * Declares a dialog on BaseCustomDialog with three views bound by id: a content text, a progress
 * bar and a progress text. The UpgradeDialog_ViewBinding class fills them in.
 */
package com.torravel.foreign.main.widget;

import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.etekcity.health.R;
import com.torravel.foreign.other.widget.dialog.BaseCustomDialog;

public class UpgradeDialog extends BaseCustomDialog {

    @BindView(R.id.contentTv)
    TextView contentTv;
    @BindView(R.id.captionProgressBar)
    ProgressBar progressBar;
    @BindView(R.id.progressTv)
    TextView progressTv;

    @Override
    protected void initContent(FrameLayout contentCustom) {
        throw new AbstractMethodError();
    }

    protected UpgradeDialog() {
        super(null);
    }
}
