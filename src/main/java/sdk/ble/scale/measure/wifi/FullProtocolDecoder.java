/*
 * Decodes notification frames from a scale that can report heart rate, impedance and stored
 * offline records, and answers them with command frames passed to the callback's onFrameSent.
 * onRawNotify handles one-byte battery notifications itself and sends every other payload to
 * onNotify, which switches on the first byte. A 0x12 frame sets the model, the weight divisor and
 * the capability flags that later frames depend on. Until one arrives, model is 0 and the divisor
 * is the constructor's 100.0. After that, 0x21 stops the time-frame keep-alive, 0x10 frames carry
 * live and final weights, and 0x23 frames add history records to storeList until one of them has
 * equal bytes 3 and 4.
 */
package sdk.ble.scale.measure.wifi;

import b.e.d.measure.wifi.WifiScaleCallback;
import b.e.d.measure.wifi.WifiScaleListener;

import sdk.ble.common.log.Logger;
import b.e.d.measure.BaseParser;
import b.e.d.measure.CommandBuilder;
import b.e.d.naming.ByteUtils;
import b.e.d.state.MeasureCallbackStore;
import b.e.d.state.ScaleConfigStore;
import b.e.d.state.ScaleDataListener;
import b.e.d.state.ScaleNameProvider;
import b.e.d.state.ScaleNameStore;
import b.e.d.uuids.GattUuids;

import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleConfig;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * 带心率与离线数据的秤协议解析
 */
public class FullProtocolDecoder extends BaseParser implements WifiScaleListener {

    // 设备类型
    private int model;
    /**
     * isSpecial, hasHeart and hasStable are set only from a 0x12 frame whose model is 0xff. For
     * other models they keep their earlier values, which start as false.
     */
    private boolean isSpecial;
    private boolean hasHeart;
    private boolean hasImp;
    private boolean hasFat;
    private boolean hasStable;
    /**
     * Makes sure status 5 is raised only by the first 0x12 frame that arrives while measureState
     * is 1.
     */
    private boolean isInit;

    private com.dravanex.scale.model.ScaleInfo scaleInfo;

    /**
     * Divisor passed to scaleDown for every raw weight field. It is 100.0 or 10.0, chosen by bit 0
     * of byte 10 of the 0x12 frame.
     */
    private double weightRatio;
    /**
     * Together with stableTime, this holds the last live weight and when it was seen. It feeds the
     * lockStable test in final frames and the check in stableTimeoutTask.
     */
    private double stableWeight;
    private long stableTime;

    /**
     * Makes the first live-weight frame call onConnected or onBatteryLevel(-1) only once. Nothing
     * in this class resets it.
     */
    private boolean isReadQuerySend;

    /**
     * Stays 0 until the end of the first 0x12 handling. Time frames built before then carry 0.
     */
    private long syncTime = 0;
    protected WifiScaleCallback callback;

    public FullProtocolDecoder(BleScale scale, BleUser user, WifiScaleCallback callback) {
        super(scale, user, callback);
        this.callback = callback;
        this.weightRatio = 100.0;
        this.syncTime = 0;
        this.isReadQuerySend = false;

        scaleInfo = new com.dravanex.scale.model.ScaleInfo();
        scaleInfo.setMac(scale.getMac());
        // getConfig() is dereferenced without a null check, so a config must already be stored
        // when the decoder is built. onNotify, by contrast, falls back to defaults when there is
        // none.
        scaleInfo.setConfigValue(ScaleConfigStore.getInstance().getConfig().getConfigValue());
    }

    @Override
    public void onRawNotify(UUID characterUuid, byte[] data) {
        if (data == null) {
            return;
        }
        // Only a one-byte payload on the battery characteristic is read as a battery level, masked
        // to 0–255. Longer payloads on that characteristic go on to onNotify.
        if (characterUuid.equals(GattUuids.CHAR_BATTERY_LEVEL) && data.length == 1) {
            int battery = data[0] & 0xFF;
            callback.onBatteryLevel(battery);
            return;
        }
        onNotify(characterUuid, data);
    }

