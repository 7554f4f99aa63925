/*
 * Assigns the ten view fields of MainTabHost: the icon, label and container of each of the three
 * tabs, plus the profile red dot. Each field is looked up by id in the source view, and unbind
 * sets all of them back to null. Each lookup is required, so a missing id or a view of the wrong
 * type makes ButterKnife throw during construction and stops the bar from being built. The quoted
 * string names the field in that error message. unbind can run only once: the second call finds
 * target already null and throws an IllegalStateException.
 */
package com.torravel.foreign.main.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.etekcity.health.R;

public class MainTabHost_ViewBinding implements Unbinder {
  private MainTabHost target;

  public MainTabHost_ViewBinding(MainTabHost target, View source) {
    this.target = target;

    // Called from MainTabHost's constructor before the tab arrays are built from these fields, so
    // the arrays always hold bound views.
    target.measureIv = Utils.findRequiredViewAsType(source, R.id.measureIv, "field 'measureIv'", ImageView.class);
    target.measureTv = Utils.findRequiredViewAsType(source, R.id.measureTv, "field 'measureTv'", TextView.class);
    target.measureRly = Utils.findRequiredViewAsType(source, R.id.measureRly, "field 'measureRly'", RelativeLayout.class);
    target.serviceIv = Utils.findRequiredViewAsType(source, R.id.serviceIv, "field 'serviceIv'", ImageView.class);
    target.serviceTv = Utils.findRequiredViewAsType(source, R.id.serviceTv, "field 'serviceTv'", TextView.class);
    target.serviceRly = Utils.findRequiredViewAsType(source, R.id.serviceRly, "field 'serviceRly'", RelativeLayout.class);
    target.userIv = Utils.findRequiredViewAsType(source, R.id.userIv, "field 'userIv'", ImageView.class);
    target.userTv = Utils.findRequiredViewAsType(source, R.id.userTv, "field 'userTv'", TextView.class);
    target.userRly = Utils.findRequiredViewAsType(source, R.id.userRly, "field 'userRly'", RelativeLayout.class);
    target.mineRedDot = Utils.findRequiredViewAsType(source, R.id.mineRedDot, "field 'mineRedDot'", ImageView.class);
  }

  @Override
  public void unbind() {
    MainTabHost target = this.target;
    // Nulling target first makes any repeated unbind fail here instead of clearing fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.measureIv = null;
    target.measureTv = null;
    target.measureRly = null;
    target.serviceIv = null;
    target.serviceTv = null;
    target.serviceRly = null;
    target.userIv = null;
    target.userTv = null;
    target.userRly = null;
    target.mineRedDot = null;
  }
}
