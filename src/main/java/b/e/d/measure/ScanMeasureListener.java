package b.e.d.measure;

import com.dravanex.qnble.scanner.ScanResult;

/**
 * Adds a scan-result callback on top of MeasureListener: the flags, weight, frame index and steady
 * flag of one advertisement.
 */
public interface ScanMeasureListener extends MeasureListener {
    void onScanResult(boolean hasUser, boolean hasWeight, boolean hasUnit, double weightKg, int frameIndex, boolean steady, ScanResult result);
}
