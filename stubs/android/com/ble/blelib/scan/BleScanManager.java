// Stand-in for the unpublished BLE scan library com.ble.blelib: its scanner.
package com.ble.blelib.scan;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Context;

import com.dravanex.qnble.scanner.ScanResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the BLE scan library's scanner (com.ble.blelib, not published): runs one
 * android.bluetooth.le scan per callback and hands each result on as a ScanResult.
 */
public class BleScanManager {
    private static BleScanManager instance;
    private final Map<BleScanCallback, ScanCallback> scans = new HashMap<>();

    public static synchronized BleScanManager getInstance(Context context) {
        if (instance == null) {
            instance = new BleScanManager();
        }
        return instance;
    }

    public void startScan(final BleScanCallback callback) {
        BluetoothLeScanner scanner = scanner();
        if (scanner == null || scans.containsKey(callback)) {
            return;
        }
        ScanCallback scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, android.bluetooth.le.ScanResult result) {
                byte[] record = result.getScanRecord() == null ? null : result.getScanRecord().getBytes();
                callback.onScanResult(new ScanResult(result.getDevice(), record, result.getRssi()));
            }

            @Override
            public void onScanFailed(int errorCode) {
                callback.onScanFailed(errorCode);
            }
        };
        scans.put(callback, scanCallback);
        scanner.startScan(scanCallback);
    }

    public void stopScan(BleScanCallback callback) {
        ScanCallback scanCallback = scans.remove(callback);
        BluetoothLeScanner scanner = scanner();
        if (scanCallback != null && scanner != null) {
            scanner.stopScan(scanCallback);
        }
    }

    private static BluetoothLeScanner scanner() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter == null || !adapter.isEnabled() ? null : adapter.getBluetoothLeScanner();
    }
}
