/*
 * Wires the register screen's views into FromUserRegisterActivity and routes three clicks to its
 * handlers. The constructor looks up four text fields and three clickable views by id and stores
 * them on the activity. It also hangs a debounced listener on each clickable view that calls one
 * handler method. unbind reverses this and may run only once.
 */
package com.torravel.foreign.user.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.etekcity.health.R;
import com.torravel.foreign.other.widget.edittext.EditTextWithClear;

public class FromUserRegisterActivity_ViewBinding implements Unbinder {
  private FromUserRegisterActivity target;

  /**
   * Each click-bound view is also kept here so unbind can still detach its listener after the
   * matching activity field has been set to null.
   */
  private View registerBtnView;

  private View passwordStyleView;

  private View passwordStyleSureView;

  /**
   * Every lookup here is required. A missing id or a view of the wrong class throws, and the
   * quoted text names the field and handler for that error. Binding therefore fails on the first
   * bad view instead of leaving a null field.
   */
  public FromUserRegisterActivity_ViewBinding(final FromUserRegisterActivity target, View source) {
    this.target = target;

    View view;
    target.emailAddressEt = Utils.findRequiredViewAsType(source, R.id.emailAddressEt, "field 'emailAddressEt'", EditTextWithClear.class);
    target.registerPwdEt = Utils.findRequiredViewAsType(source, R.id.registerPwdEt, "field 'registerPwdEt'", EditText.class);
    target.confirmPassword = Utils.findRequiredViewAsType(source, R.id.confirmPassword, "field 'confirmPassword'", EditText.class);
    target.registerUsernameEt = Utils.findRequiredViewAsType(source, R.id.registerUsernameEt, "field 'registerUsernameEt'", EditTextWithClear.class);
    // The view is found as a plain View first because the same reference is needed three times:
    // cast for the field, stored for unbind, and given the listener.
    view = Utils.findRequiredView(source, R.id.registerBtn, "field 'registerBtn' and method 'onClickRegister'");
    target.registerBtn = Utils.castView(view, R.id.registerBtn, "field 'registerBtn'", Button.class);
    registerBtnView = view;
    // A debouncing listener ignores further clicks until its reset runs on the main thread, so a
    // fast double tap calls onClickRegister once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickRegister();
      }
    });
    view = Utils.findRequiredView(source, R.id.password_style, "field 'passwordStyle' and method 'onClickPasswordStyleIv'");
    target.passwordStyle = Utils.castView(view, R.id.password_style, "field 'passwordStyle'", ImageView.class);
    passwordStyleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPasswordStyleIv();
      }
    });
    view = Utils.findRequiredView(source, R.id.password_style_sure, "field 'passwordStyleSure' and method 'onClickPasswordStyleSureIv'");
    target.passwordStyleSure = Utils.castView(view, R.id.password_style_sure, "field 'passwordStyleSure'", ImageView.class);
    passwordStyleSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickPasswordStyleSureIv();
      }
    });
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is cleared before any other work. A second
    // unbind then finds null and throws instead of clearing twice.
    FromUserRegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailAddressEt = null;
    target.registerPwdEt = null;
    target.confirmPassword = null;
    target.registerUsernameEt = null;
    target.registerBtn = null;
    target.passwordStyle = null;
    target.passwordStyleSure = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer keep it reachable.
    registerBtnView.setOnClickListener(null);
    registerBtnView = null;
    passwordStyleView.setOnClickListener(null);
    passwordStyleView = null;
    passwordStyleSureView.setOnClickListener(null);
    passwordStyleSureView = null;
  }
}
