/*
 * Drives WiFi pairing for a device. It shows a spinning ring and sends a SmartLink configuration
 * with the password and SSID from the intent. When the device reports its MAC, the MAC is
 * formatted and passed to the presenter's fetchDevice. The presenter's callbacks then decide the
 * next step: showDevice opens weight registration, onBindSuccess returns to the main screen, and
 * onBindFailed shows the retry layout. Once a MAC is known, a retry skips SmartLink and fetches
 * the device directly. Editing the password stops the sender and reports the new value to the
 * caller with result code 400.
 */
package com.torravel.foreign.wifidevice.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.text2.TextHelper;
import app.ui.drawable.DrawableUtils;
import app.device.view.DeviceBindView;
import app.device.presenter.DeviceBindPresenter;
import app.device.smartlink.PairNetCallback;
import app.device.smartlink.SmartLinkSender;
import app.device.smartlink.SmartLinkSetup;
import app.device.smartlink.WifiMacResult;

import butterknife.BindView;
import butterknife.OnClick;

import com.etekcity.health.R;
import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.measure.model.TorraVelDeviceModel;
import com.torravel.foreign.other.widget.dialog.InputDialog;
import com.torravel.foreign.user.view.activity.RegisterWeightActivity;
import com.torravel.foreign.wifidevice.result.WiFiModel;
import com.torravel.foreign.wifidevice.widget.LVCircularRing;

public class PairNetActivity extends BaseActivity implements PairNetCallback,DeviceBindView {
    @BindView(R.id.resetConnectBtn)
    Button resetConnectBtn;
    @BindView(R.id.modifyPwdBtn)
    Button modifyPwdBtn;

    @BindView(R.id.resetConnectLy)
    LinearLayout resetConnectLy;

    @BindView(R.id.wifiName)
    TextView name;

    @BindView(R.id.judgeHasMac)
    TextView judgeHasMac;

    @BindView(R.id.wifiStatusTv)
    TextView wifiStatusTv;

    @BindView(R.id.lvCircularRing)
    LVCircularRing lvCircularRing;

    SmartLinkSender pairer;//配网命令模块
    /**
     * The same key is used by createIntent to store the model and by initViews to read it.
     */
    static String extraWifiModelKey = "key_wifi_model";
    WiFiModel wifiModel;
    DeviceBindPresenter wifiConfigSender;

    /**
     * Null until onMacReceived runs. Whether it is set decides the retry path and whether
     * judgeHasMac is shown.
     */
    String macAddress;
    Handler handler = new Handler();

    public static Intent createIntent(Context context, WiFiModel wifiModel) {
        return new Intent(context, PairNetActivity.class).putExtra(extraWifiModelKey, wifiModel);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pair_net_activity;
    }

    @Override
    protected void initViews() {
        wifiConfigSender = new DeviceBindPresenter();
        wifiConfigSender.attachView(this);
        wifiModel = getIntent().getParcelableExtra(extraWifiModelKey);
        getTitleBar().setTitle(getString(R.string.connect));
        //给动画设置绘制的颜色
        lvCircularRing.setBarColor(getThemeColor());

        // The sender comes from getInstance. This activity registers itself as its listener and
        // clears that listener in modifyClick and onDestroy.
        pairer = SmartLinkSetup.getInstance();

        // Pairing starts as soon as the screen is set up.
        resetPairClick();


    }

    @Override
    protected void initData() {
        getTitleBar().setThemeColor(getThemeColor());
        resetConnectBtn.setBackground(DrawableUtils.createSolidBox(getThemeColor()));
        modifyPwdBtn.setBackground(DrawableUtils.createOutlineBox(getThemeColor()));
        modifyPwdBtn.setTextColor(getThemeColor());
    }

