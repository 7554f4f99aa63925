/*
 * Collects the WiFi name and password before pairing. The SSID field is prefilled from the current
 * connection. The first Next click swaps the form for the guide, and the second opens
 * PairNetActivity for result with request code 500. A result of 400 carries an edited password
 * back into the model and the field. Both the title-bar back action and the Back key open the main
 * screen on tab 0. A link also leads to Bluetooth device binding.
 */
package com.torravel.foreign.wifidevice.view;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import app.ui.drawable.DrawableUtils;

import com.etekcity.health.R;
import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.measure.view.view.BindDeviceActivity;
import com.torravel.foreign.other.widget.edittext.EditTextWithClear;
import com.torravel.foreign.wifidevice.result.WiFiModel;

public class SetWiFiPwdActivity extends BaseActivity {

    @BindView(R.id.wifiNameEt)
    EditTextWithClear wifiNameEt;
    @BindView(R.id.wifiPasswordEt)
    EditTextWithClear wifiPasswordEt;
    @BindView(R.id.nextBtn)
    Button nextBtn;
    @BindView(R.id.wifiGuide)
    LinearLayout wifiGuide;
    @BindView(R.id.connectWifi)
    LinearLayout connectWifi;
    @BindView(R.id.toBleDeviceTv)
    TextView toBleDeviceTv;
    @BindView(R.id.guideOpenIv)
    ImageView guideOpenIv;
    @BindView(R.id.guideFlashIv)
    ImageView guideFlashIv;
    WiFiModel wifiModel;


    @Override
    protected int getLayoutId() {
        return R.layout.set_wifi_pwd_activity;
    }

    @Override
    protected void initViews() {
        getTitleBar().setCaptionText(getString(R.string.connect))
                .setBackClickAction(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = MainActivity.createClearTabIntent(getContext(), 0);
                        // The title-bar back action uses SINGLE_TOP, while the Back key in
                        // onKeyDown uses CLEAR_TOP.
                        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }
                });
        // The model starts empty. Its password stays null until the first pairing launch fills it.
        wifiModel = new WiFiModel();
        wifiGuide.setVisibility(View.GONE);
        connectWifi.setVisibility(View.VISIBLE);
        String ssid = getConnectedSsid();
        wifiNameEt.setText(ssid);
        // Moves the cursor to the end of a prefilled SSID.
        if (wifiNameEt.getText().length() > 0) {
            wifiNameEt.setSelection(wifiNameEt.getText().length());
        }
    }

    @Override
    protected void initData() {
        getTitleBar().setThemeColor(getThemeColor());

        nextBtn.setBackground(DrawableUtils.createSolidBox(getThemeColor()));
        toBleDeviceTv.setTextColor(getThemeColor());
        guideOpenIv.setImageResource(R.drawable.wifi_config_guide_open_fg);
        guideOpenIv.setColorFilter(getThemeColor());
        guideFlashIv.setImageResource(R.drawable.wifi_config_guide_flash_fg);
        guideFlashIv.setColorFilter(getThemeColor());
    }

    /**
     * Returns an empty string when there is no WifiManager or no connection info.
     */
    private String getConnectedSsid() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo != null) {
                // The system reports the SSID wrapped in quotes; strip them
                String ssid = connectionInfo.getSSID();
                // For example, "\"HomeNet\"" becomes "HomeNet". A value without surrounding
                // quotes, or exactly two quote characters, is returned unchanged.
                if (ssid.length() > 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    ssid = ssid.substring(1, ssid.length() - 1);
                }
                return ssid;
            }
        }
        return "";
    }

    /**
     * Decides whether Next shows the guide (false) or starts pairing (true).
     */
    boolean guideShown = false;
    String extraNewPwdKey = "key_new_pass_word";

    @OnClick(R.id.nextBtn)
    public void nextClick() {
        if (guideShown) {
            // The fields are read only while the password is null. After the first launch or a 400
            // result, the model keeps its values and later edits in the fields are not read.
            if (wifiModel.password == null) {
                wifiModel.ssid = wifiNameEt.getText().toString().trim();
                wifiModel.password = wifiPasswordEt.getText().toString().trim();
            }
            Intent intent = PairNetActivity.createIntent(this, wifiModel);
            // Request code 500 is what onActivityResult matches.
            startActivityForResult(intent, 500);
        } else {

            connectWifi.setVisibility(View.GONE);
            wifiGuide.setVisibility(View.VISIBLE);
            guideShown = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A 400 result always comes with an intent from PairNetActivity, so data is read without a
        // null check.
        if (resultCode == 400 && requestCode == 500) {
            String newPwd = data.getStringExtra(extraNewPwdKey);
            wifiModel.password = newPwd;
            // Keeps the visible field in step with the model's new password.
            wifiPasswordEt.setText(newPwd);
        }
    }

    @OnClick(R.id.toBleDeviceLly)
    public void onClickToBleDevice() {
        startActivity(BindDeviceActivity.Companion.getCallIntent(getContext()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens the main screen on tab 0 with CLEAR_TOP and does not pass the key to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            Intent intent = MainActivity.createClearTabIntent(getContext(), 0);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
