/*
 * Collects a password and its confirmation for the email passed in the launch intent, then opens
 * UpdateWarnActivity with the email, the password and the register type. initViews reads the
 * email, attaches an OpenLoginPresenter, masks both password fields and builds a two-part styled
 * agreement text that it then hides; initData tints the next button. The next handler validates
 * both fields first and only then applies a one-second repeat-click guard before starting the next
 * screen. Two eye icons switch the masking of their own field through PasswordToggle.
 */
package com.torravel.foreign.user.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.PasswordTransformationMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.account.presenter.OpenLoginPresenter;
import app.base.BaseActivity2;
import app.text2.TextHelper;
import app.toast.ToastUtil;
import app.ui.drawable.DrawableUtils;
import app.user.view.GoalView;

import butterknife.BindView;
import butterknife.OnClick;

import com.etekcity.health.R;
import com.torravel.foreign.other.widget.edittext.PasswordToggle;

public class UserRegisterActivity extends BaseActivity2 implements GoalView, View.OnClickListener {
    /**
     * Created in initViews and given this activity as its view.
     */
    OpenLoginPresenter presenter;
    @BindView(R.id.agreementYolandaTv)
    TextView agreementYolandaTv;
    @BindView(R.id.passwordEt)
    EditText passwordEt;
    @BindView(R.id.surePwdEt)
    EditText surePwdEt;
    @BindView(R.id.nextBtn)
    Button nextBtn;

    /**
     * Time of the last accepted next click in ms; it starts at 0, so the first click's interval is
     * huge and always passes isDoubleClick.
     */
    private long lastClickTime;
    @BindView(R.id.password_style)
    ImageView passwordStyle;
    @BindView(R.id.password_style_sure)
    ImageView passwordStyleSure;
    /**
     * Read from the "email" extra; stays null when the intent is null and is forwarded unchanged
     * to UpdateWarnActivity.
     */
    private String email;

    /**
     * The extra key must match the one read in initViews.
     */
    public static Intent createIntent(Context context, String email) {
        return new Intent(context, UserRegisterActivity.class).putExtra("email", email);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.register_activity;
    }

    @Override
    protected void initViews() {
        if (getIntent() != null) {
            email = getIntent().getStringExtra("email");
        }
        getTitleBar().setCaptionText(TextHelper.formatTwoResources(this,R.string.LoginAndRegister_jionYolanda, R.string.app_name));

        presenter = new OpenLoginPresenter();
        presenter.setView(this);

        //初始化现实
        passwordStyle.setSelected(false);
        // Both fields start masked, with their icons unselected and showing the invisible image,
        // so each icon's state matches its field before any toggle.
        passwordStyle.setImageResource(R.drawable.password_invisible);
        passwordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordStyleSure.setSelected(false);
        passwordStyleSure.setImageResource(R.drawable.password_invisible);
        surePwdEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
        //最终的设置
        String before = getContext().getResources().getString(R.string.LoginNextClick);
        String after = getContext().getResources().getString(R.string.RegisterViewController_approval);
        int themeColor = getThemeColor();
        SpannableStringBuilder style = new SpannableStringBuilder(before);
        // The first part is black at 15sp, covering the range from 0 to before.length; the span
        // flags decide whether text inserted at a boundary picks up the style.
        style.setSpan(new ForegroundColorSpan(Color.BLACK), 0, before.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(15, true), 0, before.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        style.append(" ").append(after);
        // The second span range starts at before.length, so it also covers the appended space.
        // Example: a 10-char before and a 5-char after give 16 chars, with black/15sp on 0-10 and
        // theme color/18sp on 10-16.
        style.setSpan(new ForegroundColorSpan(themeColor), before.length(), style.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(18, true), before.length(), style.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        agreementYolandaTv.setText(style);
        // A view that is GONE takes no space and receives no clicks, so onClickYolanda is not
        // reached while this stays set.
        agreementYolandaTv.setVisibility(View.GONE);
        // The eye icons use this activity's onClick rather than an @OnClick binding.
        passwordStyle.setOnClickListener(this);
        passwordStyleSure.setOnClickListener(this);

    }

    @Override
    protected void initData() {
        nextBtn.setBackground(DrawableUtils.createSolidBox(getThemeColor()));
    }

    //判断是否快速点击
    public boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        long timeInterval = currentTime - lastClickTime;
        // A click less than 1000 ms after the last accepted one returns true without moving
        // lastClickTime, so the window counts from the accepted click. Example: accepted at 5000,
        // clicks at 5400 and 5900 are dropped and 6000 is accepted. A zero or negative interval is
        // accepted.
        if (0 < timeInterval && timeInterval < 1000) {
            return true;
        }
        lastClickTime = currentTime;
        return false;
    }

    @Override
    public void onClick(View view) {
        // Only the two eye icons register this listener; any other id does nothing.
        switch (view.getId()) {
            case R.id.password_style:
                onClickPasswordStyleIv();
                break;
            case R.id.password_style_sure:
                onClickPasswordStyleSureIv();
                break;
        }
    }

    @OnClick(R.id.nextBtn)
    public void onClickNext() {

        String password = passwordEt.getText().toString();
        String surePassword = surePwdEt.getText().toString();
        String message = null;
        // The checks run in order and the first hit wins: empty password, empty confirmation, a
        // matching but invalid password, an invalid password that differs, then a mismatch.
        // Example: "abc" against "abd", with "abc" invalid, gives password_format_error, not the
        // mismatch message.
        if (TextHelper.isBlank(password)) {
            message = getResources().getString(R.string.RegisterViewController_passwordIsEmpty);
        } else if (TextHelper.isBlank(surePassword)) {
            message = getResources().getString(R.string.RegisterViewController_confirmPasswordIsEmpty);
        } else if (password.equals(surePassword) && !TextHelper.isValidPassword(password)) {
            message = getResources().getString(R.string.register_password);
        } else if (!TextHelper.isBlank(password) && !TextHelper.isValidPassword(password)) {
            message = getResources().getString(R.string.password_format_error);
        } else if (!password.equals(surePassword)) {
            message = getResources().getString(R.string.RegisterViewController_passwordIsSame);
        }
        if (message != null) {
            ToastUtil.showToast((Context) this, message);
            return;
        }
        // The guard runs only after validation passes, so rejected attempts do not start the
        // one-second window.
        if (isDoubleClick()) return;

        // The raw password travels in the intent together with the register type.
        startActivity(UpdateWarnActivity.newIntent(this,email,password, UpdateWarnActivity.Companion.getTypeRegister()));

    }

    public void onClickPasswordStyleIv() {
        PasswordToggle.togglePassword(passwordStyle, passwordEt);
    }

    public void onClickPasswordStyleSureIv() {
        PasswordToggle.togglePassword(passwordStyleSure, surePwdEt);
    }

    @OnClick(R.id.agreementYolandaTv)
    public void onClickYolanda() {
        startActivity(new Intent(this, PrivacyPolicyActivity.class));
    }
}
