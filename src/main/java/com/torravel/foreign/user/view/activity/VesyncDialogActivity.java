/*
 * Dialog-style screen that the email screen opens for code 1; it shows a fixed message and offers
 * to close or to log in. initViews reads the email from the launch intent and passes it, this
 * activity as the progress view, and an authorization URL to AuthWebLogin. Tapping the login icon
 * opens LoginActivity, finishes this screen and then calls AuthWebLogin.launch. Among the TipView
 * callbacks, only dismissDialog acts, closing the loading dialog if one exists.
 */
package com.torravel.foreign.user.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.user.view.TipView;
import app.auth.login.AuthWebLogin;
import app.prefs.PrefsManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.etekcity.health.R;
import com.torravel.foreign.user.widget.LoadingDialog;
import app.base.BaseActivity2;

public class VesyncDialogActivity extends BaseActivity2 implements TipView {
    @BindView(R.id.dialog_delete)
    ImageView mDialogDelete;
    @BindView(R.id.contentTv)
    TextView mContentTv;
    @BindView(R.id.vesync_login_text)
    TextView mVesyncLoginText;
    @BindView(R.id.vesync_login_icon)
    ImageView mVesyncLoginIcon;
    @BindView(R.id.buttonBar)
    LinearLayout mButtonBar;

    /**
     * Starts empty and is replaced in initViews; getStringExtra makes it null when the intent has
     * no such extra.
     */
    private String thirdEmail = "";

    public VesyncDialogActivity() {
        //创建后未使用的 Handler
        new Handler();
    }

    /**
     * The extra key must match the one read in initViews.
     */
    public static Intent createIntent(Context context, String thirdEmail) {
        return new Intent(context, VesyncDialogActivity.class).putExtra("key_third_email", thirdEmail);
    }

    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.vesync_dialog_activity;
    }

    @Override
    protected void initViews() {
        // The base initViews runs first; the email must reach AuthWebLogin here, before
        // onViewClicked can call launch.
        super.initViews();
        Intent intent = getIntent();
        thirdEmail = intent != null ? intent.getStringExtra("key_third_email") : "";
        // AuthWebLogin is configured through calls on the class, not on an instance, so these
        // values are not held by this activity.
        AuthWebLogin.bindProgressView(VesyncDialogActivity.this);
        AuthWebLogin.setEmail(thirdEmail);
        AuthWebLogin.setAuthUrl("https://smartapi.auth.example/oauth/authorize?");
        mContentTv.setText(getResources().getString(R.string.vesync_account_exsit));
    }

    @Override
    protected void initData() {
        super.initData();
        mVesyncLoginText.setTextColor(getThemeColor());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @OnClick({R.id.dialog_delete, R.id.vesync_login_icon})
    public void onViewClicked(View view) {
        // Both icons share this handler, so the clicked view's id picks the action.
        switch (view.getId()) {
            case R.id.dialog_delete:
                finish();
                break;
            case R.id.vesync_login_icon:
                // Same login choice as the email screen: the clear-upgrade-data intent after a
                // version change, the plain start intent otherwise.
                if (PrefsManager.instanceOrNull().isVersionChanged()) {
                    startActivity(LoginActivity.getClearUpgradeDataIntent(this));
                } else {
                    startActivity(LoginActivity.getStartIntent(this));
                }

                // finish only schedules the close, so AuthWebLogin.launch still runs with this
                // activity as its argument.
                finish();
                AuthWebLogin.launch(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void showErrorCode(int errorCode) {

    }

    @Override
    public void showRetry() {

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
