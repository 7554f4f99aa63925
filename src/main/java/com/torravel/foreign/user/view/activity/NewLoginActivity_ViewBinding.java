/*
 * Connects NewLoginActivity to its layout. The container and both inputs are looked up and cast.
 * The forgot-password, login, register and feedback views also get debouncing click listeners that
 * call the matching activity handler. Those four views are held here until unbind detaches their
 * listeners and nulls every bound field.
 */
package com.torravel.foreign.user.view.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.etekcity.health.R;
import com.torravel.foreign.other.widget.edittext.EditTextWithClear;

public class NewLoginActivity_ViewBinding implements Unbinder {
  private NewLoginActivity target;

  /**
   * Listener-holding fields are named by action (forgetPwd, login, register, feedBack) rather than
   * by the activity field name. Each holds the view whose listener unbind clears.
   */
  private View forgetPwdView;

  private View loginView;

  private View registerView;

  private View feedBackView;

  public NewLoginActivity_ViewBinding(NewLoginActivity target, View source) {
    this.target = target;

    View view;
    // These three views are only bound, not clickable, so they get no listener and no holding
    // field here.
    target.backgroundRly = Utils.findRequiredViewAsType(source, R.id.backgroundRly, "field 'backgroundRly'", ViewGroup.class);
    target.loginEmailAddressEt = Utils.findRequiredViewAsType(source, R.id.loginEmailAddressEt, "field 'loginEmailAddressEt'", EditTextWithClear.class);
    target.loginPasswordEt = Utils.findRequiredViewAsType(source, R.id.loginPasswordEt, "field 'loginPasswordEt'", EditTextWithClear.class);
    // Throws at bind time, naming both the field and the handler, when the layout has no
    // forgetPwdTv view.
    view = Utils.findRequiredView(source, R.id.forgetPwdTv, "field 'forgetPwdTv' and method 'onClickForgetPwdTv'");
    target.forgetPwdTv = Utils.castView(view, R.id.forgetPwdTv, "field 'forgetPwdTv'", TextView.class);
    forgetPwdView = view;
    // Repeated rapid taps are collapsed before reaching the handler; the same wrapper is used for
    // each of the four clickable views below.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickForgetPwdTv();
      }
    });
    view = Utils.findRequiredView(source, R.id.loginBtn, "field 'loginBtn' and method 'onClickLoginBtn'");
    target.loginBtn = Utils.castView(view, R.id.loginBtn, "field 'loginBtn'", Button.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickLoginBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.useRegisterBtn, "field 'useRegisterBtn' and method 'onClickRegisterBtn'");
    target.useRegisterBtn = Utils.castView(view, R.id.useRegisterBtn, "field 'useRegisterBtn'", TextView.class);
    registerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRegisterBtn();
      }
    });
    view = Utils.findRequiredView(source, R.id.feedBack, "field 'feedBack' and method 'onClickFeedBackTv'");
    target.feedBack = Utils.castView(view, R.id.feedBack, "field 'feedBack'", TextView.class);
    feedBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickFeedBackTv();
      }
    });
  }

  @Override
  public void unbind() {
    NewLoginActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any second unbind fail at the check above.
    this.target = null;

    target.backgroundRly = null;
    target.loginEmailAddressEt = null;
    target.loginPasswordEt = null;
    target.forgetPwdTv = null;
    target.loginBtn = null;
    target.useRegisterBtn = null;
    target.feedBack = null;

    // Each listener is detached before its reference is dropped, so the views stop calling into
    // the activity.
    forgetPwdView.setOnClickListener(null);
    forgetPwdView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    registerView.setOnClickListener(null);
    registerView = null;
    feedBackView.setOnClickListener(null);
    feedBackView = null;
  }
}
