/*
 * Wi-Fi check screen that re-reads on every resume whether Wi-Fi is on and updates its layout.
 * When Wi-Fi is on, the ring spins with no end listener. When Wi-Fi is off, the ring runs a
 * shorter timed spin; when that ends, the ring is hidden and a button opening the system Wi-Fi
 * settings appears. Returning from settings resumes the screen and repeats the check.
 * NativeWifiSacleActivity_ViewBinding fills the view fields.
 */
package com.torravel.foreign.wifidevice.wifiview.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import app.log.DebugLog;
import app.common.lib.device.wifi.helper.IntentHelper;
import app.common.lib.device.wifi.helper.WifiStateHelper;
import app.ui.drawable.DrawableUtils;

import com.etekcity.health.R;
import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.measure.view.view.AddDeviceActivity;
import com.torravel.foreign.titlebar.TitleBar;
import com.torravel.foreign.wifidevice.widget.AnimatedView;
import com.torravel.foreign.wifidevice.widget.LVCircularRing;
import com.torravel.foreign.wifidevice.wifiview.widget.CustomTextDialog;

public class NativeWifiSacleActivity extends BaseActivity implements AnimatedView.AnimationEndListener {
    /**
     * Set only in onResume and read right after by updateState.
     */
    private boolean wifiOpen;

    @BindView(R.id.titleBar)
    TitleBar titleBar;
    @BindView(R.id.native_wifi_close_text)
    TextView nativeWifiCloseText;
    @BindView(R.id.native_wifi_close)
    LinearLayout nativeWifiClose;
    @BindView(R.id.native_small_wifi)
    ImageView nativeSmallWifi;
    @BindView(R.id.native_wifi_name)
    TextView nativeWifiName;
    @BindView(R.id.native_wifi_checkout)
    TextView nativeWifiCheckout;
    @BindView(R.id.native_wifi_password)
    EditText nativeWifiPassword;
    @BindView(R.id.native_wifi_open)
    LinearLayout nativeWifiOpen;
    @BindView(R.id.wifi_btn)
    Button wifiBtn;
    @BindView(R.id.native_wifi_progressbar)
    LVCircularRing progressBar;
    @BindView(R.id.native_wifi_nonsupport_5g)
    TextView nonSupport5G;

    private CustomTextDialog.CustomTextDialogBuilder openWifiDialog;
    private CustomTextDialog.CustomTextDialogBuilder failDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.native_wifi_scale_activity;
    }

    @Override
    protected void initViews() {

    }

    private void showConnecting() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            // 600 ms per run with the ring's 8 repeats gives 5400 ms before the end callback.
            progressBar.startWithDuration(600);//开始动画
            progressBar.setBarColor(getThemeColor());
        }
        getTitleBar().setCaptionText(getResources().getString(R.string.connect));
        getTitleBar().getBottomLineView().setVisibility(View.VISIBLE);
        nativeWifiClose.setVisibility(View.VISIBLE);
        nativeWifiOpen.setVisibility(View.GONE);
        wifiBtn.setVisibility(View.GONE);

    }

    //更新状态
    private void updateState() {
        // Wi-Fi is on: the ring runs at 1000 ms per run, and this path clears the end listener.
        if (wifiOpen) {
            if (progressBar != null) {
                // Clearing the listener before start matters: start stops the previous run, and a
                // cancelled animator still reports its end. Without this, that end would call
                // onAnimationEnd2 and switch to the closed layout.
                progressBar.setEndListener(null);
                progressBar.setVisibility(View.VISIBLE);
                progressBar.start();//开始动画
                progressBar.setBarColor(getThemeColor());
            }
            getTitleBar().setCaptionText(getResources().getString(R.string.connect));
            getTitleBar().getBottomLineView().setVisibility(View.VISIBLE);
            nativeWifiClose.setVisibility(View.VISIBLE);
            nativeWifiOpen.setVisibility(View.GONE);
            wifiBtn.setVisibility(View.GONE);

            onConnectingStarted();
        } else {
            showConnecting();
            if (progressBar != null) {
                // Set after the run has begun; the ring reads the listener when the run ends, so
                // onAnimationEnd2 still fires about 5400 ms later.
                progressBar.setEndListener(this);
            }
        }

        getTitleBar().setBackClickAction(new Runnable() {
            @Override
            public void run() {
                // The listener is cleared first, so the ring's end, for example from stop in
                // onDestroy, does not call showClosedState on a closing screen.
                progressBar.setEndListener(null);
                Intent intent = new Intent(NativeWifiSacleActivity.this, AddDeviceActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void showClosedState() {
        getTitleBar().setCaptionText(getResources().getString(R.string.connect));
        getTitleBar().getBottomLineView().setVisibility(View.VISIBLE);
        wifiBtn.setVisibility(View.VISIBLE);
        wifiBtn.setBackground(DrawableUtils.createCustomRadiusBox(getThemeColor(), 80));

        nativeWifiClose.setVisibility(View.VISIBLE);
        nativeWifiOpen.setVisibility(View.GONE);
        wifiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After the user leaves settings, onResume runs again and re-checks the Wi-Fi
                // state.
                startActivity(IntentHelper.createWifiSettingsIntent());

            }
        });
    }

    @Override
    public void onAnimationEnd2() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);

        }
        showClosedState();

    }

    private void onConnectingStarted() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (progressBar != null) {
            // Ends the ring's animator so it stops requesting redraws after the screen is gone.
            progressBar.stop();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (openWifiDialog != null) {
            openWifiDialog.setDismissOnClick(true);
        }

        if (failDialog != null) {
            failDialog.setDismissOnClick(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        wifiOpen = WifiStateHelper.isWifiOpen(getApplicationContext());
        DebugLog.logDebug("tester", "wifiIsOpen==" + wifiOpen);
        updateState();
    }
}
