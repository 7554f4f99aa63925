/*
 * Binds the ChangePwdActivity password fields, its two eye icons and its confirm button from a
 * layout root. It attaches debouncing listeners that call onClickPasswordStyleIv,
 * onClickPasswordStyleSureIv and onClickForgetPwdConfirm. Each clickable view is found once, cast
 * into its target field and also kept in its own field here, so unbind can remove exactly those
 * listeners. unbind nulls the five target fields and the three stored views. A second call throws
 * IllegalStateException because target is cleared first.
 */
package com.torravel.foreign.user.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.etekcity.health.R;

public class ChangePwdActivity_ViewBinding implements Unbinder {
    private ChangePwdActivity target;

    private View passwordStyleView;
    private View passwordStyleSureView;
    private View forgetPwdConfirmBtnView;

    public ChangePwdActivity_ViewBinding(final ChangePwdActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is missing or the view is not an EditText, so
        // the layout must hold both fields.
        target.newPwdEt = Utils.findRequiredViewAsType(source, R.id.newPwdEt, "field 'newPwdEt'", EditText.class);
        target.sureNewPwdEt = Utils.findRequiredViewAsType(source, R.id.sureNewPwdEt, "field 'sureNewPwdEt'", EditText.class);
        view = Utils.findRequiredView(source, R.id.password_style, "field 'passwordStyle' and method 'onClickPasswordStyleIv'");
        target.passwordStyle = Utils.castView(view, R.id.password_style, "field 'passwordStyle'", ImageView.class);
        passwordStyleView = view;
        // DebouncingOnClickListener ignores rapid repeat clicks, so a double tap triggers a single
        // call.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickPasswordStyleIv();
            }
        });
        view = Utils.findRequiredView(source, R.id.password_style_sure, "field 'passwordStyleSure' and method 'onClickPasswordStyleSureIv'");
        target.passwordStyleSure = Utils.castView(view, R.id.password_style_sure, "field 'passwordStyleSure'", ImageView.class);
        passwordStyleSureView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickPasswordStyleSureIv();
            }
        });
        view = Utils.findRequiredView(source, R.id.forgetPwdConfirmBtn, "field 'forgetPwdConfirmBtn' and method 'onClickForgetPwdConfirm'");
        target.forgetPwdConfirmBtn = Utils.castView(view, R.id.forgetPwdConfirmBtn, "field 'forgetPwdConfirmBtn'", Button.class);
        forgetPwdConfirmBtnView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickForgetPwdConfirm();
            }
        });
    }

    @Override
    public void unbind() {
        ChangePwdActivity target = this.target;
        // The target is nulled before the fields are cleared, which makes unbind single-use.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.newPwdEt = null;
        target.sureNewPwdEt = null;
        target.passwordStyle = null;
        target.passwordStyleSure = null;
        target.forgetPwdConfirmBtn = null;

        // Listeners are removed through the stored views because the target fields were already
        // nulled above.
        passwordStyleView.setOnClickListener(null);
        passwordStyleView = null;
        passwordStyleSureView.setOnClickListener(null);
        passwordStyleSureView = null;
        forgetPwdConfirmBtnView.setOnClickListener(null);
        forgetPwdConfirmBtnView = null;
    }
}
