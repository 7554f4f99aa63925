/*
 * Connects SetWiFiPwdActivity's fields to views found in the source by id and type. It attaches
 * click listeners that call nextClick on the next button and onClickToBleDevice on the
 * Bluetooth-device row. unbind nulls every field and removes both listeners. Every lookup is
 * required, so a layout missing any of these ids fails when the binding is constructed.
 */
package com.torravel.foreign.wifidevice.view;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.etekcity.health.R;
import com.torravel.foreign.other.widget.edittext.EditTextWithClear;

public class SetWiFiPwdActivity_ViewBinding implements Unbinder {
  private SetWiFiPwdActivity target;

  /**
   * These references are kept only so unbind can detach the two click listeners.
   */
  private View nextBtnView;
  private View toBleDeviceView;

  public SetWiFiPwdActivity_ViewBinding(final SetWiFiPwdActivity target, View source) {
    this.target = target;

    View view;
    // The text fields must be EditTextWithClear views. Any other type makes the lookup throw.
    target.wifiNameEt = Utils.findRequiredViewAsType(source, R.id.wifiNameEt, "field 'wifiNameEt'", EditTextWithClear.class);
    target.wifiPasswordEt = Utils.findRequiredViewAsType(source, R.id.wifiPasswordEt, "field 'wifiPasswordEt'", EditTextWithClear.class);
    view = Utils.findRequiredView(source, R.id.nextBtn, "field 'nextBtn' and method 'nextClick'");
    target.nextBtn = Utils.castView(view, R.id.nextBtn, "field 'nextBtn'", Button.class);
    nextBtnView = view;
    // The debouncing listener drops rapid repeated taps, so one quick double tap cannot both show
    // the guide and start pairing.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextClick();
      }
    });
    target.wifiGuide = Utils.findRequiredViewAsType(source, R.id.wifiGuide, "field 'wifiGuide'", LinearLayout.class);
    target.connectWifi = Utils.findRequiredViewAsType(source, R.id.connectWifi, "field 'connectWifi'", LinearLayout.class);
    target.toBleDeviceTv = Utils.findRequiredViewAsType(source, R.id.toBleDeviceTv, "field 'toBleDeviceTv'", TextView.class);
    target.guideOpenIv = Utils.findRequiredViewAsType(source, R.id.guideOpenIv, "field 'guideOpenIv'", ImageView.class);
    target.guideFlashIv = Utils.findRequiredViewAsType(source, R.id.guideFlashIv, "field 'guideFlashIv'", ImageView.class);
    // The Bluetooth-device row gets a click listener but no field, so only the method appears in
    // the description.
    view = Utils.findRequiredView(source, R.id.toBleDeviceLly, "method 'onClickToBleDevice'");
    toBleDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickToBleDevice();
      }
    });
  }

  @Override
  public void unbind() {
    SetWiFiPwdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a repeated unbind throw at the check above.
    this.target = null;

    target.wifiNameEt = null;
    target.wifiPasswordEt = null;
    target.nextBtn = null;
    target.wifiGuide = null;
    target.connectWifi = null;
    target.toBleDeviceTv = null;
    target.guideOpenIv = null;
    target.guideFlashIv = null;

    // Removing the listeners releases the activity, which the anonymous listeners capture.
    nextBtnView.setOnClickListener(null);
    nextBtnView = null;
    toBleDeviceView.setOnClickListener(null);
    toBleDeviceView = null;
  }
}
