/*
 * Connects the AddRemoteFamilyActivity fields to views found under a layout root and routes
 * confirm-button clicks to onClickConfirmBtn through a debouncing listener. The Utils helpers
 * throw if a required view is missing or has the wrong type. unbind clears the fields and the
 * listener and works only once; a second call throws IllegalStateException.
 */
package com.torravel.foreign.user.view.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.etekcity.health.R;
import com.torravel.foreign.other.widget.edittext.EditTextWithClear;

public class AddRemoteFamilyActivity_ViewBinding implements Unbinder {
    private AddRemoteFamilyActivity target;

    private View confirmBtnView;

    public AddRemoteFamilyActivity_ViewBinding(final AddRemoteFamilyActivity target, View source) {
        this.target = target;

        View view;
        target.addUserRemoteEt = Utils.findRequiredViewAsType(source, R.id.add_user_remoteEt, "field 'addUserRemoteEt'", EditTextWithClear.class);
        view = Utils.findRequiredView(source, R.id.confirmBtn, "field 'confirmBtn' and method 'onClickConfirmBtn'");
        target.confirmBtn = Utils.castView(view, R.id.confirmBtn, "field 'confirmBtn'", Button.class);
        // Kept so unbind can detach the click listener from this same view.
        confirmBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickConfirmBtn();
            }
        });
    }

    @Override
    public void unbind() {
        AddRemoteFamilyActivity target = this.target;
        // The target is nulled first, so this guard makes unbind single-use.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.addUserRemoteEt = null;
        target.confirmBtn = null;

        // The listener is removed through the stored view because the target field was already
        // nulled above.
        confirmBtnView.setOnClickListener(null);
        confirmBtnView = null;
    }
}
