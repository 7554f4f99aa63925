/*
 * ButterKnife binding that, after the base class binds its views, routes confirm button clicks to
 * onConfirmClick through a debouncing listener; unbind removes the listener.
 */
package com.torravel.foreign.other.widget.datapicker;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.etekcity.health.R;

public class StringPickerDialog_ViewBinding extends BaseDataPickerDialog_ViewBinding {
  private StringPickerDialog target;

  private View confirmBtnView;

  public StringPickerDialog_ViewBinding(StringPickerDialog target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The description string names the bound method in the error reported when the button is
    // missing.
    view = Utils.findRequiredView(source, R.id.confirmBtn, "method 'onConfirmClick'");
    confirmBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws. Clearing the listener releases the button's reference to the dialog
    // before the base bindings are released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;

    super.unbind();
  }
}
