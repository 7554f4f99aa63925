/*
 * ButterKnife binding: after the base class binds its views, it wires the confirm button to
 * onConfirmClick through a debouncing click listener, and unbind removes that wiring.
 */
package com.torravel.foreign.other.widget.datapicker;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.etekcity.health.R;

public class WhrPickerDialog_ViewBinding extends BaseDataPickerDialog_ViewBinding {
  private WhrPickerDialog target;

  private View confirmBtnView;

  public WhrPickerDialog_ViewBinding(WhrPickerDialog target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // The description string names the bound method in the error reported when the button is
    // missing from the layout.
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
    // unbind may run only once, and a second call throws. Clearing the click listener drops the
    // button's reference to the dialog.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    confirmBtnView.setOnClickListener(null);
    confirmBtnView = null;

    super.unbind();
  }
}
