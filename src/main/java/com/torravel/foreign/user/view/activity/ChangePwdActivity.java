/*
 * Screen for setting a new password. The email and id come from the launching intent. Both
 * password fields start masked with their eye icons unselected, and each icon toggles only its own
 * field through PasswordToggle. The confirm click checks, in order, for an empty new password, an
 * empty confirmation, the format of the new password and then equality. Only when all four checks
 * pass does it call ForgotPasswordPresenter.changePassword with the email, the password and the
 * id. finish is replaced by starting the login screen.
 */
package com.torravel.foreign.user.view.activity;

import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import app.account.presenter.ForgotPasswordPresenter;
import app.base.BaseActivity2;
import app.text2.TextHelper;
import app.toast.ToastUtil;
import app.ui.drawable.DrawableUtils;
import app.user.view.AccountView;

import butterknife.BindView;
import butterknife.OnClick;

import com.etekcity.health.R;
import com.torravel.foreign.other.widget.edittext.PasswordToggle;

public class ChangePwdActivity extends BaseActivity2 implements AccountView {

    @BindView(R.id.newPwdEt)
    EditText newPwdEt;
    @BindView(R.id.sureNewPwdEt)
    EditText sureNewPwdEt;
    @BindView(R.id.password_style)
    ImageView passwordStyle;
    @BindView(R.id.password_style_sure)
    ImageView passwordStyleSure;
    @BindView(R.id.forgetPwdConfirmBtn)
    Button forgetPwdConfirmBtn;

    private String email;
    /**
     * Read from the id extra as a string; it stays null when the intent lacks that extra.
     */
    private String userId;

    ForgotPasswordPresenter presenter = new ForgotPasswordPresenter();

    private void loadIntentExtras() {
        Intent extras = getIntent();
        if (extras != null) {
            email = extras.getStringExtra("email");
            userId = extras.getStringExtra("id");
        }
    }

    @Override
    protected void initViews() {
        // Extras are loaded first so email and userId are set before any confirm click passes them
        // to changePassword.
        loadIntentExtras();

        presenter.setView(this);
        getTitleBar().setTitle(getContext().getResources().getString(R.string.ChoiceViewController_forgetPassword));

        // The masked state pairs an unselected icon, the password_invisible drawable and
        // PasswordTransformationMethod on the matching field.
        passwordStyle.setSelected(false);
        passwordStyle.setImageResource(R.drawable.password_invisible);
        newPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordStyleSure.setSelected(false);
        passwordStyleSure.setImageResource(R.drawable.password_invisible);
        sureNewPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    @Override
    protected void initData() {
        getTitleBar().setThemeColor(getThemeColor());
        forgetPwdConfirmBtn.setBackground(DrawableUtils.createSolidBox(getThemeColor()));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.change_password_activity;
    }

    @Override
    public void finish() {
        // Starts the login screen in place of the default finish behaviour, so any call to finish
        // leads there.
        startActivity(LoginActivity.getStartIntent(this));
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void showError() {

    }

    @OnClick(R.id.forgetPwdConfirmBtn)
    public void onClickForgetPwdConfirm() {
        String newPwd = newPwdEt.getText().toString();
        String sureNewPwd = sureNewPwdEt.getText().toString();
        if (TextHelper.isBlank(newPwd)) {
            ToastUtil.showToastResId(this,R.string.RegisterViewController_passwordIsEmpty);
            return;
        }
        if (TextHelper.isBlank(sureNewPwd)) {
            ToastUtil.showToastResId(this,R.string.RegisterViewController_passwordIsEmpty);
            return;
        }
        // The format check runs only on the new password; the confirmation only has to match it
        // exactly below.
        if (!TextHelper.isValidPassword(newPwd)) {
            ToastUtil.showToastResId(this,R.string.register_password);
            return;
        }
        // The comparison is exact and case-sensitive; for example Abc123 and abc123 show the
        // mismatch toast.
        if (newPwd.equals(sureNewPwd)) {
            presenter.changePassword(email, newPwd, userId);
        } else {
            ToastUtil.showToastResId(this,R.string.RegisterViewController_passwordIsSame);
        }

    }

    @OnClick(R.id.password_style)
    public void onClickPasswordStyleIv() {
        PasswordToggle.togglePassword(passwordStyle, newPwdEt);
    }

    @OnClick(R.id.password_style_sure)
    public void onClickPasswordStyleSureIv() {
        PasswordToggle.togglePassword(passwordStyleSure, sureNewPwdEt);
    }

}
