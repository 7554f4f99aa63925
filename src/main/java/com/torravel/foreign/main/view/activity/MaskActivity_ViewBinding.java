/*
 * Connects MaskActivity's rootView field to the view with the rootView id in the source view, and
 * clears it again on unbind. unbind works once; a second call throws because target is already
 * null.
 */
package com.torravel.foreign.main.view.activity;

import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.etekcity.health.R;

public class MaskActivity_ViewBinding implements Unbinder {
  private MaskActivity target;

  public MaskActivity_ViewBinding(MaskActivity target, View source) {
    this.target = target;

    // ButterKnife throws if no view has this id or the view is not a ViewGroup.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.rootView, "field 'rootView'", ViewGroup.class);
  }

  @Override
  public void unbind() {
    MaskActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
  }
}
