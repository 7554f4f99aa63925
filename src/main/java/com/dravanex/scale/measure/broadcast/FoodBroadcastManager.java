/*
 * Scans for kitchen broadcast scales, locks onto the first matching device, feeds its scan records
 * to a decoder, and turns the decoder's callbacks into BroadcastScaleCallback events. startConnect
 * comes first: it resets state through disconnect, registers the local receiver and starts a scan.
 * disconnect unregisters the receiver, stops the scan and clears the locked scale. The receiver,
 * the decoder callbacks and disconnect all share the decoder, mac and lastSteady fields.
 */
package com.dravanex.scale.measure.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dravanex.qnble.scanner.BleScanService;
import com.dravanex.qnble.scanner.ScanResult;
import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.Date;
import java.util.List;

import b.e.d.measure.DataParser;
import b.e.d.measure.ScanMeasureListener;
import b.e.d.naming.ScaleBleUtils;
import scale.ble.broadcast.BroadcastScaleCallback;
import scale.broadcast.decode.BroadcastDoubleDecoder;
import scale.broadcast.decode.BroadcastSimpleDecoder;
import scale.broadcast.decode.MeasureCallback;

/**
 * Kitchen ("food") broadcast scales: scans for the first one (type 123, or 125 with the
 * one-to-one function), decodes its advertisements and reports live weight and the steady
 * weight through BroadcastScaleCallback.
 */
public class FoodBroadcastManager implements ScanMeasureListener, MeasureCallback {
    /**
     * The same id is passed to startScan and stopScan.
     */
    private static final String SCAN_ID = "food_broadcast";
    private static FoodBroadcastManager instance;

    private final Context context;
    private boolean useDouble;
    private String mac;
    private DataParser decoder;
    private BroadcastScaleCallback device;
    /**
     * Steady flag of the previous scan frame, kept so that a steady weight is reported once per
     * run of steady frames.
     */
    private boolean lastSteady;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context c, Intent intent) {
            ScanResult result = intent.getParcelableExtra(BleScanService.EXTRA_DEVICE_APPEAR);
            if (result == null) {
                return;
            }
            int type = ScaleBleUtils.getScaleType(result);
            // Locks onto the first type-123 scale, or onto a type-125 scale only when useDouble is
            // set. Once decoder is set, no other device replaces it until disconnect.
            if (decoder == null && (type == 123 || (useDouble && type == 125))) {
                BleScale scale = new BleScale();
                scale.setMac(result.getDevice().getAddress());
                scale.setDeviceType(type);
                scale.setInternalModel(ScaleBleUtils.getInternalModel(result));
                mac = scale.getMac();
                // device is created together with the decoder, before any parseData call, so the
                // callback methods below find it set.
                device = new BroadcastScaleCallback(mac, context);
                // This manager is passed to the decoder as its listener, and twice to the double
                // decoder.
                decoder = type == 123 ? new BroadcastSimpleDecoder(context, scale, new BleUser(), FoodBroadcastManager.this)
                        : new BroadcastDoubleDecoder(context, scale, new BleUser(), true, FoodBroadcastManager.this, FoodBroadcastManager.this);
            }
            // After the lock, frames from any other address are dropped.
            if (decoder != null && result.getDevice().getAddress().equals(mac)) {
                decoder.parseData(result.getScanRecord().getBytes(), result);
            }
        }
    };

    private FoodBroadcastManager(Context context) {
        // Keeps the application context, since the static instance can outlive any caller's
        // context.
        this.context = context.getApplicationContext();
    }

    public static synchronized FoodBroadcastManager getInstance(Context context) {
        if (instance == null) {
            instance = new FoodBroadcastManager(context);
        }
        return instance;
    }

    public void startConnect(boolean useDouble) {
        // Resets first, so a repeated call drops the previous lock and decoder before registering
        // again.
        disconnect();
        this.useDouble = useDouble;
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(BleScanService.ACTION_DEVICE_APPEAR));
        BleScanService.startScan(context, SCAN_ID);
    }

    public void disconnect() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        BleScanService.stopScan(context, SCAN_ID);
        // Only the double decoder is stopped here before it is dropped.
        if (decoder instanceof BroadcastDoubleDecoder) {
            ((BroadcastDoubleDecoder) decoder).stopAdvertise();
        }
        decoder = null;
        mac = null;
        // Cleared so that the next scale's first steady frame is reported.
        lastSteady = false;
    }

    @Override
    public void onScanResult(boolean hasUser, boolean hasWeight, boolean hasUnit, double weightKg, int frameIndex, boolean steady, ScanResult result) {
        // Frames with steady flags false, true, true, false, true give: a live weight, one
        // real-time result, nothing, a live weight, then one real-time result.
        if (!steady) {
            // The stable weight is reported as 0 for these frames.
            device.onWeightChange(weightKg, 0);
        } else if (!lastSteady) {
            // The result holds only the weight, the phone's current time and the locked MAC.
            BleScaleData data = new BleScaleData();
            data.setWeight(weightKg);
            data.setMeasureTime(new Date());
            data.setMac(mac);
            ScaleMeasuredBean bean = new ScaleMeasuredBean();
            bean.setData(data);
            device.onGetRealTimeData(bean, false);
        }
        lastSteady = steady;
    }

    @Override
    public void onConnected() {
        // Measure state 1 when connected and 0 when disconnected.
        device.onMeasureStateChange(1);
    }

    @Override
    public void onDisconnected() {
        device.onMeasureStateChange(0);
    }

    @Override
    public void onWeightUpdate(double weightKg, double stableWeightKg) {
        // Both the live weight and the stable weight are forwarded unchanged.
        device.onWeightChange(weightKg, stableWeightKg);
    }

    @Override
    public void onStatusChanged(int status) {
    }

    @Override
    public void onMeasureResult(ScaleMeasuredBean measuredBean) {
        device.onGetRealTimeData(measuredBean, false);
    }

    @Override
    public void onHistoryResults(List<ScaleMeasuredBean> beans) {
        // History records are forwarded as one list.
        device.onMeasuredDataList(beans, false);
    }
}
