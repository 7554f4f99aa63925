/*
 * Drives the Wi-Fi pairing screen. It sends the Wi-Fi name and password from the launching intent
 * through a SmartLinkSender and animates a circular progress wheel from a Timer while it waits.
 * When a MAC comes back, it formats the MAC with colons and asks DeviceBindPresenter for the
 * device. showDevice opens weight registration, while onTimeout and onBindFailed stop the timer
 * and show the failure layout. The flags timedOut and retryPending decide what the retry button
 * does, and disconnectHandled lets only the first Wi-Fi drop or network switch seen by the
 * receiver stop pairing. The receiver is registered in onResume and unregistered in onPause.
 */
package com.torravel.foreign.wifidevice.wifiview.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.log.DebugLog;
import app.text2.TextHelper;
import app.device.presenter.DeviceBindPresenter;
import app.device.smartlink.PairNetCallback;
import app.device.smartlink.SmartLinkSender;
import app.device.smartlink.SmartLinkSetup;
import app.device.smartlink.WifiMacResult;
import app.device.view.DeviceBindView;
import app.ui.drawable.DrawableUtils;

import sdk.ble.common.log.Logger;

import butterknife.BindView;
import butterknife.OnClick;

import com.etekcity.health.R;
import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.measure.model.TorraVelDeviceModel;
import com.torravel.foreign.other.widget.dialog.BaseDialog;
import com.torravel.foreign.titlebar.TitleBar;
import com.torravel.foreign.user.view.activity.RegisterWeightActivity;
import com.torravel.foreign.wifidevice.wifiview.widget.CustomTextDialog;
import com.torravel.foreign.wifidevice.wifiview.widget.ProgressWheel;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 配网活动
 */
