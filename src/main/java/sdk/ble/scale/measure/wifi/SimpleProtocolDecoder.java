/*
 * Decodes frames from a basic scale with no heart rate or history support. 0x12 records the model
 * and replies with a response frame, 0x14 is answered with simple frame 20, and 0x10 frames carry
 * weight. A state-1 final frame stores the impedance in fields and sends a user frame. A later
 * state-2 frame builds the result from those stored values, so the result carries impedance only
 * when a state-1 frame came first.
 */
package sdk.ble.scale.measure.wifi;

import b.e.d.measure.wifi.WifiScaleCallback;
import b.e.d.measure.wifi.WifiScaleListener;

import sdk.ble.common.log.Logger;
import b.e.d.measure.BaseParser;
import b.e.d.measure.CommandBuilder;
import b.e.d.naming.ByteUtils;
import b.e.d.state.ScaleConfigStore;

import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleConfig;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/**
 * 基础秤协议解析
 */
public class SimpleProtocolDecoder extends BaseParser implements WifiScaleListener {

    // 设备类型
    private int model;

    /**
     * The divisor is fixed at 10; no frame changes it.
     */
    private double weightRatio = 10.00;

    private boolean initState;

    private com.dravanex.scale.model.ScaleInfo scaleInfo;

    /**
     * hasImp, impedance and impedance2 carry over from the state-1 frame to the state-2 frame.
     * Before any state-1 frame they are false and 0.
     */
    private boolean hasImp = false;

    private int impedance;
    private int impedance2;

    protected WifiScaleCallback callback;

    public SimpleProtocolDecoder(BleScale scale, BleUser user, WifiScaleCallback callback) {
        super(scale, user, callback);
        this.callback = callback;
        scaleInfo = new com.dravanex.scale.model.ScaleInfo();
        scaleInfo.setMac(scale.getMac());
        // A config must already be stored when the decoder is built, since getConfig() is
        // dereferenced here.
        scaleInfo.setConfigValue(ScaleConfigStore.getInstance().getConfig().getConfigValue());
    }

    /**
     * 发送应答帧
     *
     * @param characterUuid uuid
     * @param response      应答类型
     */
    private void sendRecFrame(UUID characterUuid, int response) {
        int responseType;
        // Both 2 and 8 map to 2, and every other value maps to 1. Scale capabilities are not
        // checked.
        switch (response) {
            case 2:
            case 8:
                responseType = 2;
                break;
            default:
                responseType = 1;
                break;
        }
        // The field order differs from the full decoder's frame 19: height, age, inverted gender,
        // then response type, with no threshold.
        byte[] rspCmd = CommandBuilder.buildFrame(19, model, (int) user.getHeight(),
                user.getAge(), user.getGender() == 1 ? 0 : 1, responseType);
        callback.onFrameSent(characterUuid, rspCmd);
    }

    @Override
    public void onRawNotify(UUID characterUuid, byte[] data) {
        if (data == null) {
            return;
        }
        onNotify(characterUuid, data);
    }

    @Override
    public void onWeightMeasured(UUID characterUuid, double weight, int heartRate, double unit, int isStabilized) {
        int weightInt = (int) (weight * 10);
        int unitRatio = (int) (unit * 10);
        byte[] data = CommandBuilder.buildFrame(31, model, 0x10, weightInt >> 8,
                weightInt & 0x00FF, heartRate, unitRatio >> 8, unitRatio & 0x00FF, isStabilized);
        callback.onFrameSent(characterUuid, data);
    }

    @Override
    public void onNotify(UUID characterUuid, byte[] datas) {
        if (datas == null) {
            return;
        }

        switch (datas[0]) {
            case 0x12:
                // The model is set before the length check. Only frames of at least 10 bytes go on
                // to trigger status 5 and the reply.
                this.model = ByteUtils.byteToInt(datas[2]);
                if (datas.length < 10) {
                    return;
                }
                if (!initState && measureState == 1) {
                    initState = true;
                    onStatusChanged(5);
                }

                BleScaleConfig config = ScaleConfigStore.getInstance().getConfig();
                sendRecFrame(characterUuid, config != null ? config.getConfigValue() : 1);
                break;
            case 0x14:
                byte[] command = CommandBuilder.buildSimpleFrame(model, 20);
                callback.onFrameSent(characterUuid, command);
                break;
            case 0x10:
                if (datas.length < 6) {
                    break;
                }
                double weightRatio = scaleDown(ByteUtils.bytesToInt(datas[3], datas[4]), this.weightRatio);
                if (datas[5] == 0x00) {
                    onStatusChanged(6);
                    callback.onWeightUpdate(weightRatio, 0.0);
                } else if (datas[5] == 0x01 && datas.length >= 8) {
                    byte[] data = CommandBuilder.buildSimpleFrame(model, 16);
                    callback.onFrameSent(characterUuid, data);
                    impedance = ByteUtils.bytesToInt(datas[6], datas[7]);
                    // The single impedance from bytes 6–7 fills both fields, and any positive
                    // value sets hasImp. There is no 60000 cutoff here.
                    impedance2 = impedance;
                    hasImp = false;
                    if (impedance2 > 0) {
                        hasImp = true;
                    }
                    Logger.e("YolandaDecoderImpl", "本次测量时是否有完整的阻抗测量：" + hasImp + ",阻抗值为：" + impedance);
                    byte[] comman2d = CommandBuilder.buildUserFrame(17, model, user);
                    callback.onFrameSent(characterUuid, comman2d);
                    callback.onWeightReceived(weightRatio);
                } else if (datas[5] == 0x02) {
                    byte[] data = CommandBuilder.buildSimpleFrame(model, 16);
                    callback.onFrameSent(characterUuid, data);
                    Date date = Calendar.getInstance().getTime();
                    BleScaleData measureData = buildScaleData(weightRatio, date,
                            impedance, impedance2, hasImp);

                    ScaleMeasuredBean measuredData = buildMeasuredBean(measureData, user);
                    // The acknowledgement is sent before this check, so a repeated state-2 frame
                    // is acknowledged but not reported again.
                    if (measureState == 9) {
                        return;
                    }
                    onStatusChanged(9);
                    callback.onMeasureResult(measuredData);
                }
                break;
            default:
                break;
        }
    }
}
