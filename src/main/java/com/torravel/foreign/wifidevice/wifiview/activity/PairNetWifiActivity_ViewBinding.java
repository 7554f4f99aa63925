/*
 * Binds the pairing activity's views for ButterKnife. The constructor finds each required view by
 * id in the given root, casts it to the field's type and stores it on the target, and it routes
 * retry button clicks to onViewClicked through a debouncing listener. unbind clears those fields
 * and that listener, and can run only once.
 */
package com.torravel.foreign.wifidevice.wifiview.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.etekcity.health.R;
import com.torravel.foreign.titlebar.TitleBar;
import com.torravel.foreign.wifidevice.wifiview.widget.ProgressWheel;

public class PairNetWifiActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null afterwards marks the bindings as cleared.
   */
  private PairNetWifiActivity target;

  /**
   * Kept so unbind can remove the click listener set on it.
   */
  private View pairNetAgainView;

  public PairNetWifiActivity_ViewBinding(final PairNetWifiActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing from the layout or the view has another type, naming the field
    // in the message.
    target.mTitleBar = Utils.findRequiredViewAsType(source, R.id.titleBar, "field 'mTitleBar'", TitleBar.class);
    target.mWifiStatusTv = Utils.findRequiredViewAsType(source, R.id.wifiStatusTv, "field 'mWifiStatusTv'", TextView.class);
    target.mCurWifiName = Utils.findRequiredViewAsType(source, R.id.curwifiName, "field 'mCurWifiName'", TextView.class);
    target.mResetConnectLy = Utils.findRequiredViewAsType(source, R.id.resetConnectLy, "field 'mResetConnectLy'", LinearLayout.class);
    target.mCheckNow = Utils.findRequiredViewAsType(source, R.id.check_now, "field 'mCheckNow'", TextView.class);
    target.mPairNetFailedHint = Utils.findRequiredViewAsType(source, R.id.pair_net_failed_hint, "field 'mPairNetFailedHint'", LinearLayout.class);
    // The retry button is looked up once, then cast for the field and also given the click
    // listener.
    view = Utils.findRequiredView(source, R.id.pair_net_again, "field 'mPairNetAgain' and method 'onViewClicked'");
    target.mPairNetAgain = Utils.castView(view, R.id.pair_net_again, "field 'mPairNetAgain'", Button.class);
    pairNetAgainView = view;
    // Ignores extra clicks in quick succession, so a double tap does not run the retry twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mProgressWheel = Utils.findRequiredViewAsType(source, R.id.progressBarThree, "field 'mProgressWheel'", ProgressWheel.class);
    target.mWifiPairFailIv = Utils.findRequiredViewAsType(source, R.id.wifi_pair_fail_iv, "field 'mWifiPairFailIv'", ImageView.class);
    target.mProgressText = Utils.findRequiredViewAsType(source, R.id.progress_text, "field 'mProgressText'", TextView.class);
  }

  @Override
  public void unbind() {
    PairNetWifiActivity target = this.target;
    // A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleBar = null;
    target.mWifiStatusTv = null;
    target.mCurWifiName = null;
    target.mResetConnectLy = null;
    target.mCheckNow = null;
    target.mPairNetFailedHint = null;
    target.mPairNetAgain = null;
    target.mProgressWheel = null;
    target.mWifiPairFailIv = null;
    target.mProgressText = null;

    // Removing the listener stops the view from holding a reference back to the activity.
    pairNetAgainView.setOnClickListener(null);
    pairNetAgainView = null;
  }
}
