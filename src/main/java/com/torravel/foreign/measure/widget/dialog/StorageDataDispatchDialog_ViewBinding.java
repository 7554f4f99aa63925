/*
 * Binds the dialog's text view and its two RecyclerViews by ID using ButterKnife, after the base
 * dialog binding has run, and clears them on unbind. Each lookup throws if the view is absent or
 * has a different type.
 */
package com.torravel.foreign.measure.widget.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.etekcity.health.R;
import com.torravel.foreign.other.widget.dialog.BaseDialog_ViewBinding;

public class StorageDataDispatchDialog_ViewBinding extends BaseDialog_ViewBinding {
  private StorageDataDispatchDialog target;

  public StorageDataDispatchDialog_ViewBinding(StorageDataDispatchDialog target, View source) {
    super(target, source);

    this.target = target;

    target.storageDisTv = Utils.findRequiredViewAsType(source, R.id.storageDisTv, "field 'storageDisTv'", TextView.class);
    target.datasLv = Utils.findRequiredViewAsType(source, R.id.datasLv, "field 'datasLv'", RecyclerView.class);
    target.usersLv = Utils.findRequiredViewAsType(source, R.id.usersLv, "field 'usersLv'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    // Single use: a second call throws. This class's own fields are cleared first, then
    // super.unbind releases the base dialog's bindings.
    StorageDataDispatchDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.storageDisTv = null;
    target.datasLv = null;
    target.usersLv = null;

    super.unbind();
  }
}
