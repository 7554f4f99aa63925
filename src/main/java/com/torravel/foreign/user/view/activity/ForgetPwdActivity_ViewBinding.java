/*
 * Butter Knife binding for ForgetPwdActivity. The constructor finds each required view in source
 * by id, stores it in the activity's fields, and attaches debounced click listeners that call the
 * three @OnClick handlers. unbind reverses this once by nulling the fields and detaching the
 * listeners; a second call throws.
 */
package com.torravel.foreign.user.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.etekcity.health.R;
import com.torravel.foreign.user.widget.CodeButton;

public class ForgetPwdActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, and its null value is the marker that the bindings were already removed.
     */
    private ForgetPwdActivity target;

    /**
     * The clickable views are kept here separately because unbind nulls the activity's fields
     * before it detaches these listeners.
     */
    private View getCodeBtnView;
    private View forgetPwdConfirmBtnView;
    private View noCodeClickView;

    public ForgetPwdActivity_ViewBinding(final ForgetPwdActivity target, View source) {
        this.target = target;

        View view;
        // A missing id, or a view of another type, makes the lookup throw with the quoted field
        // description in the message.
        target.emailAddressEt = Utils.findRequiredViewAsType(source, R.id.emailAddressEt, "field 'emailAddressEt'", EditText.class);
        target.authCodeEt = Utils.findRequiredViewAsType(source, R.id.authCodeEt, "field 'authCodeEt'", EditText.class);
        // Views that carry a click handler are looked up untyped first, so the same View can be
        // cast into the field and also given a listener.
        view = Utils.findRequiredView(source, R.id.getCodeBtn, "field 'getCodeBtn' and method 'onClickGetCode'");
        target.getCodeBtn = Utils.castView(view, R.id.getCodeBtn, "field 'getCodeBtn'", CodeButton.class);
        getCodeBtnView = view;
        // DebouncingOnClickListener drops further clicks that arrive before its re-enable runs on
        // the main thread, so a double tap does not request two codes.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickGetCode();
            }
        });
        view = Utils.findRequiredView(source, R.id.forgetPwdConfirmBtn, "field 'forgetPwdConfirmBtn' and method 'onClickForgetPwdConfirm'");
        target.forgetPwdConfirmBtn = Utils.castView(view, R.id.forgetPwdConfirmBtn, "field 'forgetPwdConfirmBtn'", Button.class);
        forgetPwdConfirmBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickForgetPwdConfirm();
            }
        });
        target.verificationCodeStatusIv = Utils.findRequiredViewAsType(source, R.id.verificationCodeStatusIv, "field 'verificationCodeStatusIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.no_code_click, "field 'noCodeClick' and method 'onClickNoCode'");
        target.noCodeClick = Utils.castView(view, R.id.no_code_click, "field 'noCodeClick'", TextView.class);
        noCodeClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClickNoCode();
            }
        });
    }

    @Override
    public void unbind() {
        ForgetPwdActivity target = this.target;
        // Prevents clearing twice; because target is nulled first, a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.emailAddressEt = null;
        target.authCodeEt = null;
        target.getCodeBtn = null;
        target.forgetPwdConfirmBtn = null;
        target.verificationCodeStatusIv = null;
        target.noCodeClick = null;

        // Removing the listeners stops the views from holding the activity through the anonymous
        // listeners, which capture target.
        getCodeBtnView.setOnClickListener(null);
        getCodeBtnView = null;
        forgetPwdConfirmBtnView.setOnClickListener(null);
        forgetPwdConfirmBtnView = null;
        noCodeClickView.setOnClickListener(null);
        noCodeClickView = null;
    }
}
