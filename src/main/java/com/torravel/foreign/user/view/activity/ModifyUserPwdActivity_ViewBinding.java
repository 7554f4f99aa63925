/*
 * Connects ModifyUserPwdActivity to its layout. The three text fields are looked up and cast. The
 * three eye icons and the update button are also given debouncing click listeners, each routed to
 * its own activity handler. The four clickable views are kept here so unbind can detach their
 * listeners after clearing every activity field.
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

public class ModifyUserPwdActivity_ViewBinding implements Unbinder {
  private ModifyUserPwdActivity target;

  /**
   * These four fields hold the clicked views themselves, so unbind can reach them after the
   * activity's fields are nulled.
   */
  private View passwordStyleOldView;

  private View passwordStyleView;

  private View passwordStyleSureView;

  private View upDatePwdBtnView;

  public ModifyUserPwdActivity_ViewBinding(ModifyUserPwdActivity target, View source) {
    this.target = target;

    View view;
    // The text fields only need lookup and cast; they carry no listener. Any of these ids missing
    // from the layout makes the constructor throw.
    target.oldPwdEd = Utils.findRequiredViewAsType(source, R.id.oldPwd, "field 'oldPwdEd'", EditText.class);
    target.newPwdEd = Utils.findRequiredViewAsType(source, R.id.newPwd, "field 'newPwdEd'", EditText.class);
    target.confirmNewPwd = Utils.findRequiredViewAsType(source, R.id.confirmNewPwd, "field 'confirmNewPwd'", EditText.class);
    view = Utils.findRequiredView(source, R.id.password_style_old, "field 'passwordStyleOld' and method 'onClickPasswordStyleOldIv'");
    target.passwordStyleOld = Utils.castView(view, R.id.password_style_old, "field 'passwordStyleOld'", ImageView.class);
    passwordStyleOldView = view;
    // Each eye icon is routed to its own handler, so toggling one field never affects the other
    // two.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPasswordStyleOldIv();
      }
    });
    view = Utils.findRequiredView(source, R.id.password_style, "field 'passwordStyle' and method 'onClickPasswordStyleIv'");
    target.passwordStyle = Utils.castView(view, R.id.password_style, "field 'passwordStyle'", ImageView.class);
    passwordStyleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPasswordStyleIv();
      }
    });
    view = Utils.findRequiredView(source, R.id.password_style_sure, "field 'passwordStyleSure' and method 'onClickPasswordStyleSureIv'");
    target.passwordStyleSure = Utils.castView(view, R.id.password_style_sure, "field 'passwordStyleSure'", ImageView.class);
    passwordStyleSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickPasswordStyleSureIv();
      }
    });
    view = Utils.findRequiredView(source, R.id.upDatePwdBtn, "field 'upDatePwdBtn' and method 'onConfirmClick'");
    target.upDatePwdBtn = Utils.castView(view, R.id.upDatePwdBtn, "field 'upDatePwdBtn'", Button.class);
    upDatePwdBtnView = view;
    // Debouncing collapses a rapid double tap into one onConfirmClick call, and so into at most
    // one changePassword request per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
  }

  @Override
  public void unbind() {
    ModifyUserPwdActivity target = this.target;
    // A second call throws, because target is cleared immediately below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.oldPwdEd = null;
    target.newPwdEd = null;
    target.confirmNewPwd = null;
    target.passwordStyleOld = null;
    target.passwordStyle = null;
    target.passwordStyleSure = null;
    target.upDatePwdBtn = null;

    // Listeners are removed so the views no longer hold references back to the released activity.
    passwordStyleOldView.setOnClickListener(null);
    passwordStyleOldView = null;
    passwordStyleView.setOnClickListener(null);
    passwordStyleView = null;
    passwordStyleSureView.setOnClickListener(null);
    passwordStyleSureView = null;
    upDatePwdBtnView.setOnClickListener(null);
    upDatePwdBtnView = null;
  }
}
