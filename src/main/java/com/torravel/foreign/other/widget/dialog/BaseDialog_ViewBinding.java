/*
 * ButterKnife binding for BaseDialog: the constructor finds the button bar in the source view and
 * fails if it is missing or is not a LinearLayout. unbind clears the bar; a second unbind throws
 * IllegalStateException.
 */
package com.torravel.foreign.other.widget.dialog;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.etekcity.health.R;

public class BaseDialog_ViewBinding implements Unbinder {
  private BaseDialog target;

  public BaseDialog_ViewBinding(BaseDialog target, View source) {
    this.target = target;

    target.dialogBtnBar = Utils.findRequiredViewAsType(source, R.id.dialog_btn_bar, "field 'dialogBtnBar'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    BaseDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogBtnBar = null;
  }
}
