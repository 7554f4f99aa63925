/*
 * Receives live weight, status changes, one finished result and batches of stored history results.
 */
package b.e.d.measure;

import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.List;

public interface MeasureListener {
    void onWeightUpdate(double weightKg, double stableWeightKg);
    void onStatusChanged(int status);
    void onMeasureResult(ScaleMeasuredBean measuredBean);
    void onHistoryResults(List<ScaleMeasuredBean> beans);
}
