/*
 * Connects MatchNetworkActivity's bound fields to views in a layout. The constructor looks up each
 * id in the given source view and stores the result in the matching field, and unbind clears them
 * all. The fields are usable only after construction.
 */
package com.torravel.foreign.wifidevice.wifiview.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.etekcity.health.R;
import com.torravel.foreign.titlebar.TitleBar;

public class MatchNetworkActivity_ViewBinding implements Unbinder {
  private MatchNetworkActivity target;

  public MatchNetworkActivity_ViewBinding(MatchNetworkActivity target, View source) {
    this.target = target;

    // Butter Knife's findRequiredViewAsType fails if the id is missing from source or the view is
    // not of the given class; the quoted field name appears in that error.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBar.class);
    target.mNativeCheckoutBluetooch = Utils.findRequiredViewAsType(source, R.id.native_checkout_bluetooch, "field 'mNativeCheckoutBluetooch'", TextView.class);
    target.mNativeWifiElectronicGuideFrist = Utils.findRequiredViewAsType(source, R.id.native_wifi_electronic_guide_frist, "field 'mNativeWifiElectronicGuideFrist'", ImageView.class);
    target.mNativeWifiElectronicGuideSecond = Utils.findRequiredViewAsType(source, R.id.native_wifi_electronic_guide_second, "field 'mNativeWifiElectronicGuideSecond'", ImageView.class);
    target.mNativeWifiElectronicGuideThird = Utils.findRequiredViewAsType(source, R.id.native_wifi_electronic_guide_third, "field 'mNativeWifiElectronicGuideThird'", ImageView.class);
    target.mNativeWifiElectronicGuideFourth = Utils.findRequiredViewAsType(source, R.id.native_wifi_electronic_guide_fourth, "field 'mNativeWifiElectronicGuideFourth'", ImageView.class);
    target.mMatchNetworkBtn = Utils.findRequiredViewAsType(source, R.id.match_network_btn, "field 'mMatchNetworkBtn'", Button.class);
  }

  @Override
  public void unbind() {
    MatchNetworkActivity target = this.target;
    // unbind may run once per binding; a second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's references to its views.
    target.mTitleBar = null;
    target.mNativeCheckoutBluetooch = null;
    target.mNativeWifiElectronicGuideFrist = null;
    target.mNativeWifiElectronicGuideSecond = null;
    target.mNativeWifiElectronicGuideThird = null;
    target.mNativeWifiElectronicGuideFourth = null;
    target.mMatchNetworkBtn = null;
  }
}
