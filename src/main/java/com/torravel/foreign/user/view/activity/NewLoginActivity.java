/*
 * Login screen holder. It declares the views that NewLoginActivity_ViewBinding fills: a layout
 * container, email and password inputs with clear buttons, a forgot-password text, a login button,
 * and register and feedback texts. It also declares one click handler for each of the four
 * tappable views.
 */
package com.torravel.foreign.user.view.activity;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import lib.core.app.user.view.contract.LoginView;
import app.base.BaseActivity2;

import butterknife.BindView;
import butterknife.OnClick;

import com.etekcity.health.R;
import com.torravel.foreign.other.widget.edittext.EditTextWithClear;

/**
 * 登录
 */
public class NewLoginActivity extends BaseActivity2 implements LoginView {
    /**
     * Typed as a plain ViewGroup, so any container class in the layout satisfies the binding's
     * cast.
     */
    @BindView(R.id.backgroundRly)
    ViewGroup backgroundRly;
    @BindView(R.id.loginEmailAddressEt)
    EditTextWithClear loginEmailAddressEt;
    @BindView(R.id.loginPasswordEt)
    EditTextWithClear loginPasswordEt;
    @BindView(R.id.forgetPwdTv)
    TextView forgetPwdTv;
    @BindView(R.id.loginBtn)
    Button loginBtn;
    @BindView(R.id.useRegisterBtn)
    TextView useRegisterBtn;
    @BindView(R.id.feedBack)
    TextView feedBack;

    @OnClick(R.id.forgetPwdTv)
    public void onClickForgetPwdTv() {
        throw null;
    }

    @OnClick(R.id.loginBtn)
    public void onClickLoginBtn() {
        throw null;
    }

    @OnClick(R.id.useRegisterBtn)
    public void onClickRegisterBtn() {
        throw null;
    }

    @OnClick(R.id.feedBack)
    public void onClickFeedBackTv() {
        throw null;
    }
}
