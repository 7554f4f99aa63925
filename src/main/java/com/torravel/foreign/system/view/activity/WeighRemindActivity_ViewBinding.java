/*
 * Connects WeighRemindActivity to its layout. The constructor looks up the three time labels and
 * three switches into the activity's fields, and hooks the three row views to onClickTimeOne,
 * onClickTimeTwo and onClickTimeThree. unbind reverses this exactly once, clearing the fields and
 * the click listeners so the layout no longer holds the activity.
 */
package com.torravel.foreign.system.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.etekcity.health.R;
import com.torravel.foreign.other.widget.switchbutton.SwitchButton;

public class WeighRemindActivity_ViewBinding implements Unbinder {
  private WeighRemindActivity target;

  /**
   * Kept so that unbind can remove the listeners set in the constructor.
   */
  private View onClickOneView;
  private View onClickTwoView;
  private View onClickThreeView;

  public WeighRemindActivity_ViewBinding(final WeighRemindActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that error message.
    target.timeOne = Utils.findRequiredViewAsType(source, R.id.showTimeTv1, "field 'timeOne'", TextView.class);
    target.timeTwo = Utils.findRequiredViewAsType(source, R.id.showTimeTv2, "field 'timeTwo'", TextView.class);
    target.timeThree = Utils.findRequiredViewAsType(source, R.id.showTimeTv3, "field 'timeThree'", TextView.class);
    target.switchOne = Utils.findRequiredViewAsType(source, R.id.switchButton1, "field 'switchOne'", SwitchButton.class);
    target.switchTwo = Utils.findRequiredViewAsType(source, R.id.switchButton2, "field 'switchTwo'", SwitchButton.class);
    target.switchThree = Utils.findRequiredViewAsType(source, R.id.switchButton3, "field 'switchThree'", SwitchButton.class);
    view = Utils.findRequiredView(source, R.id.onClickOne, "method 'onClickTimeOne'");
    onClickOneView = view;
    // The debouncing listener ignores further clicks until the main thread has run a reset posted
    // by the first click, so a double tap opens one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTimeOne();
      }
    });
    view = Utils.findRequiredView(source, R.id.onClickTwo, "method 'onClickTimeTwo'");
    onClickTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTimeTwo();
      }
    });
    view = Utils.findRequiredView(source, R.id.onClickThree, "method 'onClickTimeThree'");
    onClickThreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTimeThree();
      }
    });
  }

  @Override
  public void unbind() {
    WeighRemindActivity target = this.target;
    // A second call throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.timeOne = null;
    target.timeTwo = null;
    target.timeThree = null;
    target.switchOne = null;
    target.switchTwo = null;
    target.switchThree = null;

    onClickOneView.setOnClickListener(null);
    onClickOneView = null;
    onClickTwoView.setOnClickListener(null);
    onClickTwoView = null;
    onClickThreeView.setOnClickListener(null);
    onClickThreeView = null;
  }
}
