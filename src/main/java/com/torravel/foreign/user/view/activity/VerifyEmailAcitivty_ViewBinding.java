/*
 * Fills VerifyEmailAcitivty's email field, next button, login link and feedback link from a root
 * view. It sends clicks on the last three to onClickNext, onClickLogin and onClickFeedBackTv
 * through debouncing listeners. Each lookup is required and typed, so a missing id or wrong class
 * fails at construction. unbind nulls the four fields and removes the three listeners, and a
 * second call throws.
 */
package com.torravel.foreign.user.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.etekcity.health.R;
import com.torravel.foreign.other.widget.edittext.EditTextWithClear;

public class VerifyEmailAcitivty_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; null marks the bindings as already released.
   */
  private VerifyEmailAcitivty target;

  /**
   * These three fields hold the views that got listeners, so unbind can detach and then null each
   * one.
   */
  private View view2131231147;

  private View view2131231085;

  private View view2131230965;

  public VerifyEmailAcitivty_ViewBinding(final VerifyEmailAcitivty target, View source) {
    this.target = target;

    View view;
    // Looked up as EditTextWithClear to match the activity's field type; it gets no listener.
    target.emailEt = Utils.findRequiredViewAsType(source, R.id.emailEt, "field 'emailEt'", EditTextWithClear.class);
    view = Utils.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'onClickNext'");
    target.nextBtn = Utils.castView(view, R.id.nextBtn, "field 'nextBtn'", Button.class);
    view2131231147 = view;
    // Each listener filters rapid repeat clicks before calling into the activity, on top of the
    // activity's own one-second guard on next.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickNext();
      }
    });
    view = Utils.findRequiredView(source, R.id.loginTv, "field 'loginTv' and method 'onClickLogin'");
    target.loginTv = Utils.castView(view, R.id.loginTv, "field 'loginTv'", TextView.class);
    view2131231085 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickLogin();
      }
    });
    view = Utils.findRequiredView(source, R.id.feedBack, "field 'feedBack' and method 'onClickFeedBackTv'");
    target.feedBack = Utils.castView(view, R.id.feedBack, "field 'feedBack'", TextView.class);
    view2131230965 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickFeedBackTv();
      }
    });
  }

  @Override
  public void unbind() {
    VerifyEmailAcitivty target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.emailEt = null;
    target.nextBtn = null;
    target.loginTv = null;
    target.feedBack = null;

    // Listeners are removed before the references are dropped, so these views stop calling into
    // the released activity.
    view2131231147.setOnClickListener(null);
    view2131231147 = null;
    view2131231085.setOnClickListener(null);
    view2131231085 = null;
    view2131230965.setOnClickListener(null);
    view2131230965 = null;
  }
}
