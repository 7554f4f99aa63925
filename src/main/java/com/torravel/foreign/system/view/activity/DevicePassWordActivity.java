package com.torravel.foreign.system.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.feedback.view.ProgressView;
import app.presenter.LockPreferenceWriter;
import app.presenter.LockPresenter;
import app.toast.ToastUtil;

import com.etekcity.health.R;
import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.other.widget.lookpwdview.LockPwdView;

/**
 * App-lock password. With the lock off, the PIN pad asks for four digits twice; the same digits
 * twice are stored (lock_pwd) and turn the lock on (lock_flag). With the lock on, the screen offers
 * to turn it off.
 */
public class DevicePassWordActivity extends BaseActivity implements ProgressView, LockPwdView.LockPwdActionListener {

    LockPwdView lockPwdView;
    TextView lockOffTv;

    LockPresenter presenter = new LockPresenter();
    LockPreferenceWriter writer = new LockPreferenceWriter();
    /** The first entry, while the pad waits for the confirmation. */
    private String firstPassword;

    public static Intent newIntent(Context context) {
        return new Intent(context, DevicePassWordActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.system_device_password_activity;
    }

    @Override
    protected void initViews() {
        getTitleBar().setCaptionText(getString(R.string.SystemViewController_password));
        lockPwdView = findViewById(R.id.lockPwdView);
        lockOffTv = findViewById(R.id.lockOffTv);
        lockPwdView.setLockPwdListener(this);
        lockOffTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                writer.saveLockFlag(false);
                presenter.load();
            }
        });
        presenter.attachView(this);
        presenter.load();
    }

    @Override
    protected void initData() {
        getTitleBar().setBackgroundColor(getThemeColor());
        lockPwdView.setTextColor(getThemeColor());
    }

    /** The lock's state from lock_flag: on shows the turn-off action, off shows the PIN pad. */
    @Override
    public void setProgressVisible(boolean locked) {
        lockOffTv.setVisibility(locked ? View.VISIBLE : View.GONE);
        lockPwdView.setVisibility(locked ? View.GONE : View.VISIBLE);
        firstPassword = null;
        lockPwdView.setTopText(getString(R.string.lock_pwd_input));
    }

    @Override
    public void onPasswordComplete(String password) {
        if (firstPassword == null) {
            firstPassword = password;
            lockPwdView.setTopText(getString(R.string.lock_pwd_again));
            lockPwdView.setBottomText("");
        } else if (firstPassword.equals(password)) {
            writer.saveLockPassword(password);
            writer.saveLockFlag(true);
            ToastUtil.showToastResId(this, R.string.lock_pwd_set);
            presenter.load();
        } else {
            firstPassword = null;
            lockPwdView.setTopText(getString(R.string.lock_pwd_input));
            lockPwdView.setBottomText(getString(R.string.lock_pwd_mismatch));
        }
    }

    @Override
    public boolean isForgetEnabled() {
        return false;
    }

    @Override
    public void onForgetClick() {
    }
}
