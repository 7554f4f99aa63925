/*
 * Runs one low-latency BLE scan with no filters for several callers, told apart by the string ids
 * sent through startScan and stopScan. Each start or stop arrives as a service command:
 * onStartCommand updates the requesters set, then starts or stops the platform scanner. The
 * scanner field also serves as the scanning flag that the callback and onDestroy share. Results
 * and failures go out only as local broadcasts, so listeners must register with
 * LocalBroadcastManager in the same process.
 */
package com.dravanex.qnble.scanner;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashSet;
import java.util.Set;

import sdk.ble.common.log.Logger;

/**
 * The shared BLE scanner. Each requester starts and stops it under its own id; the scan runs
 * while at least one requester is left. Everything found goes out as a local broadcast
 * "action_device_appear" ("extra_device_appear": ScanResult); "action_start_scan" /
 * "action_stop_scan" ("extra_scan_id") tell requesters the scan state, "action_scan_fail"
 * ("extra_scan_fail_type") a failure (the android.bluetooth.le error code, 6 = Bluetooth off).
 */
public class BleScanService extends Service {
    public static final String ACTION_DEVICE_APPEAR = "action_device_appear";
    public static final String ACTION_START_SCAN = "action_start_scan";
    public static final String ACTION_STOP_SCAN = "action_stop_scan";
    public static final String ACTION_SCAN_FAIL = "action_scan_fail";
    public static final String EXTRA_SCAN_ID = "extra_scan_id";
    public static final String EXTRA_DEVICE_APPEAR = "extra_device_appear";
    public static final String EXTRA_SCAN_FAIL_TYPE = "extra_scan_fail_type";
    private static final String EXTRA_START = "start";

    /**
     * This is a set, so starting twice under one id counts once, and a single stop removes it.
     */
    private final Set<String> requesters = new HashSet<>();
    private BluetoothLeScanner scanner;

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
            // The raw advertisement bytes travel in the parcel; the receiver parses them lazily
            // through ScanResult.getScanRecord.
            byte[] record = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
            Logger.d("BleScanService", "found " + result.getDevice().getAddress() + " rssi " + result.getRssi());
            Intent intent = new Intent(ACTION_DEVICE_APPEAR);
            intent.putExtra(EXTRA_DEVICE_APPEAR, new ScanResult(result.getDevice(), record, result.getRssi()));
            send(intent);
        }

        @Override
        public void onScanFailed(int errorCode) {
            // Cleared so that the next start request starts the scan again; the requesters are
            // kept.
            scanner = null;
            fail(errorCode);
        }
    };

    /** Starts scanning for the requester id. */
    public static void startScan(Context context, String id) {
        context.startService(new Intent(context, BleScanService.class).putExtra(EXTRA_SCAN_ID, id).putExtra(EXTRA_START, true));
    }

    /** Ends the requester's scan; the scan stops when no requester is left. */
    public static void stopScan(Context context, String id) {
        context.startService(new Intent(context, BleScanService.class).putExtra(EXTRA_SCAN_ID, id).putExtra(EXTRA_START, false));
    }

    /** Stops the service and every scan. */
    public static void stop(Context context) {
        context.stopService(new Intent(context, BleScanService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A command without an id, including a null intent, changes nothing.
        if (intent == null || intent.getStringExtra(EXTRA_SCAN_ID) == null) {
            return START_NOT_STICKY;
        }
        String id = intent.getStringExtra(EXTRA_SCAN_ID);
        if (intent.getBooleanExtra(EXTRA_START, false)) {
            requesters.add(id);
            // When the scan cannot start, fail has already broadcast code 6 and no start broadcast
            // follows, but the id stays in requesters.
            if (!startLeScan()) {
                return START_NOT_STICKY;
            }
            // Sent for every start, including when the scan was already running for another id.
            send(new Intent(ACTION_START_SCAN).putExtra(EXTRA_SCAN_ID, id));
        } else {
            requesters.remove(id);
            // The scan keeps running while any other id is registered; the stop broadcast goes out
            // for this id either way.
            if (requesters.isEmpty()) {
                stopLeScan();
            }
            send(new Intent(ACTION_STOP_SCAN).putExtra(EXTRA_SCAN_ID, id));
        }
        return START_NOT_STICKY;
    }

    private boolean startLeScan() {
        // When a scan is already running, a later requester joins it without a restart.
        if (scanner != null) {
            return true;
        }
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter == null || !adapter.isEnabled() || adapter.getBluetoothLeScanner() == null) {
            fail(6);
            return false;
        }
        scanner = adapter.getBluetoothLeScanner();
        // A null filter list makes the scan report every advertising device.
        scanner.startScan(null, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
        Logger.d("BleScanService", "scan start");
        return true;
    }

    private void stopLeScan() {
        if (scanner != null) {
            scanner.stopScan(scanCallback);
            scanner = null;
            Logger.d("BleScanService", "scan stop");
        }
    }

    private void fail(int code) {
        Logger.e("BleScanService", "scan failed:" + code);
        send(new Intent(ACTION_SCAN_FAIL).putExtra(EXTRA_SCAN_FAIL_TYPE, code));
    }

    private void send(Intent intent) {
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        // Stopping the service ends the scan, whatever requesters are left.
        stopLeScan();
        requesters.clear();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
