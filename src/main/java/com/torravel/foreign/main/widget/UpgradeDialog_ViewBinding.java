/*
 * Binds UpgradeDialog's three fields on top of the base dialog's bindings. The constructor lets
 * the superclass bind the base fields first, then looks up this class's views. unbind clears this
 * class's fields, then hands over to the base unbind.
 */
package com.torravel.foreign.main.widget;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.etekcity.health.R;
import com.torravel.foreign.other.widget.dialog.BaseDialog_ViewBinding;

public class UpgradeDialog_ViewBinding extends BaseDialog_ViewBinding {
  private UpgradeDialog target;

  public UpgradeDialog_ViewBinding(UpgradeDialog target, View source) {
    super(target, source);
    this.target = target;

    target.contentTv = Utils.findRequiredViewAsType(source, R.id.contentTv, "field 'contentTv'", TextView.class);
    // The field progressBar is bound to the view whose id is captionProgressBar.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.captionProgressBar, "field 'progressBar'", ProgressBar.class);
    target.progressTv = Utils.findRequiredViewAsType(source, R.id.progressTv, "field 'progressTv'", TextView.class);
  }

  @Override
  public void unbind() {
    UpgradeDialog target = this.target;
    // A repeated unbind throws here, before super.unbind runs again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.contentTv = null;
    target.progressBar = null;
    target.progressTv = null;

    // Called last so the base dialog's fields are cleared after this class's own.
    super.unbind();
  }
}
