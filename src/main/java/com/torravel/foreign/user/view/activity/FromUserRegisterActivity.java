/*
 * Completes registration for a user whose details arrive as a UserModel in the intent, with the
 * nickname prefilled as the username. On register it copies the email and username from the form
 * into that same model, checks the fields in a fixed order, and shows the first error as a toast.
 * If no check fails, it passes the model and password to the presenter's login. Birthday and
 * height are not edited here, so they must already be set on the incoming model.
 */
package com.torravel.foreign.user.view.activity;

import android.content.Context;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import app.text2.TextHelper;
import app.ui.drawable.DrawableUtils;
import app.toast.ToastUtil;
import app.account.presenter.UserLoginPresenter;
import app.user.view.UnitView;

import butterknife.BindView;
import butterknife.OnClick;

import com.etekcity.health.R;
import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.other.widget.edittext.EditTextWithClear;
import com.torravel.foreign.other.widget.edittext.PasswordToggle;
import com.torravel.foreign.user.model.UserModel;

public class FromUserRegisterActivity extends BaseActivity implements UnitView {

    @BindView(R.id.emailAddressEt)
    EditTextWithClear emailAddressEt;
    @BindView(R.id.registerPwdEt)
    EditText registerPwdEt;
    @BindView(R.id.confirmPassword)
    EditText confirmPassword;
    @BindView(R.id.registerBtn)
    Button registerBtn;
    @BindView(R.id.password_style)
    ImageView passwordStyle;
    @BindView(R.id.password_style_sure)
    ImageView passwordStyleSure;
    @BindView(R.id.registerUsernameEt)
    EditTextWithClear registerUsernameEt;
    UserLoginPresenter presenter = new UserLoginPresenter();
    /**
     * Read from the intent in initViews, which dereferences its nickName; a missing extra or a
     * null nickName throws NullPointerException at startup.
     */
    UserModel userModel;

    public static Intent newIntent(Context context, UserModel userModel) {
        Intent intent = new Intent(context, FromUserRegisterActivity.class);
        intent.putExtra("key_from_user_register", userModel);
        return intent;
    }

    @Override
    protected void initViews() {
        getTitleBar().setTitle(getContext().getResources().getString(R.string.MyViewController_newUser));
        // Uses the same key that newIntent writes.
        userModel = getIntent().getParcelableExtra("key_from_user_register");
        presenter.setView(this);
        passwordStyle.setSelected(false);//默认false;
        passwordStyle.setImageResource(R.drawable.password_invisible);
        // Both password fields start masked, with their icons unselected and showing the
        // closed-eye image.
        registerPwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordStyleSure.setSelected(false);//默认false;
        passwordStyleSure.setImageResource(R.drawable.password_invisible);
        confirmPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

        registerUsernameEt.setText(userModel.nickName);
        registerUsernameEt.setSelection(userModel.nickName.length());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.other_user_reg;
    }

    @OnClick(R.id.registerBtn)
    public void onClickRegister() {
        // The form values are written into the model before validation, so a rejected attempt
        // still leaves them there.
        userModel.account = emailAddressEt.getText().toString();
        userModel.name = registerUsernameEt.getText().toString();
        String password = registerPwdEt.getText().toString();
        String confirmpwd = confirmPassword.getText().toString();
        String errorMsg = null;
        // Only the first failing check is reported. A blank email gives emailIsEmpty even when the
        // password is blank too. "abc" in both password fields, if isValidPassword rejects it,
        // gives register_password, while "abc" and "abcd" give password_format_error. A valid
        // password with a different confirmation gives passwordIsSame. The confirmation is never
        // checked for blankness on its own.
        if (TextHelper.isBlank(userModel.account)) {
            errorMsg = getResources().getString(R.string.RegisterViewController_emailIsEmpty);
        } else if (TextHelper.isNotBlank(userModel.account) && !TextHelper.isValidEmail(userModel.account)) {
            errorMsg = getResources().getString(R.string.register_email_error);
        } else if (TextHelper.isBlank(password)) {
            errorMsg = getResources().getString(R.string.RegisterViewController_passwordIsEmpty);
        } else if (TextHelper.isBlank(userModel.name)) {
            errorMsg = getResources().getString(R.string.RegisterViewController_usernameIsEmpty);
        } else if (userModel.birthday == null) {
            errorMsg = getResources().getString(R.string.RegisterViewController_birthdayIsEmpty);
        } else if (userModel.height == 0) {
            errorMsg = getResources().getString(R.string.RegisterViewController_heightIsEmpty);
        } else if (password.equals(confirmpwd) && !TextHelper.isValidPassword(password)) {
            errorMsg = getResources().getString(R.string.register_password);
        } else if (!TextHelper.isBlank(password) && !TextHelper.isValidPassword(password)) {
            errorMsg = getResources().getString(R.string.password_format_error);
        } else if (!password.equals(confirmpwd)) {
            errorMsg = getResources().getString(R.string.RegisterViewController_passwordIsSame);
        }

        if (errorMsg != null) {
            ToastUtil.showToast(getContext(), errorMsg);
        } else {
            // Reached only when every check passed, with the model now carrying the typed account
            // and name.
            presenter.login(userModel, password);
        }
    }

    @Override
    protected void initData() {
        getTitleBar().setThemeColor(getThemeColor());
        registerBtn.setBackground(DrawableUtils.createSolidBox(getThemeColor()));
    }

    /**
     * Each icon toggles only its own field, so the two password fields can be shown or masked
     * independently.
     */
    @OnClick(R.id.password_style)
    public void onClickPasswordStyleIv() {
        PasswordToggle.togglePassword(passwordStyle, registerPwdEt);
    }

    @OnClick(R.id.password_style_sure)
    public void onClickPasswordStyleSureIv() {
        PasswordToggle.togglePassword(passwordStyleSure, confirmPassword);
    }

}
