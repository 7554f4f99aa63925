/*
 * Drives Wi-Fi provisioning of a scale, where each accepted reply from the scale releases the next
 * outgoing frame. The order is: the start command 0x60, SSID frames 0x62, a password header 0x64
 * carrying auth and key types, and password frames 0x66. An incoming 0x68 result is acknowledged
 * with 0x69. Every outgoing frame goes through callback.onFrameSent, and each stage reports
 * through onStatusChanged. frameIndex2 is shared by the SSID and password phases and is reset to 0
 * before each.
 */
package b.e.d.measure.wifi;

import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleUser;

import b.e.d.measure.CommandBuilder;
import b.e.d.naming.ByteUtils;
import b.e.d.state.WifiEventListener;
import b.e.d.uuids.GattUuids;
import sdk.ble.scale.measure.wifi.FullProtocolDecoder;

import java.util.ArrayList;
import java.util.UUID;

public class WifiConfigDecoder extends FullProtocolDecoder implements WifiEventListener {
    private int keyType;
    private int authType;
    private ArrayList<byte[]> ssidFrames;
    private ArrayList<byte[]> passwordFrames;
    /**
     * Number of frames already sent from the current list, which is also the sequence byte of the
     * last one sent.
     */
    private int frameIndex2;
    /**
     * Start-command sends left; reset to 3 whenever the scale answers 0x61.
     */
    private int retryCount = 3;
    // resends the start-wifi-config command until the scale answers or retries run out
    private Runnable retryTask = new Runnable() {
        @Override
        public void run() {
            // After three unanswered sends, the next run reports status 21 and stops rescheduling.
            if (retryCount <= 0) {
                sdk.ble.common.log.Logger.log(new Object[]{"已经发送了三次启动wifi配网的命令了"});
                onStatusChanged(21);
                return;
            }
            frameIndex2 = 0;
            // The start command carries the SSID frame count in its sequence byte and has no data.
            byte[] frame = CommandBuilder.buildFrame(0x60, ssidFrames.size());
            callback.onFrameSent(null, frame);
            --retryCount;
            // Reruns every 400 ms until a 0x61 reply cancels it or the retries run out.
            mainHandler.postDelayed(retryTask, 0x190);
        }
    };

    public WifiConfigDecoder(BleScale scale, BleUser user, WifiScaleCallback callback) {
        super(scale, user, callback);
    }

    private void sendWifiFrame(UUID characteristicUuid, boolean isSsid) {
        int cmd;
        ArrayList<byte[]> frames;
        if (isSsid) {
            cmd = 0x62;
            frames = ssidFrames;
        } else {
            cmd = 0x66;
            frames = passwordFrames;
        }
        if (frames == null || frames.isEmpty()) {
            sdk.ble.common.log.Logger.e("DoubleDecoderImpl", "构建WIFI配网命令数据异常");
            return;
        }
        // Stops a send past the last frame of the chosen list.
        if (frameIndex2 > frames.size() - 1) {
            sdk.ble.common.log.Logger.e("DoubleDecoderImpl", "构建WIFI配网命令条数异常");
            return;
        }
        byte[] data = frames.get(frameIndex2);
        int[] intValues = ByteUtils.bytesToInts(data);
        // Incremented before building, so sequence numbers are 1-based: three SSID frames go out
        // as 1, 2, 3.
        ++frameIndex2;
        byte[] frame = CommandBuilder.buildFrame(cmd, frameIndex2, intValues);
        callback.onFrameSent(characteristicUuid, frame);
    }

    @Override
    public void onRawNotify(UUID characteristicUuid, byte[] data) {
        // The superclass sees every notification first, even one with null data.
        super.onRawNotify(characteristicUuid, data);
        if (data == null) {
            return;
        }
        // A one-byte battery-level notification is not a command frame and is skipped.
        if (characteristicUuid.equals(GattUuids.CHAR_BATTERY_LEVEL) && data.length == 1) {
            return;
        }
        int cmd = data[0];
        // data[0] is the command byte and data[2] the scale's result; only a result of 1 lets the
        // flow proceed.
        if (cmd != 0x12) {
            switch (cmd) {
                case 0x61:
                    // Reply to the start command: the retry loop stops, and the first SSID frame
                    // goes out.
                    retryCount = 3;
                    mainHandler.removeCallbacks(retryTask);
                    if (data[2] != 1) {
                        onStatusChanged(21);
                        return;
                    } else {
                        sendWifiFrame(characteristicUuid, true);
                        return;
                    }
                case 0x63:
                    if (data[2] != 1) {
                        onStatusChanged(21);
                        return;
                    } else if (ssidFrames == null || frameIndex2 == 0) {
                        return;
                    } else {
                        // When frameIndex2 equals the SSID count, every SSID frame has been
                        // acknowledged, so the password header goes next. With three frames, this
                        // happens on the third acknowledgement.
                        if (frameIndex2 == ssidFrames.size()) {
                            sdk.ble.common.log.Logger.d("DoubleDecoderImpl", "发送所有设置wifi名字的命令");
                            if (passwordFrames != null && !passwordFrames.isEmpty()) {
                                frameIndex2 = 0;
                                // The password frame count goes in the sequence byte, and authType
                                // and keyType go in the data.
                                byte[] frame = CommandBuilder.buildFrame(0x64, passwordFrames.size(), authType, keyType);
                                callback.onFrameSent(characteristicUuid, frame);
                                return;
                            } else {
                                onStatusChanged(21);
                                return;
                            }
                        } else {
                            sendWifiFrame(characteristicUuid, true);
                            return;
                        }
                    }
                case 0x65:
                    if (data[2] != 1) {
                        onStatusChanged(21);
                        return;
                    } else {
                        // The header was accepted, so the first password frame follows.
                        sendWifiFrame(characteristicUuid, false);
                        return;
                    }
                case 0x67:
                    if (data[2] != 1) {
                        onStatusChanged(21);
                        return;
                    } else if (passwordFrames == null || frameIndex2 == 0) {
                        return;
                    } else {
                        // All password frames have been acknowledged, so nothing more is sent from
                        // here.
                        if (frameIndex2 == passwordFrames.size()) {
                            sdk.ble.common.log.Logger.d("DoubleDecoderImpl", "发送所有设置wifi秘钥的命令");
                            return;
                        } else {
                            sendWifiFrame(characteristicUuid, false);
                            return;
                        }
                    }
                case 0x68:
                    if (data[2] != 1) {
                        onStatusChanged(21);
                    } else {
                        onStatusChanged(22);
                    }
                    // The result is acknowledged either way, echoing the scale's result byte as
                    // the sequence.
                    byte[] frame = CommandBuilder.buildFrame(0x69, data[2]);
                    callback.onFrameSent(characteristicUuid, frame);
                    return;
                case 0x6c:
                    // 0x6c reports separately: status 24 for result 1, and 25 otherwise.
                    if (data[2] != 1) {
                        onStatusChanged(25);
                        return;
                    } else {
                        onStatusChanged(24);
                        return;
                    }
                default:
                    return;
            }
        } else if (data.length < 0xf) {
            return;
        } else {
            boolean connected = ((data[10] >> 7) & 1) == 1;
            if (!connected) {
                onStatusChanged(23);
            }
        }
    }
}
