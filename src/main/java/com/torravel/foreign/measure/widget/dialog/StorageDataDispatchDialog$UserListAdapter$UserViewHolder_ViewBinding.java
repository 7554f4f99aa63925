/*
 * Connects a user row's avatar ImageView and name TextView to the view holder's fields by ID using
 * ButterKnife, and clears them again on unbind. The constructor throws if either view is missing
 * from the row layout or has a different type.
 */
package com.torravel.foreign.measure.widget.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.etekcity.health.R;

public class StorageDataDispatchDialog$UserListAdapter$UserViewHolder_ViewBinding implements Unbinder {
  private StorageDataDispatchDialog.UserListAdapter.UserViewHolder target;

  public StorageDataDispatchDialog$UserListAdapter$UserViewHolder_ViewBinding(
      StorageDataDispatchDialog.UserListAdapter.UserViewHolder target, View source) {
    this.target = target;

    target.userHeadIv = Utils.findRequiredViewAsType(source, R.id.userHeadIv, "field 'userHeadIv'", ImageView.class);
    target.userNameTv = Utils.findRequiredViewAsType(source, R.id.userNameTv, "field 'userNameTv'", TextView.class);
  }

  @Override
  public void unbind() {
    StorageDataDispatchDialog.UserListAdapter.UserViewHolder target = this.target;
    // unbind works only once. A second call throws because target has already been set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userHeadIv = null;
    target.userNameTv = null;
  }
}
