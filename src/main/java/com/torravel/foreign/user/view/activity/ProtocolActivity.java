/*
 * Shows the service terms needed for registration. initViews reads the saved UI language from
 * preferences, maps Korean to English, and passes the result to
 * AuthCodeCheckPresenter.checkAuthCode. initData tints the title bar with the theme color.
 */
package com.torravel.foreign.user.view.activity;

import app.prefs.PrefsManager;
import app.account.presenter.AuthCodeCheckPresenter;
import app.user.view.WeightView;
import app.base.BaseActivity2;

import com.etekcity.health.R;

/**
 * 注册时需要的服务条款
 */
public class ProtocolActivity extends BaseActivity2 implements WeightView {

    AuthCodeCheckPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.user_register_protocol_activity;
    }

    @Override
    protected void initViews() {
        getTitleBar().setCaptionText(getContext().getResources().getString(R.string.RegisterViewController_approval));
        presenter = new AuthCodeCheckPresenter();
        presenter.setView(this);
        String language = PrefsManager.instanceOrNull().getString("sp_key_language", "", true);
        // Only "ko" is rewritten to "en". Every other stored value, including the default when the
        // key is absent, is passed on unchanged.
        if ("ko".equals(language)) {
            language = "en";
        }
        presenter.checkAuthCode(language);
    }

    @Override
    protected void initData() {
        getTitleBar().setThemeColor(getThemeColor());
    }
}
