/*
 * Decodes broadcast frames from a scale, pairing in double mode by checking whether the scale
 * echoes part of this phone's MAC address. parseData runs once per frame. It parses the payload
 * and records the unit and state in its ScaleInfo, then decides whether the phone is connected. In
 * double mode it keeps the pairing advertisement going, and once connected it passes the weight
 * flags to the ScanMeasureListener. The advertiser calls onSendEnd, which stops advertising.
 */
package scale.broadcast.decode;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import lib.ble.common.util.BleUtils;
import sdk.ble.common.log.Logger;
import b.e.d.measure.DataParser;
import b.e.d.measure.ScanMeasureListener;
import b.e.d.measure.SendCallback;
import b.e.d.state.MeasureCallbackStore;
import b.e.d.state.ScaleConfigStore;
import b.e.d.state.ScaleDataListener;
import lib.ble.scale.util.MacAddressUtils;

import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.scale.measure.broadcast.BroadcastAdvertiser;
import com.dravanex.scale.model.BaseBroadcastData;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleConfig;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleInfo;

import java.util.Arrays;
import java.util.UUID;

public class BroadcastDoubleDecoder extends DataParser implements SendCallback {

    private Context context;
    private ScaleInfo measureData;

    /**
     * Static, so every instance shares this one main-looper handler; a posted task runs on the UI
     * thread and holds its decoder until removed.
     */
    private static Handler mainHandler2 = new Handler(Looper.getMainLooper());
    /**
     * Set to true on each path that accepts the scale and never set back to false in this class.
     */
    private boolean connected = false;
    private MeasureCallback pairListener;
    /**
     * When false, every parsed frame counts as connected and no pairing advertisement is started.
     */
    private boolean isDoubleMode;
    private ScanMeasureListener callback;

    public BroadcastDoubleDecoder(Context ctx, BleScale bleScale, BleUser bleUser, Boolean isDoubleMode,
                                  ScanMeasureListener measureListener, MeasureCallback pairListener) {
        super(bleScale, bleUser, measureListener);
        this.context = ctx;
        this.measureData = new ScaleInfo();
        this.measureData.setMac(bleScale.getMac());
        this.callback = measureListener;
        this.isDoubleMode = isDoubleMode;
        this.pairListener = pairListener;
    }

    /**
     * Each run restarts the advertisement and posts itself again 3000 ms later, so once posted it
     * repeats until removeCallbacks takes it off the handler.
     */
    private Runnable keepAliveTask = new Runnable() {
        @Override
        public void run() {
            BroadcastAdvertiser.getInstance(BroadcastDoubleDecoder.this).restartAdvertise(true);
            mainHandler2.postDelayed(this, 3000);
        }
    };

    @Override
    public void parseData(byte[] data, ScanResult scanResult) {
        // A null parse result drops the frame before any state or connection changes.
        BaseBroadcastData broadcastData = BaseBroadcastData.parse(data, 125);
        if (broadcastData == null) {
            return;
        }
        // The mask is needed because the byte is signed: 0xA0 shifts to -6, and & 0x0f gives 10.
        // Only bit 0 of that nibble is stored as the unit.
        int unit = (data[10] >> 4) & 0x0f;
        this.measureData.setUnit(unit & 1);

        int state = broadcastData.getState();
        ScaleDataListener scaleDataListener = MeasureCallbackStore.getInstance().getCallback();
        if (scaleDataListener != null && measureData != null) {
            // The store's listener hears only real state changes, so repeated frames in the same
            // state produce one callback.
            boolean change = measureData.getState() != state;
            if (change) {
                measureData.setState(state);
                scaleDataListener.onScaleData(measureData);
            }
        }

        String phoneMac = MacAddressUtils.getPhoneMac();
        String[] split = phoneMac.split(":");
        // 取手机MAC后三段（倒序）与秤广播中的MAC比对
        String matchMac = split[5] + split[4] + split[3];
        Logger.info("BroadcastFoodietDoubleDecoderImpl", "scaleMac=" + broadcastData.getMac() + ",matchMac=" + matchMac + ",phoneMac=" + Arrays.toString(split));
        if (isDoubleMode) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (BleUtils.isLocationEnabled(context)) {
                    boolean match = broadcastData.getMac().equals(matchMac);
                    // A scale advertising FFFFFF is accepted the same way as one echoing this
                    // phone.
                    boolean all = broadcastData.getMac().equals("FFFFFF");
                    if (match || all) {
                        // No guard here, so onConnected fires again on every accepted frame.
                        pairListener.onConnected();
                        connected = true;
                        Logger.infoMessage("一对一厨房秤已连接");
                    }
                    // Any other MAC means the scale answered a different phone. Advertising stops,
                    // onDisconnected fires and the frame is dropped before reaching the scan
                    // listener.
                    boolean error = !broadcastData.getMac().equals("FFFFFF") && !broadcastData.getMac().equals(matchMac);
                    if (error) {
                        stopAdvertise();
                        Logger.infoMessage("一对一厨房秤已被其他设备连接");
                        pairListener.onDisconnected();
                        return;
                    }
                } else {
                    pairListener.onConnected();
                    connected = true;
                    Logger.infoMessage("高于5.0的Android系统但是无法发送广播的手机一对一厨房秤直接连接");
                }
            } else {
                pairListener.onConnected();
                connected = true;
                Logger.infoMessage("低于5.0的Android系统一对一厨房秤直接连接");
            }

            // Only an exact echo of this phone cancels keepAliveTask; FFFFFF leaves it scheduled.
            if (broadcastData.getMac().equals(matchMac)) {
                mainHandler2.removeCallbacks(keepAliveTask);
            }
        } else {
            pairListener.onConnected();
            connected = true;
        }

        double weight = broadcastData.getWeight();
        boolean hasUser = broadcastData.hasUser();
        boolean hasWeight = broadcastData.hasWeight();
        boolean hasUnit = broadcastData.hasUnit();
        boolean hasSteady = broadcastData.isSteady();
        // Stored in the inherited field so that onScanResult below reports it.
        this.frameIndex = broadcastData.getFrameIndex();
        if (isDoubleMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BleScaleConfig scaleConfig = ScaleConfigStore.getInstance().getConfig();
            // Re-sent on every frame with the configured user position, which requires
            // ScaleConfigStore to hold a config.
            BroadcastAdvertiser.getInstance(this).startPairAdvertise(context, scale.getModelId(), scale.getInternalModel(), scaleConfig.getUserPosition());
        }

        if (!connected) {
            return;
        }

        callback.onScanResult(hasUser, hasWeight, hasUnit, weight, frameIndex, hasSteady, scanResult);
    }

    @Override
    public void onSendStart() {

    }

    @Override
    public void onSendEnd() {
        stopAdvertise();
    }

    /**
     * Below Lollipop, returns false without touching the advertiser; otherwise returns the
     * advertiser's result.
     */
    public boolean stopAdvertise() {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            result = BroadcastAdvertiser.getInstance(this).stopAdvertise(context);
            Logger.debug("BroadcastFoodietDoubleDecoderImpl", "stopAdvertise:" + result);
        }
        return result;
    }

    @Override
    public void onNotify(UUID uuid, byte[] data) {

    }
}