public class PairNetWifiActivity extends BaseActivity implements PairNetCallback, DeviceBindView {
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.wifiStatusTv)
    TextView mWifiStatusTv;
    @BindView(R.id.curwifiName)
    TextView mCurWifiName;

    @BindView(R.id.resetConnectLy)
    LinearLayout mResetConnectLy;
    @BindView(R.id.check_now)
    TextView mCheckNow;
    @BindView(R.id.pair_net_failed_hint)
    LinearLayout mPairNetFailedHint;
    @BindView(R.id.pair_net_again)
    Button mPairNetAgain;
    @BindView(R.id.progressBarThree)
    ProgressWheel mProgressWheel;
    @BindView(R.id.wifi_pair_fail_iv)
    ImageView mWifiPairFailIv;
    @BindView(R.id.progress_text)
    TextView mProgressText;
    /**
     * Fires progressTask every 166 ms; every stop path cancels and nulls both, so each start path
     * rebuilds them.
     */
    private Timer timer = null;
    private TimerTask progressTask;
    /**
     * Progress on a 0–360 scale matching the wheel; 324 is 90% (324/360), the jump point once a
     * MAC is known or a lookup is retried.
     */
    private int progress = 0;//进度条值
    /**
     * A new instance is created on every resume and unregistered on every pause.
     */
    private WifiStateReceiver wifiReceiver;
    private String wifiName;// wifi名称
    private String password;
    private SmartLinkSender wifiPairer; // 智能配网
    /**
     * Colon-separated MAC set by onMacFound; while it is non-blank, startPairing skips sending and
     * goes straight to the device lookup.
     */
    private String deviceMac;
    private DeviceBindPresenter presenter;

    /**
     * Set by onTimeout; makes the retry button rerun the whole pairing.
     */
    private boolean timedOut = false;
    /**
     * Set when the first Wi-Fi loss is handled so later broadcasts do not stop pairing and open
     * the dialog again; nothing in this class resets it.
     */
    private boolean disconnectHandled = false;
    /**
     * Set by onBindFailed; makes the retry button repeat only the device lookup.
     */
    private boolean retryPending = false;

    public PairNetWifiActivity() {
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

            }
        };
    }

    /**
     * 刷新进度条
     */
    private Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                //主界面进度条
                mProgressWheel.setProgress(progress);
                // Keeps the shown percentage from passing 100% when ticks continue after 360.
                if (progress >= 360) progress = 360;
                updateProgressText(progress);
                // At one step per 166 ms tick, going from 0 to 360 takes 360 × 166 ms, about 60 s.
                progress++;
            }
        }
    };


    @Override
    protected int getLayoutId() {
        return R.layout.pair_net_wifi_activity;
    }

    /**
     * 开始配网
     */
    private void startPairing() {
        // Resets progress and shows the pairing layout. If a MAC is already known it only asks the
        // presenter for the device. Otherwise it starts the progress timer and sends the
        // credentials through the sender, which reports back through this class's PairNetCallback
        // methods.
        DebugLog.logDebug("devuser", "开始时mac" + deviceMac);
        mProgressText.setTextColor(getThemeColor());
        progress = 0;
        showPairing();
        mProgressWheel.setBarColor(getThemeColor());
        if (TextHelper.isNotBlank(deviceMac)) {
            presenter.fetchDevice(deviceMac);
        } else {
            try {
                // The timer and task are rebuilt only after a previous stop has nulled them.
                if (timer == null) {
                    timer = new Timer();
                }
                if (progressTask == null) {
                    progressTask = new TimerTask() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = 1;
                            progressHandler.sendEmptyMessage(msg.what);
                        }
                    };
                }
                // First tick at once, then every 166 ms.
                timer.schedule(progressTask, 0, 166);
                // The listener is set before sending, so results reach this activity; onTimeout
                // may have removed it earlier.
                wifiPairer.setListener(this);
                DebugLog.logDebug("devuser", "开始时间==" + System.currentTimeMillis());
                wifiPairer.sendSmartLink(getApplicationContext(),
                        password,
                        wifiName);
            } catch (Exception e) {
                // Any failure while scheduling or sending is only logged, and the screen stays on
                // the pairing layout.
                e.printStackTrace();
                DebugLog.logDebug("devuser", "Exception===" + e.getMessage());
            }
        }
    }


    /**
     * Used after a failed lookup: the MAC is already known, so only the lookup is repeated.
     */
    private void retryPairing() {
        showPairing();
        presenter.fetchDevice(deviceMac);
    }

    /**
     * Missing extras leave wifiName and password null; both go to the sender, and wifiName is also
     * compared with the connected SSID.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            wifiName = intent.getStringExtra("wifiName");
            password = intent.getStringExtra("password");
        }
    }

    /**
     * Swaps the pairing views for the failure hint, the failure icon and the retry button;
     * showPairing sets the same five views the opposite way.
     */
    public void showPairFailed() {
        mResetConnectLy.setVisibility(View.GONE);
        mPairNetFailedHint.setVisibility(View.VISIBLE);
        // Makes clickable spans in the check-now text respond to taps, with no highlight color on
        // press.
        setupLinkMovement();
        mWifiPairFailIv.setVisibility(View.VISIBLE);
        mProgressText.setVisibility(View.GONE);
        mPairNetAgain.setVisibility(View.VISIBLE);
    }

    private void showPairing() {
        mResetConnectLy.setVisibility(View.VISIBLE);
        mPairNetFailedHint.setVisibility(View.GONE);
        mWifiPairFailIv.setVisibility(View.GONE);
        mProgressText.setVisibility(View.VISIBLE);
        mPairNetAgain.setVisibility(View.GONE);
    }

    /**
     * 注册Wifi广播
     */
    private void registerWifiReceiver() {
        // Listens for Wi-Fi on/off, network state, connectivity and supplicant changes; only
        // network state changes affect pairing.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);    // 网络状态改变
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);       // wifi已经打开、正在打开、关闭、正在关闭、未知
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);     // 网络连接改变
        filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
        filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);

        wifiReceiver = new PairNetWifiActivity.WifiStateReceiver();
        registerReceiver(wifiReceiver, filter);
    }

    private void setupLinkMovement() {
        mCheckNow.setHighlightColor(Color.TRANSPARENT);
        mCheckNow.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Treats a Wi-Fi drop or a switch to another network like a timeout, which stops the sender
     * and the progress, then shows a one-button dialog labelled with the confirm string.
     */
    private void onWifiDisconnected() {
        // Set first so broadcasts that arrive while the dialog is open are ignored.
        disconnectHandled = true;
        onTimeout();
        BaseDialog.Builder builder = new CustomTextDialog.CustomTextDialogBuilder();
        builder.setLabels(new String[]{getResources().getString(R.string.sure)});
        builder.setContext(getContext());
        builder.create().show();
    }

    /**
     * wifi连接变化状态
     */
    public class WifiStateReceiver extends BroadcastReceiver {

        /**
         * Builds a log dump of the extras, reading the wifi_state key with getInt.
         */
        private String bundleToString(Bundle bundle) {
            StringBuilder sb = new StringBuilder();
            for (String key : bundle.keySet()) {
                if (key.equals("wifi_state")) {
                    sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
                } else {
                    sb.append("\nkey:" + key + ", value:" + bundle.get(key));
                }
            }
            return sb.toString();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle extras = intent.getExtras();
            Logger.log("actioin:" + action, new Object[0]);
            Logger.log("==>" + bundleToString(extras), new Object[0]);
            // Wi-Fi on/off changes are only logged.
            if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, -1);
                Logger.log("WIFI状态", "wifiState:" + wifiState);
                switch (wifiState) {
                    case WifiManager.WIFI_STATE_DISABLED:
                        Logger.log("WIFI状态", "wifiState:WIFI_STATE_DISABLED");
                        break;
                    case WifiManager.WIFI_STATE_DISABLING:
                        Logger.log("WIFI状态", "wifiState:WIFI_STATE_DISABLING");
                        break;
                    case WifiManager.WIFI_STATE_ENABLED:
                        Logger.log("WIFI状态", "wifiState:WIFI_STATE_ENABLED");
                        break;
                    case WifiManager.WIFI_STATE_ENABLING:
                        Logger.log("WIFI状态", "wifiState:WIFI_STATE_ENABLING");
                        break;
                    case WifiManager.WIFI_STATE_UNKNOWN:
                        Logger.log("WIFI状态", "wifiState:WIFI_STATE_UNKNOWN");
                        break;
                    default:
                        break;
                }
            }
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                WifiInfo parcelableExtra2 = intent.getParcelableExtra(WifiManager.EXTRA_WIFI_INFO);
                intent.getStringExtra(WifiManager.EXTRA_BSSID);
                if (parcelableExtra != null) {
                    NetworkInfo.State state = ((NetworkInfo) parcelableExtra).getState();
                    // A disconnect stops pairing only the first time it is seen.
                    if (state == NetworkInfo.State.DISCONNECTED) {

                        if (!disconnectHandled) {
                            onWifiDisconnected();
                        }
                    } else if (state == NetworkInfo.State.CONNECTED) {

                        // The SSID arrives wrapped in double quotes, so they are removed before it
                        // is compared with wifiName; a null WifiInfo gives null and is ignored.
                        String connectWifi = parcelableExtra2 == null ? null : parcelableExtra2.getSSID().toString().replaceAll("\"", "");
                        if (connectWifi != null) {
                            // Being connected to any network other than the one being paired
                            // counts as a disconnect.
                            if (!connectWifi.equals(wifiName)) {
                                DebugLog.logDebug("devuser", "wifi状态已改变");
                                if (!disconnectHandled) {
                                    onWifiDisconnected();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void initViews(){
        // Extras and presenter must be set before startPairing, which uses the credentials and,
        // when a MAC is known, the presenter.
        readIntentExtras();
        presenter = new DeviceBindPresenter();
        presenter.attachView(this);
        // The instance comes from SmartLinkSetup.getInstance; onDestroy stops it if running and
        // clears its listener.
        wifiPairer = SmartLinkSetup.getInstance();
        startPairing();
    }

    @Override
    public void onPairCancelled() {

    }

    @Override
    protected void initData() {
        // Applies the theme color to the title bar, the retry button background and the check-now
        // text.
        getTitleBar().applyThemeColor(getThemeColor());
        getTitleBar().setCaptionText(getResources().getString(R.string.connect));
        getTitleBar().getBottomLineView().setVisibility(View.VISIBLE);

        mPairNetAgain.setBackground(DrawableUtils.createCustomRadiusBox(getThemeColor(), 80));
        mCheckNow.setTextColor(getThemeColor());
    }

    @Override
    public void onBindSuccess() {
        // Marks progress complete, then opens the main screen with CLEAR_TOP so activities above
        // it are removed, and closes this one; setFlags replaces any flags the intent already had.
        progress = 360;
        Intent loginIntent = MainActivity.createClearTabIntent(this, 0);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(loginIntent);
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the sender and detaches the listener so no callback reaches the destroyed
        // activity, then stops the progress timer.
        if (wifiPairer.isRunning()) {
            wifiPairer.stop();
        }
        wifiPairer.setListener(null);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (progressTask != null) {
            //停止timer
            progressTask.cancel();
            progressTask = null;
        }
        if (TextHelper.isNotBlank(deviceMac)) {
            deviceMac = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregisters on every pause; the next onResume registers a fresh receiver.
        if (wifiReceiver != null) {
            unregisterReceiver(wifiReceiver);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerWifiReceiver();
    }

    @OnClick(R.id.pair_net_again)
    public void onViewClicked(View view) {
        // One button serves two failures: after a timeout, pairing restarts from 0; after a failed
        // lookup, progress resumes at 324 (90%) and only the lookup is repeated.
        if (view.getId() == R.id.pair_net_again) {
            if(timedOut){
                startPairing();
                timedOut = false;
            }else if(retryPending){
                // onBindFailed nulled the timer and task, so they are rebuilt here.
                if (timer == null) {
                    timer = new Timer();
                }
                if (progressTask == null) {
                    progressTask = new TimerTask() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = 1;
                            progressHandler.sendEmptyMessage(msg.what);
                        }
                    };
                }
                // Resumes at 324 of 360, shown as 90%.
                progress = 324;
                timer.schedule(progressTask, 0, 166);

                retryPending = false;
                retryPairing();
            }
        }
    }

    @Override
    public void onBindFailed() {
        // Marks the MAC as known so the retry button repeats only the lookup, then clears the
        // wheel and text and stops the timer before showing the failure layout.
        retryPending = true;

        mProgressWheel.setProgress(0);
        mProgressText.setText("");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (progressTask != null) {
            //停止timer
            progressTask.cancel();
            progressTask = null;
        }

        showPairFailed();
    }

    @Override
    public void onTimeout() {
        // Marks that a full restart is needed, then clears the wheel, stops the timer and stops
        // the sender if it is still running.
        timedOut = true;

        mProgressWheel.setProgress(0);
        mProgressText.setText("");
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (progressTask != null) {
            //停止timer
            progressTask.cancel();
            progressTask = null;
        }

        // The listener is removed only when the sender was running; startPairing sets it again
        // before the next send.
        if (wifiPairer.isRunning()) {
            wifiPairer.stop();
            wifiPairer.setListener(null);
        }
        showPairFailed();
        DebugLog.logDebug("devuser", "连接超时==" + System.currentTimeMillis());
    }

    private void updateProgressText(int progress) {
        // Maps 0–360 to a rounded percentage; for example, 324 gives 324/360 × 100 = 90, shown as
        // "90%".
        String progressText = Math.round(progress / 360f * 100f) + "%";
        SpannableStringBuilder ssb = new SpannableStringBuilder(progressText);
        // The digits are drawn at 36 dip and the trailing percent sign at 18 dip.
        ssb.setSpan(new AbsoluteSizeSpan(36, true), 0, progressText.length() - 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new AbsoluteSizeSpan(18, true), progressText.length() - 1, progressText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mProgressText.setText(ssb);
    }

    //配网成功 获取Mac
    @Override
    public void onMacFound(WifiMacResult mac) {
        // Expects a MAC of at least 12 characters without separators, since substring throws on
        // anything shorter; pairs are joined with colons, so AABBCCDDEEFF becomes
        // AA:BB:CC:DD:EE:FF.
        DebugLog.logDebug("devuser", "mWifiMac==" + mac.getMac());
        DebugLog.logDebug("devuser", "获取Mac==" + System.currentTimeMillis());
        StringBuffer sb = new StringBuffer();
        String macTx = mac.getMac();

        sb.append(macTx.substring(0, 2));
        sb.append(":");
        sb.append(macTx.substring(2, 4));
        sb.append(":");
        sb.append(macTx.substring(4, 6));
        sb.append(":");
        sb.append(macTx.substring(6, 8));
        sb.append(":");
        sb.append(macTx.substring(8, 10));
        sb.append(":");
        sb.append(macTx.substring(10, 12));
        // Stored so both a lookup retry and a restart through startPairing go straight to the
        // device lookup.
        deviceMac = sb.toString();
        // Jumps the running progress to 90% while the lookup runs; the timer keeps ticking from
        // there.
        progress = 324;
        presenter.fetchDevice(deviceMac);

    }

    @Override
    public void showDevice(TorraVelDeviceModel torraVelDeviceModel) {
        // Shows 100% and stops the timer so no later tick overwrites it, then opens weight
        // registration for the found device and closes this screen.
        mProgressWheel.setProgress(360);
        updateProgressText(360);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (progressTask != null) {
            //停止timer
            progressTask.cancel();
            progressTask = null;
        }
        startActivity(RegisterWeightActivity.newIntent(getContext(), torraVelDeviceModel));
        this.finish();
    }
}
