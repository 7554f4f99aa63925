/*
 * Lists the actions the decoder hands back to its owner: writing frames, issuing reads, and
 * reporting battery, heart-rate support and weight.
 */
package app.scale.decoder;

import b.e.d.measure.MeasureListener;

import java.util.UUID;

/** Decoder 需要外部执行的动作：发指令、读取、电量、心率支持、重量上报。 */
public interface ScaleDeviceCallback extends MeasureListener {

    /**
     * Setup frames are written with a null UUID, while replies to notifications reuse the
     * notifying UUID.
     */
    void sendData(UUID theUUID, byte[] data);

    void sendReadRequest(UUID theUUID);

    void setBatteryState(int batteryNum);

    void setHeartRateSupport(boolean heartRateSupport);

    void reportWeight(double weight);
}
