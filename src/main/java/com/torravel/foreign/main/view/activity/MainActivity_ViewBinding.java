/*
 * Binds MainActivity.mainTabHost from the layout root, failing at once if the view is missing.
 * unbind clears the field and throws if called a second time.
 */
package com.torravel.foreign.main.view.activity;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.etekcity.health.R;
import com.torravel.foreign.main.widget.MainTabHost;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.mainTabHost = Utils.findRequiredViewAsType(source, R.id.mainTabHost, "field 'mainTabHost'", MainTabHost.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainTabHost = null;
  }
}
