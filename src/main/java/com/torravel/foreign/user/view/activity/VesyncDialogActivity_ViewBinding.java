/*
 * Fills VesyncDialogActivity's close icon, message text, login text, login icon and button bar
 * from a root view. Clicks on both icons go to the single onViewClicked handler, which receives
 * the clicked view and switches on its id. Each lookup is required and typed, so a bad id or class
 * fails at construction. unbind nulls the five fields and removes both listeners, and a second
 * call throws.
 */
package com.torravel.foreign.user.view.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.etekcity.health.R;

public class VesyncDialogActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private VesyncDialogActivity target;

  /**
   * Views that got listeners, kept so unbind can detach them.
   */
  private View view2131230930;

  private View view2131231434;

  public VesyncDialogActivity_ViewBinding(final VesyncDialogActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.dialog_delete, "field 'mDialogDelete' and method 'onViewClicked'");
    target.mDialogDelete = Utils.castView(view, R.id.dialog_delete, "field 'mDialogDelete'", ImageView.class);
    view2131230930 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Passes v, the clicked view, whose id onViewClicked switches on.
        target.onViewClicked(v);
      }
    });
    target.mContentTv = Utils.findRequiredViewAsType(source, R.id.contentTv, "field 'mContentTv'", TextView.class);
    target.mVesyncLoginText = Utils.findRequiredViewAsType(source, R.id.vesync_login_text, "field 'mVesyncLoginText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.vesync_login_icon, "field 'mVesyncLoginIcon' and method 'onViewClicked'");
    target.mVesyncLoginIcon = Utils.castView(view, R.id.vesync_login_icon, "field 'mVesyncLoginIcon'", ImageView.class);
    view2131231434 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The button bar is bound with no listener.
    target.mButtonBar = Utils.findRequiredViewAsType(source, R.id.buttonBar, "field 'mButtonBar'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VesyncDialogActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDialogDelete = null;
    target.mContentTv = null;
    target.mVesyncLoginText = null;
    target.mVesyncLoginIcon = null;
    target.mButtonBar = null;

    // Listeners go first, then the references, so neither icon can call into the released
    // activity.
    view2131230930.setOnClickListener(null);
    view2131230930 = null;
    view2131231434.setOnClickListener(null);
    view2131231434 = null;
  }
}
