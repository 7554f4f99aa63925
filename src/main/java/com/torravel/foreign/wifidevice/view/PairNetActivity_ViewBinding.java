/*
 * Connects PairNetActivity's fields to views found in the source by id. It attaches click
 * listeners that call resetPairClick on the reset button and modifyClick on the modify-password
 * button. unbind nulls every field and detaches both listeners. Each view is required, so a layout
 * missing any of these ids fails when the binding is constructed.
 */
package com.torravel.foreign.wifidevice.view;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.etekcity.health.R;
import com.torravel.foreign.wifidevice.widget.LVCircularRing;

public class PairNetActivity_ViewBinding implements Unbinder {
  private PairNetActivity target;

  /**
   * These view references are kept only so unbind can remove the click listeners.
   */
  private View resetConnectBtnView;
  private View modifyPwdBtnView;

  public PairNetActivity_ViewBinding(final PairNetActivity target, View source) {
    this.target = target;

    View view;
    // The description names both the field and the click method, for the error raised when the
    // view is missing.
    view = Utils.findRequiredView(source, R.id.resetConnectBtn, "field 'resetConnectBtn' and method 'resetPairClick'");
    target.resetConnectBtn = Utils.castView(view, R.id.resetConnectBtn, "field 'resetConnectBtn'", Button.class);
    resetConnectBtnView = view;
    // The debouncing listener ignores rapid repeated clicks, so a double tap does not start
    // pairing twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetPairClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.modifyPwdBtn, "field 'modifyPwdBtn' and method 'modifyClick'");
    target.modifyPwdBtn = Utils.castView(view, R.id.modifyPwdBtn, "field 'modifyPwdBtn'", Button.class);
    modifyPwdBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.modifyClick();
      }
    });
    target.resetConnectLy = Utils.findRequiredViewAsType(source, R.id.resetConnectLy, "field 'resetConnectLy'", LinearLayout.class);
    target.name = Utils.findRequiredViewAsType(source, R.id.wifiName, "field 'name'", TextView.class);
    target.judgeHasMac = Utils.findRequiredViewAsType(source, R.id.judgeHasMac, "field 'judgeHasMac'", TextView.class);
    target.wifiStatusTv = Utils.findRequiredViewAsType(source, R.id.wifiStatusTv, "field 'wifiStatusTv'", TextView.class);
    target.lvCircularRing = Utils.findRequiredViewAsType(source, R.id.lvCircularRing, "field 'lvCircularRing'", LVCircularRing.class);
  }

  @Override
  public void unbind() {
    PairNetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind throw at the check above.
    this.target = null;

    target.resetConnectBtn = null;
    target.modifyPwdBtn = null;
    target.resetConnectLy = null;
    target.name = null;
    target.judgeHasMac = null;
    target.wifiStatusTv = null;
    target.lvCircularRing = null;

    // The listeners capture target, so removing them stops the views from holding the activity
    // after unbinding.
    resetConnectBtnView.setOnClickListener(null);
    resetConnectBtnView = null;
    modifyPwdBtnView.setOnClickListener(null);
    modifyPwdBtnView = null;
  }
}
