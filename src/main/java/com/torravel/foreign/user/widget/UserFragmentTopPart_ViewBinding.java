/*
 * Fills UserFragmentTopPart's avatar, account name and email fields from the source view by id and
 * type. unbind then nulls the same fields. The binding holds its target only until the first
 * unbind.
 */
package com.torravel.foreign.user.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.etekcity.health.R;

public class UserFragmentTopPart_ViewBinding implements Unbinder {
  private UserFragmentTopPart target;

  public UserFragmentTopPart_ViewBinding(UserFragmentTopPart target, View source) {
    this.target = target;

    // Throws if the id is missing or the view has a different type. The string names the field in
    // the error message.
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.avatarIv, "field 'avatarIv'", ImageView.class);
    target.accountNameTv = Utils.findRequiredViewAsType(source, R.id.accountNameTv, "field 'accountNameTv'", TextView.class);
    target.emailTv = Utils.findRequiredViewAsType(source, R.id.emailTv, "field 'emailTv'", TextView.class);
  }

  @Override
  public void unbind() {
    UserFragmentTopPart target = this.target;
    // target is nulled on the first call, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.avatarIv = null;
    target.accountNameTv = null;
    target.emailTv = null;
  }
}
