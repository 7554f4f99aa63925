/*
 * Fills UserRegisterActivity's view fields from a root view and hooks the next button and the
 * agreement text to onClickNext and onClickYolanda through debouncing listeners. Each lookup is
 * required and typed, so a missing id or a wrong view class fails during construction. unbind
 * clears the six fields and both listeners, and a second call throws.
 */
package com.torravel.foreign.user.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.etekcity.health.R;

public class UserRegisterActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, which uses null here to detect a second call.
   */
  private UserRegisterActivity target;

  /**
   * Held only so unbind can detach the listeners from these two views.
   */
  private View view2131231147;

  private View view2131230767;

  public UserRegisterActivity_ViewBinding(final UserRegisterActivity target, View source) {
    this.target = target;

    View view;
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.passwordEt, "field 'passwordEt'", EditText.class);
    target.surePwdEt = Utils.findRequiredViewAsType(source, R.id.surePwdEt, "field 'surePwdEt'", EditText.class);
    // findRequiredView plus castView is used for views that also get a listener; the description
    // names both the field and the method for the error message.
    view = Utils.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'onClickNext'");
    target.nextBtn = Utils.castView(view, R.id.nextBtn, "field 'nextBtn'", Button.class);
    view2131231147 = view;
    // Filters rapid repeat clicks before onClickNext is called, separately from the activity's own
    // one-second check.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.agreementYolandaTv, "field 'agreementYolandaTv' and method 'onClickYolanda'");
    target.agreementYolandaTv = Utils.castView(view, R.id.agreementYolandaTv, "field 'agreementYolandaTv'", TextView.class);
    view2131230767 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickYolanda();
      }
    });
    // The eye icons are only bound here; the activity sets their listeners itself.
    target.passwordStyle = Utils.findRequiredViewAsType(source, R.id.password_style, "field 'passwordStyle'", ImageView.class);
    target.passwordStyleSure = Utils.findRequiredViewAsType(source, R.id.password_style_sure, "field 'passwordStyleSure'", ImageView.class);
  }

  @Override
  public void unbind() {
    UserRegisterActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.passwordEt = null;
    target.surePwdEt = null;
    target.nextBtn = null;
    target.agreementYolandaTv = null;
    target.passwordStyle = null;
    target.passwordStyleSure = null;

    // Listeners are removed before the references are dropped, so these views stop calling into
    // the activity.
    view2131231147.setOnClickListener(null);
    view2131231147 = null;
    view2131230767.setOnClickListener(null);
    view2131230767 = null;
  }
}
