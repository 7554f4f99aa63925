/*
 * Binds SetGoalActivity's ruler, bar view and sure button from the inflated layout and routes
 * sure-button clicks to onClickSure. unbind undoes this and may run only once.
 */
package com.torravel.foreign.system.view.activity;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.etekcity.health.R;
import com.torravel.foreign.system.view.widget.RulerView;
import com.torravel.foreign.system.view.widget.SetGoalBarView;

public class SetGoalActivity_ViewBinding implements Unbinder {
  private SetGoalActivity target;

  private View sureView;

  public SetGoalActivity_ViewBinding(final SetGoalActivity target, View source) {
    this.target = target;

    View view;
    // The description string is used in Butter Knife's exception message if the layout lacks this
    // id.
    view = Utils.findRequiredView(source, R.id.sureBtn, "field 'sureBtn' and method 'onClickSure'");
    target.sureBtn = Utils.castView(view, R.id.sureBtn, "field 'sureBtn'", Button.class);
    // The button is kept here so unbind can detach its listener.
    sureView = view;
    // Butter Knife's debouncing listener ignores a second click until the first has been handled,
    // so a quick double tap calls onClickSure only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSure();
      }
    });
    target.reportBarView = Utils.findRequiredViewAsType(source, R.id.reportBarView, "field 'reportBarView'", SetGoalBarView.class);
    target.rulerView = Utils.findRequiredViewAsType(source, R.id.rulerView, "field 'rulerView'", RulerView.class);
  }

  @Override
  public void unbind() {
    SetGoalActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sureBtn = null;
    target.reportBarView = null;
    target.rulerView = null;

    // Removing the listener drops the anonymous click handler, which holds a reference to the
    // activity.
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