    /**
     * Starts from a copy of the decoder's user and overrides fields only when the frame is long
     * enough. More than 14 bytes gives id, gender, age and athlete type. More than 18 bytes also
     * gives height and weight in tenths, so a combined value of 1755 becomes 175.5. Because the id
     * comes from a signed byte, 0x80 becomes "-128". A gender byte of 1 maps to 0, and any other
     * value maps to 1.
     */
    private BleUser convertUser(byte[] data) {
        BleUser user = this.user.copy();
        if (data.length > 14) {
            user.setUserId(data[11] + "");
            user.setGender((data[12] & 0xff) == 1 ? 0 : 1);
            user.setAge(data[13] & 0xff);
            int athleteLevel = data[14] & 0xff;
            int athleteType = this.user.toAthleteType(athleteLevel);
            user.setAthleteType(athleteType);
            if (data.length > 18) {
                int height = ByteUtils.bytesToInt(data[15], data[16]);
                user.setHeight(height * 0.1);
                int weight = ByteUtils.bytesToInt(data[17], data[18]);
                user.setWeight(weight * 0.1);
            }
        }
        return user;
    }

    // 型号0x21或带心率标志
    private boolean isHem() {
        // Selects the heart-rate path: final results go through onBeanMeasured instead of
        // onMeasureResult, and history records read a heart-rate byte.
        return model == 0x21 || hasHeart;
    }

