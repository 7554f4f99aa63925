/*
 * Entry screen with login and register buttons, themed in initViews and initData. On open it may
 * redirect once to WithdrawalActivity in stop-server mode: the stored stop flag must be set, the
 * shared BaseApplication.isInBackground must be false, and the intent must not opt out. After
 * redirecting it sets that flag to true. Login goes to the limit-login page when that flag is
 * stored and to LoginActivity otherwise; register opens WithdrawalActivity in limit-register mode.
 */
package com.torravel.foreign.user.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;

import app.base.BaseActivity2;
import app.ui.drawable.DrawableUtils;
import app.prefs.PrefsManager;
import app.text2.TextHelper;

import butterknife.BindView;
import butterknife.OnClick;

import com.etekcity.health.R;
import com.torravel.foreign.base.BaseApplication;

/**
 * Description:登录和注册界面
 */
public class WelcomeActivity extends BaseActivity2 {

    @BindView(R.id.loginBtn)
    Button loginBtn;
    @BindView(R.id.registerBtn)
    Button registerBtn;
    /**
     * Defaults to true; only the two-argument createIntent can pass false.
     */
    private boolean needShowStopServer = true;

    public static Intent createIntent(Context context) {
        return new Intent(context, WelcomeActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.welcome_activity;
    }

    @Override
    protected void initViews() {
        loginBtn.setTextColor(getThemeColor());
        registerBtn.setText(TextHelper.formatTwoResources(this, R.string.LoginAndRegister_jionYolanda, R.string.app_name));
        Intent intent = getIntent();
        // A null intent or a missing extra both give true.
        needShowStopServer = intent != null ? intent.getBooleanExtra("need_show_stop_server", true) : true;
        boolean stopStatus = PrefsManager.instanceOrNull().getBoolean("key_stop_server_flag", false, true);
        // Example: the stop flag is stored true, isInBackground is false and there is no extra, so
        // the redirect happens and isInBackground becomes true. A second open in the same state
        // then does not redirect.
        if (stopStatus && !BaseApplication.isInBackground && needShowStopServer) {
            BaseApplication.isInBackground =true;
            startActivity(WithdrawalActivity.intent(this, "type_stop_server"));
        }
    }

    @Override
    protected void initData() {
        // Register gets a translucent box in the theme color and login one in white, both with the
        // same 125 argument.
        registerBtn.setBackground(DrawableUtils.createTranslucentBox(getThemeColor(), 125));
        loginBtn.setBackground(DrawableUtils.createTranslucentBox(Color.WHITE, 125));
    }

    @OnClick(R.id.loginBtn)
    public void onClickLogin() {
        // The limit-login flag is checked before the version-change test and takes priority over
        // it.
        boolean limitLoginStatus = PrefsManager.instanceOrNull().getBoolean("key_limit_login_flag", false, true);
        if (limitLoginStatus) {
            Intent intent = WithdrawalActivity.intent(this, "type_limit_login");
            startActivity(intent);
        } else {
            if (PrefsManager.instanceOrNull().isVersionChanged()) {
                startActivity(LoginActivity.getClearUpgradeDataIntent(this));
            } else {
                startActivity(LoginActivity.getStartIntent(this));
            }
        }
    }

    @OnClick(R.id.registerBtn)
    public void onClickRegister() {
        //读取限制注册标志，但总是跳转到限制注册页面
        PrefsManager.instanceOrNull().getBoolean("key_limit_register_flag", false, true);
        Intent intent = WithdrawalActivity.intent(this, "type_limit_register");
        startActivity(intent);
    }

    /**
     * Passing false suppresses the stop-server redirect in initViews.
     */
    public static Intent createIntent(Context context, boolean needShowStopServer) {
        return new Intent(context, WelcomeActivity.class).putExtra("need_show_stop_server", needShowStopServer);
    }
}
