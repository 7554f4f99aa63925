/*
 * Callback that receives one ScaleInfo per call.
 */
package b.e.d.state;

import com.dravanex.scale.model.ScaleInfo;

public interface ScaleDataListener {
    void onScaleData(ScaleInfo scaleInfo);
}