    /**
     * 发送读取命令
     */
    private void sendReadQueryCmd(final UUID characterUuid) {
        // Without a name provider nothing is scheduled.
        final ScaleNameProvider provider = ScaleNameStore.getInstance().getProvider();
        if (provider == null) {
            return;
        }
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Built when the task runs, 300 ms later, so it uses the model and syncTime held
                // at that moment.
                byte[] command = CommandBuilder.buildDeviceInfoFrame(model, scale.getMac(), syncTime);
                callback.onFrameSent(characterUuid, command);
            }
        }, 300);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (sceneNumber > 25) {
                    int index = userId;
                }
                boolean stable = hasStable;
                int currentModel = model;
                scale.getMac();
                long time = syncTime;
                provider.getScaleName();
                throw null;
            }
        }, 500);
    }

    /**
     * 发送应答帧
     */
    private void sendRecFrame(UUID characterUuid, int response, int threshold) {
        // Maps the configured response to the type the scale can honour. For example, a config
        // value of 8 on a scale without the impedance bit sends 2, and a value of 4 without the
        // fat bit sends 1. Unknown values send 1.
        int responseType;
        switch (response) {
            case 2:
                responseType = 2;
                break;
            case 4:
                if (hasFat) {
                    responseType = 4;
                } else {
                    responseType = 1;
                }
                break;
            case 8:
                if (hasImp) {
                    responseType = 8;
                } else {
                    responseType = 2;
                }
                break;
            default:
                responseType = 1;
                break;
        }
        // Threshold is the config unit, or 16 when there is no config. Height is truncated to an
        // int, and gender is inverted: 1 becomes 0, anything else becomes 1.
        byte[] rspCmd = CommandBuilder.buildFrame(19, model, responseType, threshold,
                (int) user.getHeight(), user.getAge(), user.getGender() == 1 ? 0 : 1);
        callback.onFrameSent(characterUuid, rspCmd);
    }

    @Override
    public void onWeightMeasured(UUID characterUuid, double weight, int heartRate, double unit, int isStabilized) {
        // Weight and unit are scaled by 10, truncated, and split into high and low bytes. For
        // example, 72.5 becomes 725, which is sent as 0x02 and 0xD5.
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
        // An empty array throws here, because byte 0 is read before any length check.
        switch (datas[0]) {
            case 0x12:
                // The model is taken before the length check, so even a short 0x12 frame of at
                // least 3 bytes changes it.
                this.model = ByteUtils.byteToInt(datas[2]);
                if (datas.length < 15) {
                    return;
                }
                if (!isInit && measureState == 1) {
                    isInit = true;
                    onStatusChanged(5);
                }

                sceneNumber = datas[9];
                userId = datas[11];
                scaleInfo.setFrameCount(userId);
                scaleInfo.setFrameIndex(sceneNumber);
                ScaleDataListener listener = MeasureCallbackStore.getInstance().getCallback();
                if (listener != null) {
                    listener.onScaleData(scaleInfo);
                }

                // Example: a byte 10 of 0x07 gives divisor 100.0 and sets both hasFat (bit 1) and
                // hasImp (bit 2).
                this.weightRatio = (datas[10] & 0x1) == 0x01 ? 100.0 : 10.0;

                BleScaleConfig config = ScaleConfigStore.getInstance().getConfig();
                // Defaults used when no config is stored: response 1 and threshold 16.
                int response = 1;
                int threshold = 16;
                if (config != null) {
                    response = config.getConfigValue();
                    threshold = config.getUnit();
                }

                this.hasFat = ((datas[10] >> 1) & 0x01) == 1;
                this.hasImp = ((datas[10] >> 2) & 0x01) == 1;

                if (model == 0xff) {
                    this.isSpecial = ((datas[10] >> 4) & 0x01) == 1;
                    this.hasHeart = ((datas[10] >> 5) & 0x01) == 1;
                    this.hasStable = ((datas[12] >> 6) & 0x01) == 1;
                }
                callback.onScaleInfo(scale.getMac(), scale.getInternalModel());
                callback.setHemProtocol(isHem());
                sendRecFrame(characterUuid, response, threshold);

                // When the callback is not ready, a time frame is sent 300 ms later and the
                // keep-alive starts 250 ms after that. When it is ready, the 0x14 case sends the
                // time frame instead. syncTime is assigned below before that delayed task runs.
                if (!callback.isReady()) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            byte[] data = CommandBuilder.buildTimeFrame(model, syncTime);
                            callback.onFrameSent(characterUuid, data);
                            mainHandler.postDelayed(keepAliveTask, 250L);
                        }
                    }, 300);
                }

                syncTime = System.currentTimeMillis();

                callback.onScaleStatus(sceneNumber, userId);
                break;
            case 0x21:
                // Resetting retryCount means any later keep-alive gets three fresh sends. Without
                // a name provider, frame 34 is sent after 250 ms. Otherwise the query frame goes
                // out at once, followed by sendReadQueryCmd.
                retryCount = 0;
                mainHandler.removeCallbacks(keepAliveTask);

                if (ScaleNameStore.getInstance().getProvider() == null) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            byte[] b = CommandBuilder.buildFrame(34, model);
                            callback.onFrameSent(characterUuid, b);
                        }
                    }, 250L);
                } else {
                    byte[] command = CommandBuilder.buildQueryFrame(model);
                    callback.onFrameSent(characterUuid, command);

                    sendReadQueryCmd(characterUuid);
                }
                break;
            case 0x14:
                // When the callback is not ready, the 0x12 case has already scheduled the time
                // frame, so nothing is sent here.
                if (callback.isReady()) {
                    byte[] command = CommandBuilder.buildTimeFrame(model, syncTime);
                    callback.onFrameSent(characterUuid, command);
                    mainHandler.postDelayed(keepAliveTask, 250L);
                }
                break;
            case 0x10:
                if (datas.length < 6) {
                    break;
                }
                // This local shadows the field. It holds the scaled weight, while the field is the
                // divisor.
                double weightRatio = scaleDown(ByteUtils.bytesToInt(datas[3], datas[4]), this.weightRatio);
                // Byte 5 selects the frame kind. 0 is a live weight. 1 is a final weight with
                // impedance and needs at least 10 bytes. 2 is a final weight with heart rate and
                // needs at least 11 bytes. Anything else is ignored.
                if (datas[5] == 0x00) {
                    if (!isReadQuerySend) {
                        isReadQuerySend = true;
                        if (model == 32 || isSpecial) {
                            Logger.d("QNDecoderImpl", "发送读取命令");
                            callback.onConnected(characterUuid);
                        } else {
                            callback.onBatteryLevel(-1);
                        }
                    }

                    onStatusChanged(6);
                    stableWeight = weightRatio;
                    stableTime = System.currentTimeMillis();
                    double leftWeight = 0.00;

                    // A byte 1 of 0x0e marks frames that carry a second weight in bytes 11–12.
                    if (datas[1] == 0x0e) {
                        leftWeight = scaleDown(ByteUtils.bytesToInt(datas[11], datas[12]), this.weightRatio);
                    }
                    callback.onWeightUpdate(weightRatio, leftWeight);
                    // Each live frame restarts the 1500 ms timer. A zero weight cancels it without
                    // rescheduling, so stableTimeoutTask runs only after 1500 ms with no newer
                    // live frame following a positive weight.
                    mainHandler.removeCallbacks(stableTimeoutTask);
                    if (weightRatio > 0.0) {
                        mainHandler.postDelayed(stableTimeoutTask, 1500L);
                    }
                } else if (datas[5] == 0x01 && datas.length >= 10) {
                    // Scales on the heart-rate path get no acknowledgement for this frame kind.
                    if (!isHem()) {
                        // 发送应答
                        byte[] rspCmd = CommandBuilder.buildSimpleFrame(model, 16);
                        callback.onFrameSent(characterUuid, rspCmd);
                    }
                    int impedance = ByteUtils.bytesToInt(datas[6], datas[7]);
                    int impedance2 = ByteUtils.bytesToInt(datas[8], datas[9]);
                    // 60000为无效阻抗
                    if (impedance >= 60000) {
                        // For example, 65535 is reported as 0.
                        impedance = 0;
                    }
                    if (impedance2 >= 60000) {
                        impedance2 = 0;
                    }

                    boolean lockStable = false;
                    // The doubles must match exactly, and the matching live weight must be at
                    // least 4500 ms old. A live 70.0 at time t followed by a final 70.0 at t+5000
                    // gives true, while the same final at t+3000 gives false.
                    if (stableWeight == weightRatio && System.currentTimeMillis() - stableTime >= 4500) {
                        lockStable = true;
                    }
                    Logger.e("QNDecoderImpl", "本次测量时是否有完整的阻抗测量：" + lockStable);

                    Date date = Calendar.getInstance().getTime();
                    BleScaleData measureData = buildScaleData(weightRatio, date,
                            impedance, impedance2, lockStable);

                    if (datas[1] == 0x0e) {
                        double leftWeight = scaleDown(ByteUtils.bytesToInt(datas[11], datas[12]), this.weightRatio);
                        measureData.setLeftWeight(leftWeight);
                    }
                    BleUser bleUser = convertUser(datas);
                    ScaleMeasuredBean measuredData = buildMeasuredBean(measureData, bleUser);
                    // Non-heart-rate scales report once: state 9 blocks repeats. Heart-rate scales
                    // move to state 8 and report on every such frame.
                    if (!isHem()) {
                        if (measureState != 9) {
                            onStatusChanged(9);
                            callback.onMeasureResult(measuredData);
                        }
                    } else {
                        onStatusChanged(8);
                        callback.onBeanMeasured(characterUuid, measuredData);
                    }
                    callback.onWeightReceived(weightRatio);
                } else if (datas[5] == 0x02 && datas.length >= 11) {
                    byte[] rspCmd = CommandBuilder.buildSimpleFrame(model, 16);
                    callback.onFrameSent(characterUuid, rspCmd);

                    int impedance = ByteUtils.bytesToInt(datas[6], datas[7]);
                    int impedance2 = ByteUtils.bytesToInt(datas[8], datas[9]);
                    // 60000为无效阻抗
                    if (impedance >= 60000) {
                        impedance = 0;
                    }
                    if (impedance2 >= 60000) {
                        impedance2 = 0;
                    }
                    boolean lockStable = false;
                    if (stableWeight == weightRatio && System.currentTimeMillis() - stableTime >= 4500) {
                        lockStable = true;
                    }
                    Logger.e("QNDecoderImpl", "本次测量时是否有完整的阻抗测量：" + lockStable);

                    Date date = Calendar.getInstance().getTime();
                    BleScaleData measureData = buildScaleData(weightRatio, date,
                            impedance, impedance2, lockStable);

                    if (datas[1] == 0x0e) {
                        double leftWeight = scaleDown(ByteUtils.bytesToInt(datas[11], datas[12]), this.weightRatio);
                        measureData.setLeftWeight(leftWeight);
                    }

                    // Heart rate is byte 10, read unsigned (0–255).
                    int hrData = datas[10] & 0xff;
                    measureData.setHeartRate(hrData);

                    BleUser bleUser = convertUser(datas);
                    ScaleMeasuredBean measuredData = buildMeasuredBean(measureData, bleUser);
                    if (measureState != 9) {
                        onStatusChanged(9);
                        callback.onMeasureResult(measuredData);
                    }
                }
                break;
            case 0x23: {
                double weight = scaleDown(ByteUtils.bytesToInt(datas[9], datas[10]), this.weightRatio);
                // A zero weight means there is no record. It can still trigger delivery of the
                // list gathered so far when bytes 3 and 4 are equal.
                if (weight == 0.0) {
                    if (datas[3] == datas[4] && storeList.size() > 0) {
                        callback.onHistoryResults(storeList);
                    }
                    return;
                }
                long seconds = 0L;
                for (int index = 0; index < 4; index++) {
                    // Little-endian read of bytes 5–8, with byte 5 as the lowest. For example,
                    // bytes 00 01 00 00 give 256 seconds.
                    seconds |= (datas[index + 5] & 0xffL) << index * 8;
                }
                long now = System.currentTimeMillis();
                // The fixed seconds offset is added before converting to milliseconds.
                long measureTime = 1000L * (seconds + 946656000L);
                // 忽略晚于当前或早于一年前的数据
                if (now < measureTime || now - measureTime > 31536000000L) {
                    if (datas[3] == datas[4] && storeList.size() > 0) {
                        callback.onHistoryResults(storeList);
                    }
                    return;
                }
                int impedance = ByteUtils.bytesToInt(datas[11], datas[12]);
                int impedance2 = ByteUtils.bytesToInt(datas[13], datas[14]);
                // 60000为无效阻抗
                if (impedance >= 60000) {
                    impedance = 0;
                }
                if (impedance2 >= 60000) {
                    impedance2 = 0;
                }
                BleScaleData measureData = buildScaleData(weight, new Date(measureTime),
                        impedance, impedance2, false);
                if (isHem()) {
                    measureData.setHeartRate(datas[15] & 0xff);
                }
                if (datas[1] == 0x0e) {
                    measureData.setLeftWeight(scaleDown(ByteUtils.bytesToInt(datas[16], datas[17]), this.weightRatio));
                }
                // Uses the decoder's own user, not values parsed from the frame.
                ScaleMeasuredBean measuredData = buildMeasuredBean(measureData, user);
                // storeList is only appended to in this class, so each delivery includes every
                // record gathered since the decoder was created.
                storeList.add(measuredData);
                Logger.d("QNDecoderImpl", "storeList:" + storeList.size());
                if (datas[3] == datas[4] && storeList.size() > 0) {
                    callback.onHistoryResults(storeList);
                }
                break;
            }
            case 0x41:
                // Logs byte 4 then byte 3 as hex. Clearing the provider sends later 0x21 frames
                // down the frame-34 path.
                Logger.d("获取型号:" + String.format("%02X%02X", datas[4], datas[3]));
                ScaleNameStore.getInstance().setProvider(null);
                callback.onModelReceived();
                break;
            default:
                break;
        }
    }

    /**
     * Removes the time-frame keep-alive, so the handler no longer holds this decoder once the
     * service drops it.
     */
    public void stopKeepAlive() {
        mainHandler.removeCallbacks(keepAliveTask);
    }

    /**
     * The time frame is sent at most three times, 250 ms apart. After that the task keeps
     * rescheduling without sending until a 0x21 frame or stopKeepAlive removes it.
     */
    private Runnable keepAliveTask = new Runnable() {
        @Override
        public void run() {
            if (retryCount < 3) {
                byte[] b = CommandBuilder.buildTimeFrame(model, syncTime);
                callback.onFrameSent(null, b);
            }
            retryCount++;
            mainHandler.postDelayed(this, 250L);
        }
    };

    private Runnable stableTimeoutTask = new Runnable() {
        @Override
        public void run() {
            // Moves to status 7 only while still in live-weight status 6 with a nonzero weight. If
            // a final frame has already set status 8 or 9, this does nothing.
            if (stableWeight != 0 && callback != null && measureState == 6) {
                onStatusChanged(7);
            }

        }
    };
    private List<ScaleMeasuredBean> storeList = new ArrayList<>();
    /**
     * sceneNumber and userId hold bytes 9 and 11 of the last 0x12 frame as signed values, and are
     * reported through onScaleStatus.
     */
    private int sceneNumber;
    private int userId;
    /**
     * Counts keep-alive runs. Only a 0x21 frame resets it.
     */
    private int retryCount = 0;
}
