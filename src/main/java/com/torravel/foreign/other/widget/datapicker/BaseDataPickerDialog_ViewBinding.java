/*
 * Binds the picker dialog's layout views into its fields, storing the confirm button in
 * birthdayBtn, and routes cancel clicks to onCancelClick through a debouncing listener. unbind
 * reverses this: it nulls those fields and detaches the listener, and it can run only once per
 * binding.
 */
package com.torravel.foreign.other.widget.datapicker;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.etekcity.health.R;

public class BaseDataPickerDialog_ViewBinding implements Unbinder {
  private BaseDataPickerDialog target;

  private View cancelView;

  public BaseDataPickerDialog_ViewBinding(final BaseDataPickerDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws at once if source lacks the id or holds a view of another type,
    // so the dialog gets no partly bound fields.
    target.pickerContainer = Utils.findRequiredViewAsType(source, R.id.pickerContainer, "field 'pickerContainer'", LinearLayout.class);
    target.birthdayBtn = Utils.findRequiredViewAsType(source, R.id.confirmBtn, "field 'birthdayBtn'", Button.class);
    target.dialogContainer = Utils.findRequiredViewAsType(source, R.id.dialogContainer, "field 'dialogContainer'", LinearLayout.class);
    target.buttonBar = Utils.findRequiredViewAsType(source, R.id.buttonBar, "field 'buttonBar'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.cancelBtn, "method 'onCancelClick'");
    // The cancel view is kept so that unbind can remove its listener later.
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCancelClick();
      }
    });
  }

  @Override
  public void unbind() {
    BaseDataPickerDialog target = this.target;
    // A second unbind call fails here, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pickerContainer = null;
    target.birthdayBtn = null;
    target.dialogContainer = null;
    target.buttonBar = null;

    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