    @Override
    public void onMacReceived(WifiMacResult macAddress1) {
        // Turn the raw 12-digit MAC into colon-separated pairs
        StringBuffer sb = new StringBuffer();
        // Requires at least 12 characters, or substring throws. For example, "A1B2C3D4E5F6"
        // becomes "A1:B2:C3:D4:E5:F6".
        String ma = macAddress1.getMacAddress();
        this.macAddress = sb.append(ma.substring(0, 2)+":")
                .append(ma.substring(2, 4)+":")
                .append(ma.substring(4, 6)+":")
                .append(ma.substring(6, 8)+":")
                .append(ma.substring(8, 10)+":")
                .append(ma.substring(10, 12))
                .toString();
        wifiConfigSender.fetchDevice(macAddress);
    }

    @Override
    public void showPairFailed() {
        lvCircularRing.stop();
        lvCircularRing.setVisibility(View.GONE);
        resetConnectLy.setVisibility(View.VISIBLE);
        // The judgeHasMac hint is shown only when pairing failed before any MAC arrived.
        if (TextHelper.isNotBlank(macAddress)) {
            judgeHasMac.setVisibility(View.GONE);
        } else
            judgeHasMac.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPairPending() {

    }

    @OnClick(R.id.resetConnectBtn)
    public void resetPairClick() {
        lvCircularRing.setVisibility(View.VISIBLE);
        resetConnectLy.setVisibility(View.GONE);
        lvCircularRing.start();

        // When the MAC is already known, a retry goes straight to the presenter and sends nothing
        // to the device.
        if (TextHelper.isNotBlank(macAddress)) {
            wifiConfigSender.fetchDevice(macAddress);
        } else {
            // A send failure stops the ring and shows the failed layout.
            try {
                // The listener is set before sending so the MAC callback reaches this activity.
                pairer.setListener(this);
                pairer.sendSmartLink(getApplicationContext(),wifiModel.password, wifiModel.ssid);
            } catch (Exception e) {
                e.printStackTrace();
                showPairFailed();
            }
        }
    }

    /**
     * Must match the key SetWiFiPwdActivity reads in onActivityResult.
     */
    String extraNewPwdKey = "key_new_pass_word";

    @OnClick(R.id.modifyPwdBtn)
    public void modifyClick() {
        lvCircularRing.stop();
        lvCircularRing.setVisibility(View.GONE);
        // The listener is detached and sending is stopped while the password dialog is open.
        pairer.setListener(null);
        pairer.stop();
        InputDialog.InputDialogBuilder builder = new InputDialog.InputDialogBuilder();
        builder.setText(wifiModel.password);
        builder.setListener(new InputDialog.InputCallback() {
            @Override
            public boolean onConfirm(String text) {
                wifiModel.password = text;
                Intent intent = new Intent();
                intent.putExtra(extraNewPwdKey, text);
                // SetWiFiPwdActivity matches result code 400, together with its request code 500,
                // to take the new password.
                PairNetActivity.this.setResult(400, intent);

                // If a MAC is already known, this retry fetches the device instead of resending
                // with the new password.
                resetPairClick();
                return true;
            }

            @Override
            public boolean onCancel() {
                // The ring is already hidden, so cancelling leaves the retry layout in view.
                resetConnectLy.setVisibility(View.VISIBLE);
                return true;
            }
        });
        builder.setContext(this);
        InputDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onBindSuccess() {
        lvCircularRing.stop();
        Intent intent = MainActivity.createClearTabIntent(this, 0);
        // setFlags replaces any flags createClearTabIntent may have set with CLEAR_TOP alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    public void onBindFailed() {
        showPairFailed();
    }

    @Override
    public void showDevice(TorraVelDeviceModel model) {
        lvCircularRing.stop();
        // As in PairNetWifiActivity: a user without a weight registers one, which binds the device.
        startActivity(RegisterWeightActivity.newIntent(getContext(), model));
        // Finishing the activity keeps Back from returning to the pairing screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The sender is stopped if still running, and the listener is always cleared.
        if (pairer.isRunning()) {
            pairer.stop();
        }
        pairer.setListener(null);
    }

}
