/*
 * Runs the code-verification step of a password reset and hands a verified email on to
 * ChangePwdActivity. The get-code button asks the presenter to send a code to the typed email and
 * starts the button's countdown. Once the code field holds exactly four characters, the text
 * watcher validates the email and asks the presenter to verify the code. The presenter reaches the
 * screen through the AccountView callbacks: showMessage stores the returned id and enables
 * confirm, showProgress marks the code as wrong and keeps confirm disabled, and showError stops
 * the countdown. The confirm click forwards userEmail and verificationId, and only that
 * verification path writes them.
 */
package com.torravel.foreign.user.view.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.base.BaseActivity2;
import app.text2.TextHelper;
import app.ui.drawable.DrawableUtils;
import app.toast.ToastUtil;
import app.account.presenter.ForgotPasswordPresenter;
import app.user.view.AccountView;

import butterknife.BindView;
import butterknife.OnClick;

import com.etekcity.health.R;
import com.torravel.foreign.retrieve.activity.RetrieveStepFirstActivity;
import com.torravel.foreign.user.widget.CodeButton;

public class ForgetPwdActivity extends BaseActivity2 implements AccountView {

    @BindView(R.id.emailAddressEt)
    EditText emailAddressEt;
    @BindView(R.id.authCodeEt)
    EditText authCodeEt;
    @BindView(R.id.getCodeBtn)
    CodeButton getCodeBtn;
    @BindView(R.id.forgetPwdConfirmBtn)
    Button forgetPwdConfirmBtn;
    @BindView(R.id.verificationCodeStatusIv)
    ImageView verificationCodeStatusIv;

    /**
     * Created with the activity; initViews attaches this activity as its view before the UI can
     * trigger any request.
     */
    ForgotPasswordPresenter presenter = new ForgotPasswordPresenter();
    @BindView(R.id.no_code_click)
    TextView noCodeClick;
    /**
     * Captured from the email field when the code reaches four characters, not at confirm time, so
     * an email edited after verification is not the one forwarded.
     */
    private String userEmail;
    /**
     * Null until showMessage delivers a value. Only showMessage enables the confirm button, so by
     * the time confirm can be clicked this holds the presenter's value.
     */
    private String verificationId;

    /**
     * The name passed here is read back under the same key in initViews to prefill the email
     * field.
     */
    public static Intent newIntent(Context context, String userName) {
        Intent intent = new Intent(context, ForgetPwdActivity.class);
        intent.putExtra("key_user_name", userName);
        return intent;
    }

