/*
 * Runs the email and password login screen. It fills the email from the last stored account and
 * restores a remembered password when the remember check is on. Login goes through
 * AccountLoginPresenter, and a web login goes through AuthWebLogin. A web login returns via
 * onNewIntent with an authorization code. Both paths reach navigateAfterLogin, which picks the
 * next screen from the transfer-data flag and the stored terms agreement. The remember check's
 * selected state is the single source for whether the password is written to persistent prefs.
 */
package com.torravel.foreign.user.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.account.presenter.AccountLoginPresenter;
import app.api.client.CommonParams;
import app.auth.login.AuthWebLogin;
import app.base.BaseActivity2;
import app.data.model.UserProfile;
import app.data.repository.UserRepository;
import app.data.repository.UserTermsRepository;
import app.log.DebugLog;
import app.measure.db.UserTermsUploader;
import app.prefs.PrefsManager;
import app.text2.TextHelper;
import app.ui.drawable.DrawableUtils;
import app.user.view.ContextView;
import app.user.view.TipView;

import butterknife.BindView;
import butterknife.OnClick;

import com.etekcity.health.R;
import com.torravel.foreign.base.BaseApplication;
import com.torravel.foreign.other.image.ImageUtils;
import com.torravel.foreign.other.widget.edittext.EditTextWithClear;
import com.torravel.foreign.other.widget.edittext.PasswordToggle;
import com.torravel.foreign.system.view.activity.FeedBackNoLoginActivity;
import com.torravel.foreign.user.model.UserManager;
import com.torravel.foreign.user.widget.LoadingDialog;

public class LoginActivity extends BaseActivity2 implements ContextView, TipView {
  @BindView(R.id.backgroundRly)
  ViewGroup backgroundRly;
  @BindView(R.id.loginEmailAddressEt)
  EditTextWithClear loginEmailAddressEt;
  @BindView(R.id.loginPasswordEt)
  EditText loginPasswordEt;
  @BindView(R.id.forgetPwdTv)
  TextView forgetPwdTv;
  @BindView(R.id.loginBtn)
  Button loginBtn;
  @BindView(R.id.useRegisterBtn)
  TextView useRegisterBtn;
  @BindView(R.id.feedBack)
  TextView feedBack;
  @BindView(R.id.remindPsdLay)
  LinearLayout remindPsdLay;
  @BindView(R.id.remindCheckIv)
  ImageView remindCheckIv;
  @BindView(R.id.log_in_with)
  TextView logInWith;
  @BindView(R.id.password_style)
  ImageView passwordStyle;
  /**
   * Read once at construction and again in initData, so the field holds whatever instance exists
   * by the time the screen is set up.
   */
  PrefsManager prefs = PrefsManager.instanceOrNull();

  private LoadingDialog loadingDialog;
  AccountLoginPresenter presenter = new AccountLoginPresenter();


  private UserRepository userDataStore = new UserRepository();

  private String account;
  /**
   * Set only from the key_come_from_transfer_data extra; it switches navigateAfterLogin to the
   * transfer branch.
   */
  private boolean comeFromTransferData = false;
  /**
   * The account stored under login_account when the screen opened. applyThemeColors uses it to
   * decide whether to show the check as off.
   */
  String savedAccount;
  public static Intent getStartIntent(Context context) {
    Intent intent = new Intent(context, LoginActivity.class);
    return intent;
  }

  /**
   * Sets the extra that makes initData remove key_new_version and re-authorize with the session
   * key.
   */
  public static Intent getClearUpgradeDataIntent(Context context) {
    Intent intent = new Intent(context, LoginActivity.class);
    return intent.putExtra("key_need_clear_upgrade_data", true);
  }

  @Override protected int getLayoutId() {
    return R.layout.user_login_activity;
  }

