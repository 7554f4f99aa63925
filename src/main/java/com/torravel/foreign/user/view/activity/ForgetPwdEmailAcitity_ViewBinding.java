/*
 * Butter Knife binding for ForgetPwdEmailAcitity. The constructor looks up the email field and
 * confirm button by id and sends confirm clicks through a debounced listener to
 * onClickForgetPwdConfirm. unbind clears both once and throws if called again.
 */
package com.torravel.foreign.user.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.etekcity.health.R;

public class ForgetPwdEmailAcitity_ViewBinding implements Unbinder {
    private ForgetPwdEmailAcitity target;

    /**
     * Kept so unbind can detach the listener after the activity's field has been nulled.
     */
    private View forgetPwdConfirmBtnView;

    public ForgetPwdEmailAcitity_ViewBinding(final ForgetPwdEmailAcitity target, View source) {
        this.target = target;

        View view;
        target.emailAddressEt = Utils.findRequiredViewAsType(source, R.id.emailAddressEt, "field 'emailAddressEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.forgetPwdConfirmBtn, "field 'forgetPwdConfirmBtn' and method 'onClickForgetPwdConfirm'");
        target.forgetPwdConfirmBtn = Utils.castView(view, R.id.forgetPwdConfirmBtn, "field 'forgetPwdConfirmBtn'", Button.class);
        forgetPwdConfirmBtnView = view;
        // Debouncing stops a rapid second tap from starting a second bind-status check.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickForgetPwdConfirm();
            }
        });
    }

    @Override
    public void unbind() {
        ForgetPwdEmailAcitity target = this.target;
        // A second unbind throws because the first one nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emailAddressEt = null;
        target.forgetPwdConfirmBtn = null;

        // Detaching the listener releases the captured activity reference held by the anonymous
        // listener.
        forgetPwdConfirmBtnView.setOnClickListener(null);
        forgetPwdConfirmBtnView = null;
    }
}
