/*
 * Extends MeasureListener with callbacks for a Wi-Fi-capable scale, covering frames sent and
 * received, connection, progress, resistances, battery, scale info and the end of a session.
 * WifiConfigDecoder hands every frame it builds to onFrameSent and passes a null UUID for
 * start-command retries.
 */
package b.e.d.measure.wifi;

import b.e.d.measure.MeasureListener;

import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.UUID;

public interface WifiScaleCallback extends MeasureListener {
    void onWifiConfigured(String ssid, String password);
    void onConnected(UUID characteristicUuid);
    void onBeanMeasured(UUID characteristicUuid, ScaleMeasuredBean measuredBean);
    void onFrameSent(UUID characteristicUuid, byte[] data);
    void onPercentChanged(double percent);
    void onResistanceChanged(int resistance50, int resistance500);
    void onFrameReceived(UUID characteristicUuid, byte[] data);
    void onSwitchChanged(boolean enabled);
    void onStepChanged(int step);
    void onFrameAck(UUID characteristicUuid, byte[] data);
    void onFinished();
    boolean isReady();
    void onWeightReceived(double weightKg);
    void onBatteryLevel(int level);
    void onScaleInfo(String mac, String internalModel);
    void setHemProtocol(boolean hem);
    void onScaleStatus(int sceneNumber, int userId);
    void onModelReceived();
}
