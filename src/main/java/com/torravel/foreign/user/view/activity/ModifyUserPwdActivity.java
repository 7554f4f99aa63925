/*
 * Changes the user's password. Three masked fields (old, new, confirm) each pair with an eye icon
 * that PasswordToggle flips. The update button checks the inputs locally before handing the old
 * and new passwords to ChangePasswordPresenter. Every local rejection shows a toast and sends
 * nothing.
 */
package com.torravel.foreign.user.view.activity;

import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import app.analytics.EventLogger;
import app.text2.TextHelper;
import app.ui.drawable.DrawableUtils;
import app.toast.ToastUtil;
import app.account.presenter.ChangePasswordPresenter;
import app.user.view.HeightView;

import butterknife.BindView;
import butterknife.OnClick;

import com.etekcity.health.R;
import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.other.widget.edittext.PasswordToggle;

public class ModifyUserPwdActivity extends BaseActivity implements HeightView {
    @BindView(R.id.oldPwd)
    EditText oldPwdEd;
    @BindView(R.id.newPwd)
    EditText newPwdEd;
    @BindView(R.id.confirmNewPwd)
    EditText confirmNewPwd;
    @BindView(R.id.password_style_old)//旧密码
            ImageView passwordStyleOld;
    @BindView(R.id.password_style)//新登陆密码
            ImageView passwordStyle;
    @BindView(R.id.password_style_sure)//确认新密码
            ImageView passwordStyleSure;
    @BindView(R.id.upDatePwdBtn)
    Button upDatePwdBtn;

    /**
     * Attached as this screen's view in initViews before any button can be pressed.
     */
    ChangePasswordPresenter presenter = new ChangePasswordPresenter();

    @Override
    protected int getLayoutId() {
        return R.layout.modify_user_pwd_activity;
    }


    @Override
    protected void initViews() {
        EventLogger.track(this, "modify_user_pwd");

        getTitleBar().setCaptionText(getContext().getString(R.string.PAPasscodeViewController_modifyPasscode));

        presenter.setView(this);

        // Each field starts masked and its icon starts unselected with the invisible image, so the
        // icon state and the masking agree before the first toggle. The same three steps repeat
        // for the new and confirm fields.
        passwordStyleOld.setSelected(false);
        passwordStyleOld.setImageResource(R.drawable.password_invisible);
        oldPwdEd.setTransformationMethod(PasswordTransformationMethod.getInstance());


        passwordStyle.setSelected(false);
        passwordStyle.setImageResource(R.drawable.password_invisible);
        newPwdEd.setTransformationMethod(PasswordTransformationMethod.getInstance());


        passwordStyleSure.setSelected(false);
        passwordStyleSure.setImageResource(R.drawable.password_invisible);
        confirmNewPwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }


    @Override
    protected void initData() {
        getTitleBar().setThemeColor(getThemeColor());
        // The submit button gets a solid box in the theme color, matching the tinted title bar.
        upDatePwdBtn.setBackground(DrawableUtils.createSolidBox(getThemeColor()));
    }

    @OnClick(R.id.password_style_old)
    public void onClickPasswordStyleOldIv() {
        PasswordToggle.togglePassword(passwordStyleOld, oldPwdEd);
    }

    @OnClick(R.id.password_style)
    public void onClickPasswordStyleIv() {
        PasswordToggle.togglePassword(passwordStyle, newPwdEd);
    }

    @OnClick(R.id.password_style_sure)
    public void onClickPasswordStyleSureIv() {
        PasswordToggle.togglePassword(passwordStyleSure, confirmNewPwd);
    }

    @OnClick(R.id.upDatePwdBtn)
    void onConfirmClick() {
        String oldPwd = oldPwdEd.getText().toString();
        String newPwd = newPwdEd.getText().toString();
        String confirm = confirmNewPwd.getText().toString();

        // Because && binds tighter than ||, this rejects only when both new and confirm are
        // invalid or when new is blank. For example, a valid new password with an invalid confirm
        // passes here, but it differs from confirm and is caught by the mismatch branch with the
        // same message.
        if (!TextHelper.isValidPassword(confirm) && !TextHelper.isValidPassword(newPwd) || TextHelper.isBlank(newPwd)) {
            ToastUtil.showToastResId(this, R.string.register_password);

        } else if (!newPwd.equals(confirm)) {
            ToastUtil.showToastResId(this, R.string.register_password);

        } else if (confirm.equals(oldPwd)) {
            // Reached only when new equals confirm, so comparing confirm with the old password
            // rejects a new password identical to the old one.
            ToastUtil.showToastResId(this, R.string.RegisterViewController_passwordIsSame);

        } else {
            // The only path that reaches the presenter. The old password is not validated locally
            // and is passed exactly as typed.
            presenter.changePassword(oldPwd, newPwd);
        }
    }
}