    @Override
    protected void initViews() {
        presenter.setView(this);
        getTitleBar().setTitle(getContext().getResources().getString(R.string.ChoiceViewController_forgetPassword));
        emailAddressEt.setText(getIntent().getStringExtra("key_user_name"));

        authCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Exactly four characters triggers verification. Any other length takes the else
                // branch and withdraws an earlier success, for example deleting back to "123" or
                // typing on to "12345".
                if (authCodeEt.getEditableText().length() == 4) {
                    userEmail = emailAddressEt.getText().toString();
                    String authCode = authCodeEt.getText().toString();
                    // The checks run in this order; the first failure shows a toast and returns
                    // without calling the presenter.
                    if (TextHelper.isBlank(userEmail)) {
                        ToastUtil.showToastResId(ForgetPwdActivity.this, R.string.RegisterViewController_emailIsEmpty);
                        return;
                    }
                    // With four characters present, this fails only when all four are whitespace.
                    if (TextHelper.isBlank(authCode)) {
                        ToastUtil.showToastResId(ForgetPwdActivity.this, R.string.RegisterViewController_codeIsEmpty);
                        return;
                    }
                    if (!TextHelper.isValidEmail(userEmail)) {
                        ToastUtil.showToastResId(ForgetPwdActivity.this, R.string.register_email_error);
                        return;
                    }
                    presenter.verifyRegisterCode(userEmail, authCode);
                } else {
                    // Hides the right/wrong mark, greys out confirm and disables it, so a code
                    // that no longer has four characters can't be confirmed with the earlier id.
                    verificationCodeStatusIv.setVisibility(View.INVISIBLE);
                    forgetPwdConfirmBtn.setBackground(DrawableUtils.createSolidBox(getResources().getColor(R.color.color_gray_808080)));
                    forgetPwdConfirmBtn.setEnabled(false);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.forget_password_activity;
    }

    @OnClick(R.id.getCodeBtn)
    public void onClickGetCode() {
        // Trims the input, whereas the code watcher reads the email field untrimmed.
        // Whitespace-only input therefore gets the empty-email toast.
        String emailAddress = emailAddressEt.getText().toString().trim();
        if (emailAddress.equals("")) {
            ToastUtil.showToastResId(this, R.string.RegisterViewController_emailIsEmpty);
        } else if (!TextHelper.isValidEmail(emailAddress)) {
            ToastUtil.showToastResId(this, R.string.register_email_error);
        } else {
            // The countdown starts and the button is disabled before the request is sent;
            // showError is what cancels the countdown and restores the button.
            getCodeBtn.startCountdown();
            getCodeBtn.setEnabled(false);
            getCodeBtn.setTextColor(getThemeColor());
            getCodeBtn.setBackground(DrawableUtils.createSolidBox(getResources().getColor(R.color.color_gray_808080)));
            presenter.sendAuthCode(emailAddress);
        }
    }

    @OnClick(R.id.forgetPwdConfirmBtn)
    public void onClickForgetPwdConfirm() {
        Intent intent = new Intent(ForgetPwdActivity.this, ChangePwdActivity.class);
        intent.putExtra("email", userEmail);
        intent.putExtra("id", verificationId);
        startActivity(intent);
    }

    @OnClick(R.id.no_code_click)
    public void onClickNoCode() {
        // An empty field passes an explicit empty string; otherwise the text is passed as typed,
        // without trimming.
        String account = emailAddressEt.getText().toString();
        if (TextUtils.isEmpty(account)) {
            startActivity(RetrieveStepFirstActivity.createIntent(getContext(), ""));
        } else {
            startActivity(RetrieveStepFirstActivity.createIntent(getContext(), account));
        }
    }

    @Override
    protected void initData() {
        String here = getString(R.string.mean_here);
        // The formatted text needs to end with the "here" word, because highlightSuffix colours
        // the last here.length() characters wherever the word actually occurs.
        String text = TextHelper.formatWithString(this, R.string.no_code_click, here);
        SpannableStringBuilder span = highlightSuffix(getThemeColor(), text, here);
        getTitleBar().setThemeColor(getThemeColor());
        // The one-element array applies the same styling to each listed view. mutate() gives this
        // view its own copy of the background, so the colour and radius changes don't reach other
        // users of that drawable. The cast throws ClassCastException if the layout background is
        // not a GradientDrawable.
        for (TextView textView : new TextView[]{getCodeBtn}) {
            GradientDrawable drawable = (GradientDrawable) textView.getBackground().mutate();
            drawable.setColor(getThemeColor());
            drawable.setCornerRadius(60);
            textView.setBackground(drawable);
        }
        // Confirm starts greyed out and disabled until showMessage enables it.
        forgetPwdConfirmBtn.setBackground(DrawableUtils.createSolidBox(getResources().getColor(R.color.color_gray_808080)));
        forgetPwdConfirmBtn.setEnabled(false);
        noCodeClick.setText(span);
    }

    /**
     * The message string is kept as the verification id for the confirm step, and the status icon
     * switches to the success image.
     */
    @Override
    public void showMessage(String msg) {
        verificationId = msg;
        verificationCodeStatusIv.setVisibility(View.VISIBLE);
        verificationCodeStatusIv.setImageResource(R.drawable.verification_code_right);
        forgetPwdConfirmBtn.setBackground(DrawableUtils.createSolidBox(getThemeColor()));
        forgetPwdConfirmBtn.setEnabled(true);
    }

    @Override
    public void showEmpty() {

    }

    /**
     * Cancels the countdown started in onClickGetCode and restores the enabled, themed get-code
     * button.
     */
    @Override
    public void showError() {
        getCodeBtn.cancel();
        getCodeBtn.setEnabled(true);
        getCodeBtn.setTextColor(Color.WHITE);
        getCodeBtn.setBackground(DrawableUtils.createSolidBox(getThemeColor()));
    }

    /**
     * Marks the entered code as wrong by showing the error image and disabling confirm. It also
     * recolours the get-code button, but does not re-enable it or stop its countdown.
     */
    @Override
    public void showProgress() {
        verificationCodeStatusIv.setVisibility(View.VISIBLE);
        verificationCodeStatusIv.setImageResource(R.drawable.verification_code_error);
        forgetPwdConfirmBtn.setBackground(DrawableUtils.createSolidBox(getResources().getColor(R.color.color_gray_808080)));
        forgetPwdConfirmBtn.setEnabled(false);
        getCodeBtn.setTextColor(Color.WHITE);
        getCodeBtn.setBackground(DrawableUtils.createSolidBox(getThemeColor()));
    }

    /**
     * Colours the last until.length() characters of text with hl. For text "Tap here" (8 chars)
     * and until "here" (4), the span covers 4 to 8. If until were longer than text, the start
     * would be negative and setSpan would throw. SPAN_INCLUSIVE_INCLUSIVE makes text inserted at
     * either edge take the colour too.
     */
    private SpannableStringBuilder highlightSuffix(
            final int hl,
            final String text,
            String until
    ) {
        final SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // apply color
        ssb.setSpan(
                new ForegroundColorSpan(hl),
                text.length() - until.length(),
                text.length(),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE
        );

        return ssb;
    }
}
