/*
 * Connects NativeWifiSacleActivity's eleven bound fields to views in a layout and clears them on
 * unbind. Each lookup is by id in the source view with a required type, so the layout must hold
 * every id with a matching view class.
 */
package com.torravel.foreign.wifidevice.wifiview.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.etekcity.health.R;
import com.torravel.foreign.titlebar.TitleBar;
import com.torravel.foreign.wifidevice.widget.LVCircularRing;

public class NativeWifiSacleActivity_ViewBinding implements Unbinder {
  private NativeWifiSacleActivity target;

  public NativeWifiSacleActivity_ViewBinding(NativeWifiSacleActivity target, View source) {
    this.target = target;

    // Lookups run in field order; the first missing id stops the binding with an error naming that
    // field.
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'titleBar'", TitleBar.class);
    target.nativeWifiCloseText = Utils.findRequiredViewAsType(source, R.id.native_wifi_close_text, "field 'nativeWifiCloseText'", TextView.class);
    target.nativeWifiClose = Utils.findRequiredViewAsType(source, R.id.native_wifi_close, "field 'nativeWifiClose'", LinearLayout.class);
    target.nativeSmallWifi = Utils.findRequiredViewAsType(source, R.id.native_small_wifi, "field 'nativeSmallWifi'", ImageView.class);
    target.nativeWifiName = Utils.findRequiredViewAsType(source, R.id.native_wifi_name, "field 'nativeWifiName'", TextView.class);
    target.nativeWifiCheckout = Utils.findRequiredViewAsType(source, R.id.native_wifi_checkout, "field 'nativeWifiCheckout'", TextView.class);
    target.nativeWifiPassword = Utils.findRequiredViewAsType(source, R.id.native_wifi_password, "field 'nativeWifiPassword'", EditText.class);
    target.nativeWifiOpen = Utils.findRequiredViewAsType(source, R.id.native_wifi_open, "field 'nativeWifiOpen'", LinearLayout.class);
    target.wifiBtn = Utils.findRequiredViewAsType(source, R.id.wifi_btn, "field 'wifiBtn'", Button.class);
    // The ring is looked up as LVCircularRing, so the view at this id must be that class or a
    // subclass for the activity's animation calls to work.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.native_wifi_progressbar, "field 'progressBar'", LVCircularRing.class);
    target.nonSupport5G = Utils.findRequiredViewAsType(source, R.id.native_wifi_nonsupport_5g, "field 'nonSupport5G'", TextView.class);
  }

  @Override
  public void unbind() {
    NativeWifiSacleActivity target = this.target;
    // A second unbind throws, since the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments, the activity's null checks on progressBar, as in onDestroy, skip
    // the ring instead of touching a released view.
    target.titleBar = null;
    target.nativeWifiCloseText = null;
    target.nativeWifiClose = null;
    target.nativeSmallWifi = null;
    target.nativeWifiName = null;
    target.nativeWifiCheckout = null;
    target.nativeWifiPassword = null;
    target.nativeWifiOpen = null;
    target.wifiBtn = null;
    target.progressBar = null;
    target.nonSupport5G = null;
  }
}
