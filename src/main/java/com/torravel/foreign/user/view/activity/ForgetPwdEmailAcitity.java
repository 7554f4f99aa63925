/*
 * Collects the email for a password reset and routes the user by the bind status that comes back.
 * A valid email is stored in email, the loading dialog is shown, and checkBindStatus is called.
 * The callbacks showErrorCode, showRetry and dismissDialog each close the dialog. Code 1 opens the
 * code-verification screen with the stored email, code 2 opens the login screen and starts a
 * web-based reset, and any other code only closes the dialog.
 */
package com.torravel.foreign.user.view.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import app.base.BaseActivity2;
import app.prefs.PrefsManager;
import app.text2.TextHelper;
import app.ui.drawable.DrawableUtils;
import app.toast.ToastUtil;
import app.account.presenter.OpenLoginPresenter;
import app.user.view.GoalView;
import app.user.view.TipView;
import app.auth.login.AuthWebLogin;

import butterknife.BindView;
import butterknife.OnClick;

import com.etekcity.health.R;
import com.torravel.foreign.user.widget.LoadingDialog;

public class ForgetPwdEmailAcitity extends BaseActivity2 implements GoalView, TipView {

    /**
     * Created in initViews; every use is null-checked, so a callback or lifecycle event before
     * that does not fail.
     */
    private LoadingDialog loadingDialog;
    OpenLoginPresenter presenter = new OpenLoginPresenter();

    @BindView(R.id.emailAddressEt)
    EditText emailAddressEt;
    @BindView(R.id.forgetPwdConfirmBtn)
    Button forgetPwdConfirmBtn;
    /**
     * Starts empty. initViews replaces it with the intent extra, which is null when absent, and
     * each email that passes validation in onClickForgetPwdConfirm replaces it again.
     */
    private String email = "";

    public static Intent newIntent(Context context, String userName) {
        Intent intent = new Intent(context, ForgetPwdEmailAcitity.class);
        intent.putExtra("key_user_name", userName);
        return intent;
    }

    @Override
    protected void initViews() {
        presenter.setView(this);
        loadingDialog = new LoadingDialog(this);
        getTitleBar().setTitle(getContext().getResources().getString(R.string.ChoiceViewController_forgetPassword));
        Intent intent = getIntent();
        if (intent != null) {
            email = intent.getStringExtra("key_user_name");
            if (!TextUtils.isEmpty(email)) {
                emailAddressEt.setText(email);
                // Places the cursor after the prefilled address.
                emailAddressEt.setSelection(email.length());
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.forget_pwd_email_activity;
    }

    @Override
    protected void initData() {
        getTitleBar().setThemeColor(getThemeColor());
        forgetPwdConfirmBtn.setBackground(DrawableUtils.createSolidBox(getThemeColor()));
    }

    @Override
    public void showErrorCode(int errorCode) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        // For code 2 the login screen is started first and the web reset is launched after it,
        // with its email and URL set before launch. That email is read from the field at callback
        // time, not from email, and isVersionChanged picks the login intent that clears upgrade
        // data.
        if (errorCode == 2) {
            if (PrefsManager.instanceOrNull().isVersionChanged()) {
                startActivity(LoginActivity.getClearUpgradeDataIntent(this));
            } else {
                startActivity(LoginActivity.getStartIntent(this));
            }
            AuthWebLogin.setEmail(emailAddressEt.getText().toString().trim());
            AuthWebLogin.setAuthUrl("https://auth.example/oauth/forgetPassword?");
            AuthWebLogin.launch(this);
        } else if (errorCode == 1) {
            // This passes the email that was last submitted for the bind check.
            startActivity(ForgetPwdActivity.newIntent(this, email));
        }

    }

    @OnClick(R.id.forgetPwdConfirmBtn)
    public void onClickForgetPwdConfirm() {
        String emailAddress = emailAddressEt.getText().toString().trim();
        // The comparison follows a trim, so whitespace-only input gets the empty-email toast.
        if (emailAddress.equals("")) {
            ToastUtil.showToastResId(this, R.string.RegisterViewController_emailIsEmpty);
        } else if (!TextHelper.isValidEmail(emailAddress)) {
            ToastUtil.showToastResId(this, R.string.register_email_error);
        } else {
            if (loadingDialog != null) {
                loadingDialog.show();
            }

            // Stored before the request because showErrorCode reads this field for its code 1
            // route.
            email = emailAddress;
            presenter.checkBindStatus(emailAddress, this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Dismissed here as well as in onDestroy, so the dialog does not stay up after the screen is
     * hidden, for example once code 2 has moved on to login.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * This and dismissDialog only close the loading dialog; they show no message and change no
     * state.
     */
    @Override
    public void showRetry() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }
}
