/*
 * Links FeedBackNoLoginActivity's annotated fields to the views with matching ids in the given
 * tree, and routes taps on the send button to onClickSendTv. The constructor looks up each view by
 * id and fails if one is missing or has the wrong type. unbind nulls those fields, removes the
 * click listener, and works only once per binding.
 */
package com.torravel.foreign.system.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.etekcity.health.R;
import com.torravel.foreign.other.widget.edittext.EditTextWithClear;

public class FeedBackNoLoginActivity_ViewBinding implements Unbinder {
    private FeedBackNoLoginActivity target;

    /**
     * Kept so unbind can detach the click listener even after the activity's own field has been
     * cleared.
     */
    private View sendTvView;

    public FeedBackNoLoginActivity_ViewBinding(final FeedBackNoLoginActivity target, View source) {
        this.target = target;

        View view;
        target.editText = Utils.findRequiredViewAsType(source, R.id.editText, "field 'editText'", EditText.class);
        target.textNumTv = Utils.findRequiredViewAsType(source, R.id.textNumTv, "field 'textNumTv'", TextView.class);
        // A single lookup serves both the field and the click handler, so the error text names
        // both.
        view = Utils.findRequiredView(source, R.id.sendTv, "field 'sendTv' and method 'onClickSendTv'");
        target.sendTv = Utils.castView(view, R.id.sendTv, "field 'sendTv'", Button.class);
        sendTvView = view;
        // The debouncing listener ignores a tap that comes before the previous one has been
        // handled, so a quick double tap triggers one send attempt.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onClickSendTv();
            }
        });
        target.editRly = Utils.findRequiredViewAsType(source, R.id.editRly, "field 'editRly'", RelativeLayout.class);
        target.publishImageGv = Utils.findRequiredViewAsType(source, R.id.publishImageGv, "field 'publishImageGv'", GridView.class);
        target.sendEmailAddressEt = Utils.findRequiredViewAsType(source, R.id.sendEmailAddressEt, "field 'sendEmailAddressEt'", EditTextWithClear.class);
    }

    @Override
    public void unbind() {
        FeedBackNoLoginActivity target = this.target;
        if (target == null) {
            // A second unbind call ends up here because the first one set target to null.
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.editText = null;
        target.textNumTv = null;
        target.sendTv = null;
        target.editRly = null;
        target.publishImageGv = null;
        target.sendEmailAddressEt = null;

        sendTvView.setOnClickListener(null);
        sendTvView = null;
    }
}
