/*
 * First registration screen: it takes an email, checks it locally, then passes it to
 * OpenLoginPresenter while a loading dialog shows. The presenter answers through showErrorCode,
 * where code 1 opens VesyncDialogActivity and 0 opens UserRegisterActivity, both with the email
 * saved at click time. showRetry and dismissDialog only close the dialog. The title bar's skip
 * action, the login link and the feedback link lead to other screens, and the dialog is also
 * closed in onStop and onDestroy.
 */
package com.torravel.foreign.user.view.activity;

import android.content.Context;
import android.widget.Button;
import android.widget.TextView;

import app.account.presenter.OpenLoginPresenter;
import app.base.BaseActivity2;
import app.prefs.PrefsManager;
import app.text2.TextHelper;
import app.toast.ToastUtil;
import app.ui.drawable.DrawableUtils;
import app.user.view.GoalView;
import app.user.view.TipView;

import butterknife.BindView;
import butterknife.OnClick;

import com.etekcity.health.R;
import com.torravel.foreign.other.widget.edittext.EditTextWithClear;
import com.torravel.foreign.system.view.activity.FeedBackNoLoginActivity;
import com.torravel.foreign.user.widget.LoadingDialog;

/**
 * Description:第一步，输入邮箱界面
 */
public class VerifyEmailAcitivty extends BaseActivity2 implements GoalView, TipView {

    @BindView(R.id.emailEt)
    EditTextWithClear emailEt;
    @BindView(R.id.nextBtn)
    Button nextBtn;
    @BindView(R.id.loginTv)
    TextView loginTv;
    @BindView(R.id.feedBack)
    TextView feedBack;

    /**
     * Set from the field on each next click and read later in showErrorCode, so the screen that
     * opens gets the email that was sent to the presenter.
     */
    private String email;

    OpenLoginPresenter presenter;
    /**
     * Created in initViews and shown after each request; every callback and both lifecycle exits
     * below dismiss it.
     */
    private LoadingDialog loadingDialog;

    /**
     * Time of the last accepted next click, used by isDoubleClick.
     */
    private long lastClickTime;

    @Override
    protected int getLayoutId() {
        return R.layout.verifyemail_activity;
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(this);
        getTitleBar().setCaptionText(TextHelper.formatTwoResources(this,R.string.LoginAndRegister_jionYolanda, R.string.app_name));
        getTitleBar().setRightText(getResources().getString(R.string.authorization_skip));
        // Skip opens TouristProtocolActivity for the register type through the base class's
        // startActivityForResult2.
        getTitleBar().setRightClickAction(new Runnable() {
            @Override
            public void run() {
                startActivityForResult2(TouristProtocolActivity.newIntent(VerifyEmailAcitivty.this,UpdateWarnActivity.Companion.getTypeRegister()));
            }
        });
        presenter = new OpenLoginPresenter();
        presenter.setView(this);
    }

    @Override
    protected void initData() {
        loginTv.setTextColor(getThemeColor());
        feedBack.setTextColor(getThemeColor());
        nextBtn.setBackground(DrawableUtils.createSolidBox(getThemeColor()));
    }

    //判断是否快速点击
    public boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastClickTime;
        // A click less than 1000 ms after the last accepted one is dropped without moving the
        // window; the first click always passes because lastClickTime starts at 0.
        if (0 < timeInterval && timeInterval < 1000) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    @OnClick(R.id.nextBtn)
    public void onClickNext() {

        email = emailEt.getText().toString();
        String message = null;
        // A blank email is checked first and the format second; either case shows a toast and
        // returns before the click guard.
        if (TextHelper.isBlank(email)) {
            message = getResources().getString(R.string.RegisterViewController_emailIsEmpty);
        } else if (TextHelper.isNotBlank(email) && !TextHelper.isValidEmail(email)) {
            message = getResources().getString(R.string.register_email_error);
        }
        if (message != null) {
            ToastUtil.showToast((Context) this, message);
            return;
        }
        if (isDoubleClick()) return;
        // The request is sent before the dialog shows; the dialog is closed by showErrorCode,
        // showRetry or dismissDialog.
        presenter.loginThirdParty(email, this);
        loadingDialog.show();

    }

    //跳转到登录界面
    @OnClick(R.id.loginTv)
    public void onClickLogin() {

        // After a version change, the login screen opens with the clear-upgrade-data intent;
        // otherwise it opens with the plain start intent.
        if (PrefsManager.instanceOrNull().isVersionChanged()) {
            startActivity(LoginActivity.getClearUpgradeDataIntent(this));
        } else {
            startActivity(LoginActivity.getStartIntent(this));
        }
    }

    //反馈界面
    @OnClick(R.id.feedBack)
    public void onClickFeedBackTv() {
        startActivity(FeedBackNoLoginActivity.createIntent(getContext(), 0));
    }

    @Override
    public void showErrorCode(int errorCode) {
        // The dialog closes for every code; any code other than 0 or 1 only closes it.
        if (loadingDialog!=null){
            loadingDialog.dismiss();
        }
        if (errorCode == 1) {//邮箱已注册过了
            startActivity(VesyncDialogActivity.createIntent(this, email));
        } else if (errorCode == 0) {//邮箱没有注册
            startActivity(UserRegisterActivity.createIntent(this, email));
        }
    }

    @Override
    public void showRetry() {
        if (loadingDialog!=null){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void dismissDialog() {
        if (loadingDialog!=null){
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadingDialog!=null){
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (loadingDialog!=null){
            loadingDialog.dismiss();
        }
    }
}
