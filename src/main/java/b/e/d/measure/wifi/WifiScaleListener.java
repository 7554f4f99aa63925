/*
 * Receives a weight measurement with its two resistances, plus the raw bytes of each notification.
 */
package b.e.d.measure.wifi;

import java.util.UUID;

public interface WifiScaleListener {
    void onWeightMeasured(UUID modeCharacteristicUuid, double weightKg, int resistance50, double weightKgTrue, int resistance500);
    void onRawNotify(UUID characteristicUuid, byte[] data);
}