  /**
   * Initial state has the remember check selected with a theme-tinted icon, and the password
   * hidden.
   */
  @Override protected void initData() {
    comeFromTransferData = getIntent().getBooleanExtra("key_come_from_transfer_data", false);
    prefs = PrefsManager.instanceOrNull();
    getTitleBar().setTitle(getContext().getResources().getString(R.string.LoginAndRegister_login));
    AuthWebLogin.bindProgressView(this);
    remindCheckIv.setSelected(true);
    loadingDialog = new LoadingDialog(this);

    // The checked icon is recoloured with the theme colour; pixels other than white are replaced.
    // The unchecked icon is used as a plain resource.
    Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_checked);
    Bitmap bitmap = ImageUtils.replaceColorPixExceptWhite(icon, getThemeColor());
    remindCheckIv.setImageBitmap(bitmap);
    passwordStyle.setImageResource(R.drawable.password_invisible);
    passwordStyle.setSelected(false);
    loginPasswordEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
    savedAccount=PrefsManager.instanceOrNull().getString("login_account", null, true);
    if (TextHelper.isNotBlank(savedAccount)) {
      loginEmailAddressEt.setText(savedAccount);
    }
    presenter.setView(this);

    SharedPreferences.Editor editor = PrefsManager.instanceOrNull().editPersistent();
    // CommonParams.appVersion is filled once per process. If PackageInfo cannot be read it becomes
    // "" rather than null, so the putString below always stores a string.
    if (TextUtils.isEmpty(CommonParams.appVersion)) {
      DebugLog.logFitbit("KEY_NEED_CLEAR_UPGRADE_DATA--获取版本号信息失败");

      PackageInfo info = CommonParams.getPackageInfo(this);
      if (info == null) {
        DebugLog.logFitbit("获取版本号信息失败");
      }
      CommonParams.appVersion = info == null ? "" : info.versionName;
    }
    editor.putString("key_version_code", CommonParams.appVersion);
    // Only an intent from getClearUpgradeDataIntent reaches this block. Authorization is skipped
    // when the application has no session key.
    if (getIntent().getBooleanExtra("key_need_clear_upgrade_data", false)) {
      editor.remove("key_new_version");
      String token = ((BaseApplication) getApplication()).getSessionKey();
      if (token != null) {
        presenter.authorize(token);
      }
    }
    // One apply commits the version string and the optional removal together.
    editor.apply();
    loginEmailAddressEt.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      @Override public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

      }

      // The account in prefs may be null, and equalsIgnoreCase(null) is false, so with no stored
      // account every edit clears the password. Typing back the stored account in any case, for
      // example the stored name in upper case, restores the saved password only when
      // KEY_REMIND_PSD is on.
      @Override public void afterTextChanged(Editable editable) {

        if (!editable.toString()
            .equalsIgnoreCase(PrefsManager.instanceOrNull().getString("login_account", null, true))) {
          loginPasswordEt.setText("");
        } else {
          if (prefs.getBoolean("KEY_REMIND_PSD", false, true)) {
            loginPasswordEt.setText(prefs.getString("KEY_ACCOUNT_PSD", "", true));
          }
        }
      }
    });
  }

  @Override protected void applyThemeColors() {
    loginBtn.setBackground(DrawableUtils.createSolidBox(getThemeColor()));
    forgetPwdTv.setTextColor(getThemeColor());
    logInWith.setTextColor(getThemeColor());
    feedBack.setTextColor(getThemeColor());
    useRegisterBtn.setTextColor(getThemeColor());
    // With remember on, the check is shown selected and the password filled. With it off, the
    // check is turned off only when an account was saved; otherwise it keeps the state set
    // earlier.
    if (prefs.getBoolean("KEY_REMIND_PSD", false, true)) {
      remindCheckIv.setSelected(true);

      Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_checked);
      Bitmap bitmap = ImageUtils.replaceColorPixExceptWhite(icon, getThemeColor());
      remindCheckIv.setImageBitmap(bitmap);
      String psd = prefs.getString("KEY_ACCOUNT_PSD", "", true);
      loginPasswordEt.setText(psd);
    }else {

      if(!TextUtils.isEmpty(savedAccount)){
        remindCheckIv.setSelected(false);
        remindCheckIv.setImageResource(R.drawable.icon_nochecked);
      }
    }
  }

  /**
   * Takes the current selected state and flips it. Passing true leaves the check unselected with
   * the plain icon; passing false selects it with the tinted icon.
   */
  private void updateRemindCheck(boolean selected) {

    if (selected) {
      remindCheckIv.setSelected(false);
      remindCheckIv.setImageResource(R.drawable.icon_nochecked);
    } else {
      remindCheckIv.setSelected(true);
      Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_checked);
      Bitmap bitmap = ImageUtils.replaceColorPixExceptWhite(icon, getThemeColor());
      remindCheckIv.setImageBitmap(bitmap);
    }
  }

  @OnClick(R.id.loginBtn) public void onClickLoginBtn() {
    account = loginEmailAddressEt.getText().toString();
    String password = loginPasswordEt.getText().toString();
    presenter.login(account, password);
  }

  @OnClick(R.id.forgetPwdTv) public void onClickForgetPwdTv() {
    startActivity(ForgetPwdEmailAcitity.newIntent(this, loginEmailAddressEt.getText().toString()));
  }

  @OnClick(R.id.useRegisterBtn) public void onClickRegisterTv() {
    // the flag is read but its value is not used
    PrefsManager.instanceOrNull().
        getBoolean("key_limit_register_flag", false, true);
    // The register path always opens WithdrawalActivity with this fixed type.
    String key = "type_limit_register";
    startActivity(WithdrawalActivity.intent(this, key));
  }

  @OnClick(R.id.feedBack) public void onClickFeedBackTv() {
    startActivity(FeedBackNoLoginActivity.createIntent(getContext(), 0));
  }

  /**
   * Flip first, then store. The stored flag is read back from the view, so it is the state after
   * the click. Turning the check off also deletes any saved password at once.
   */
  @OnClick(R.id.remindPsdLay) public void onClickRemindPsdLay() {
    updateRemindCheck(remindCheckIv.isSelected());

    PrefsManager.instanceOrNull()
        .editPersistent()
        .putBoolean("KEY_REMIND_PSD", remindCheckIv.isSelected())
        .apply();
    if (!remindCheckIv.isSelected()) {
      PrefsManager.instanceOrNull().editPersistent().remove("KEY_ACCOUNT_PSD").apply();
    }
  }

  @OnClick(R.id.password_style) public void onClickPasswordStyleIv() {
    PasswordToggle.togglePassword(passwordStyle, loginPasswordEt);
  }

  /**
   * Presenter callback after a successful login. The remember check is read before navigating: a
   * checked box saves the typed password, an unchecked or unbound box removes it, and the flag is
   * stored to match.
   */
  @Override public void showLoading() {
    boolean remindPsd = false;
    if (remindCheckIv != null) {
      remindPsd = remindCheckIv.isSelected();
    }
    if (remindPsd) {
      prefs.editPersistent()
          .putString("KEY_ACCOUNT_PSD", loginPasswordEt.getText().toString())
          .apply();
    } else {
      prefs.editPersistent().remove("KEY_ACCOUNT_PSD").apply();
    }
    prefs.editPersistent().putBoolean("KEY_REMIND_PSD", remindPsd).apply();

    navigateAfterLogin();
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Each new intent refreshes the email field from the stored account before any URI is looked
    // at.
    if (TextHelper.isNotBlank(prefs.getString("login_account", null, true))) {
      loginEmailAddressEt.setText(prefs.getString("login_account", null, true));
    }

    if (intent != null) {
      // A plain relaunch without data stops here. Only a query starting with "code" whose state
      // AuthWebLogin reports as issued is exchanged. Any other URI is ignored silently.
      Uri uri = intent.getData();
      if (uri == null) {
        return;
      }
      String queryStr = uri.getEncodedQuery();
      if (queryStr != null && queryStr.startsWith("code") && AuthWebLogin.isIssuedState(uri.getQueryParameter("state"))) {
        if (loadingDialog != null) {
          loadingDialog.show();
        }
        AuthWebLogin.bindProgressView(this);
        // the code value runs from after "code=" up to the next parameter, or to the end
        int end = queryStr.indexOf("&");
        // For a query such as code=ab12&state=xy, end is 7 and substring(5, 7) gives "ab12".
        AuthWebLogin.loginWithCode(queryStr.substring(5, end < 0 ? queryStr.length() : end));
      }
    }
  }

  @Override protected void onResume() {
    super.onResume();
  }

  /** The web login succeeded: on to the next screen. */
  @Override public void showRetry() {
    showLoading2();
  }

  @Override public void dismissDialog() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

  /**
   * Besides closing the dialog, this opens VesyncDialogActivity with the email as typed in the
   * field.
   */
  @Override public void hideLoading() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
    startActivity(VesyncDialogActivity.createIntent(this, loginEmailAddressEt.getText().toString()));
  }

  @Override public void showErrorCode(int code) {

  }

  /**
   * Both onStop and onDestroy close the dialog, so it is not left showing once the screen is no
   * longer visible.
   */
  @Override protected void onDestroy() {
    super.onDestroy();
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

  @Override protected void onStop() {
    super.onStop();
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
  }

  /**
   * Hands the typed email and the authorize URL to AuthWebLogin before launch. The result is
   * processed later in onNewIntent.
   */
  @OnClick(R.id.vesync_login_icon) public void onClickEtekcityLoginBtn() {

    AuthWebLogin.setEmail(loginEmailAddressEt.getText().toString());
    AuthWebLogin.setAuthUrl("https://login.example/oauth/authorize?");
    AuthWebLogin.launch(this);
  }

  /**
   * Shared end of both login paths.
   */
  private void navigateAfterLogin() {
    if (comeFromTransferData) {
      // The transfer branch expects findMainUser to return a user, because its id is read
      // directly. It records the terms as agreed with 0 as the last argument, uploads them, and
      // clears UserManager.
      UserProfile user = userDataStore.findMainUser();
      UserTermsRepository.INSTANCE.saveTerms(user.getUserId(), true, 0);
      UserTermsUploader.INSTANCE.uploadUserTerms();
      UserManager.INSTANCE.clear();
      // The four local broadcasts carry fixed action names. Any screen listening for one of them
      // can close itself before the guide screen opens.
      LocalBroadcastManager.getInstance(this)
          .sendBroadcast(new Intent("close_transfer_data_activity"));
      LocalBroadcastManager.getInstance(this)
          .sendBroadcast(new Intent("close_user_transfer_data_activity"));
      LocalBroadcastManager.getInstance(this)
          .sendBroadcast(new Intent("close_transfer_data_result_activity"));
      LocalBroadcastManager.getInstance(this)
          .sendBroadcast(new Intent("close_new_system_activity"));
      startActivity(
          com.torravel.foreign.main.view.activity.SyncMeasureGuideActivity.Companion.createIntent(this));
    } else {
      // Outside the transfer flow, the stored terms agreement decides the next screen: agreed
      // opens the sync guide, otherwise UpdateWarnActivity opens with the main type.
      boolean agree = UserTermsRepository.INSTANCE.isAgree();
      DebugLog.logDebug("LoginActivity", "登录成功返回并跳转");
      if (agree) {
        startActivity(
            com.torravel.foreign.main.view.activity.SyncMeasureGuideActivity.Companion.createIntent(
                this));
      } else {
        startActivity(UpdateWarnActivity.newIntent(this, UpdateWarnActivity.Companion.getTypeMain()));
      }
    }
  }

  /**
   * Closes the dialog opened in onNewIntent and then continues like a password login. Unlike
   * showLoading, it does not touch the stored password.
   */
  public void showLoading2() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
    }
    DebugLog.logDebug("LoginActivity", "登录成功返回");
    navigateAfterLogin();
  }

  /**
   * Unlike the other factories, this one always sets key_come_from_transfer_data, to whichever
   * value is passed.
   */
  public static Intent getTransferDataIntent(Context context, boolean comeFromTransferData) {
    Intent intent = new Intent(context, LoginActivity.class);
    return intent.putExtra("key_come_from_transfer_data", comeFromTransferData);
  }
}
