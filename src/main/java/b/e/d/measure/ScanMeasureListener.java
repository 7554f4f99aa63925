package b.e.d.measure;

import com.dravanex.qnble.scanner.ScanResult;

/**
 * Adds a scan-result callback on top of MeasureListener.
 */
public interface ScanMeasureListener extends MeasureListener {
    void onScanResult(boolean history, boolean connect, boolean ota, double weightKg, int impedance, boolean heartRate, ScanResult result);
}
