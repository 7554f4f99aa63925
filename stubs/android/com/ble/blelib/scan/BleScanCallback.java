// Stand-in for the unpublished BLE scan library com.ble.blelib: its scan callback.
package com.ble.blelib.scan;

import com.dravanex.qnble.scanner.ScanResult;

/**
 * Stand-in for the BLE scan library's callback (com.ble.blelib, not published): what a scan
 * reports.
 */
public abstract class BleScanCallback {
    public abstract void onScanResult(ScanResult result);

    public abstract void onScanFailed(int errorCode);
}
