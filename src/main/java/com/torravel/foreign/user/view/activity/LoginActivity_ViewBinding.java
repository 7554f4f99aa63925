/*
 * Wires LoginActivity's views by id and attaches click handlers. The constructor stores eleven
 * view fields on the activity. It gives seven views a debounced listener that calls a handler on
 * the activity. One of these views, vesync_login_icon, has a handler but no field. unbind nulls
 * the fields, detaches every listener, and throws on a second call.
 */
package com.torravel.foreign.user.view.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.etekcity.health.R;
import com.torravel.foreign.other.widget.edittext.EditTextWithClear;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run; unbind uses that state to reject a repeat call.
   */
  private LoginActivity target;

  /**
   * The seven click-bound views are kept separately from the activity fields so their listeners
   * can be removed after those fields are cleared.
   */
  private View forgetPwdTvView;

  private View loginBtnView;

  private View useRegisterBtnView;

  private View feedBackView;

  private View passwordStyleView;

  private View vesyncLoginIconView;

  private View remindPsdLayView;

  /**
   * All lookups are required: a missing id or wrong view class throws during binding, with the
   * quoted field and handler names in the message. The order follows the activity's field list,
   * and the fieldless click view comes last.
   */
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    target.backgroundRly = Utils.findRequiredViewAsType(source, R.id.backgroundRly, "field 'backgroundRly'", ViewGroup.class);
    target.loginEmailAddressEt = Utils.findRequiredViewAsType(source, R.id.loginEmailAddressEt, "field 'loginEmailAddressEt'", EditTextWithClear.class);
    target.loginPasswordEt = Utils.findRequiredViewAsType(source, R.id.loginPasswordEt, "field 'loginPasswordEt'", EditText.class);
    view = Utils.findRequiredView(source, R.id.forgetPwdTv, "field 'forgetPwdTv' and method 'onClickForgetPwdTv'");
    target.forgetPwdTv = Utils.castView(view, R.id.forgetPwdTv, "field 'forgetPwdTv'", TextView.class);
    forgetPwdTvView = view;
    // Each debouncing listener ignores clicks until its reset runs on the main thread, so a double
    // tap on login sends a single presenter.login call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickForgetPwdTv();
      }
    });
    view = Utils.findRequiredView(source, R.id.loginBtn, "field 'loginBtn' and method 'onClickLoginBtn'");
    target.loginBtn = Utils.castView(view, R.id.loginBtn, "field 'loginBtn'", Button.class);
    loginBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLoginBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.useRegisterBtn, "field 'useRegisterBtn' and method 'onClickRegisterTv'");
    target.useRegisterBtn = Utils.castView(view, R.id.useRegisterBtn, "field 'useRegisterBtn'", TextView.class);
    useRegisterBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRegisterTv();
      }
    });
    view = Utils.findRequiredView(source, R.id.feedBack, "field 'feedBack' and method 'onClickFeedBackTv'");
    target.feedBack = Utils.castView(view, R.id.feedBack, "field 'feedBack'", TextView.class);
    feedBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFeedBackTv();
      }
    });
    view = Utils.findRequiredView(source, R.id.remindPsdLay, "field 'remindPsdLay' and method 'onClickRemindPsdLay'");
    target.remindPsdLay = Utils.castView(view, R.id.remindPsdLay, "field 'remindPsdLay'", LinearLayout.class);
    remindPsdLayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRemindPsdLay();
      }
    });
    // These two views have no click handler, so they are bound directly as typed fields and are
    // not kept for unbind.
    target.remindCheckIv = Utils.findRequiredViewAsType(source, R.id.remindCheckIv, "field 'remindCheckIv'", ImageView.class);
    target.logInWith = Utils.findRequiredViewAsType(source, R.id.log_in_with, "field 'logInWith'", TextView.class);
    view = Utils.findRequiredView(source, R.id.password_style, "field 'passwordStyle' and method 'onClickPasswordStyleIv'");
    target.passwordStyle = Utils.castView(view, R.id.password_style, "field 'passwordStyle'", ImageView.class);
    passwordStyleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPasswordStyleIv();
      }
    });
    // Only the handler is bound here. The view is cast to nothing and stored only so unbind can
    // detach its listener.
    view = Utils.findRequiredView(source, R.id.vesync_login_icon, "method 'onClickEtekcityLoginBtn'");
    vesyncLoginIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickEtekcityLoginBtn();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is cleared before the fields, so a second call fails at the check instead of
    // touching stale state.
    LoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.backgroundRly = null;
    target.loginEmailAddressEt = null;
    target.loginPasswordEt = null;
    target.forgetPwdTv = null;
    target.loginBtn = null;
    target.useRegisterBtn = null;
    target.feedBack = null;
    target.remindPsdLay = null;
    target.remindCheckIv = null;
    target.logInWith = null;
    target.passwordStyle = null;

    // Detaching each listener releases the anonymous classes that reference the activity. Then the
    // stored views are dropped as well.
    forgetPwdTvView.setOnClickListener(null);
    forgetPwdTvView = null;
    loginBtnView.setOnClickListener(null);
    loginBtnView = null;
    useRegisterBtnView.setOnClickListener(null);
    useRegisterBtnView = null;
    feedBackView.setOnClickListener(null);
    feedBackView = null;
    remindPsdLayView.setOnClickListener(null);
    remindPsdLayView = null;
    passwordStyleView.setOnClickListener(null);
    passwordStyleView = null;
    vesyncLoginIconView.setOnClickListener(null);
    vesyncLoginIconView = null;
  }
}
