/*
 * Decodes height-scale notification frames into live and stored measurement results, and drives a
 * WIFI and server setup exchange. onNotify dispatches on the first byte: the device info frame
 * reads capability bits and sends the measurement config and a time sync; live frames move the
 * status and deliver each result once; stored records collect into a list handed over at the last
 * expected index. Setup runs as a chain of acknowledgements, each scale reply sending the next
 * chunk or starting the next stage: network name, password, server URL, FOTA URL, then the key.
 * wifiSendIndex and urlChunkIndex track the position, and mainHandler runs the delayed checks and
 * retries.
 */
package app.scale.decoder;

import sdk.ble.common.log.Logger;
import b.e.d.measure.BaseParser;
import b.e.d.measure.CommandBuilder;
import b.e.d.naming.ByteUtils;
import b.e.d.state.MeasureCallbackStore;
import b.e.d.state.ScaleConfigStore;
import b.e.d.state.ScaleDataListener;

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
 * 身高秤数据解析：实时测量、历史数据、WIFI 配网及服务器配置。
 */
public class HeightScaleDecoder extends BaseParser implements ScaleDeviceListener {

    /**
     * Height mode from byte 15 of a type-4 live frame; it is copied onto every result built
     * afterwards, including stored records.
     */
    private int heightMode;
    protected ScaleDeviceCallback callback;
    /**
     * Device snapshot seeded with the MAC and config value in the constructor, then updated with
     * the frame position on each device info frame.
     */
    private com.dravanex.scale.model.ScaleInfo measureData;
    private double height;
    /**
     * Scale-assigned id from byte 2 of the device info frame, sent in every reply and config
     * frame.
     */
    private int deviceId;
    /**
     * Capability flags decoded from byte 10 of the device info frame; they stay false until that
     * frame arrives.
     */
    private boolean charging;
    private boolean heartRateEnabled;
    private boolean impedanceEnabled;
    private boolean altModeEnabled;
    /** 重量除数：100 或 10，由秤的配置位决定 */
    private double weightDivisor = 100.0d;
    /**
     * Current time in Unix seconds, as last sent to the scale in a time sync.
     */
    private long syncTimestamp = 0;
    /**
     * Record index at which the collected list is delivered; zero also blocks the acknowledgement
     * for type 33.
     */
    private int expectedPacketCount;
    /**
     * Accumulates decoded stored records across frames; this same list object is passed to
     * onHistoryResults.
     */
    private List<ScaleMeasuredBean> storedMeasurements = new ArrayList<>();
    /**
     * Ensures status 5 is reported only once, on the first device info frame seen while
     * measureState is 1.
     */
    private boolean initSent;
    /**
     * Last live weight and its arrival time; a final result counts as stable only when it matches
     * this weight and at least 4500 ms have passed.
     */
    private double lastWeight;
    private long lastMeasureTime;

    /** 重量 1.5s 内没有新数据时切换到状态 7 */
    private Runnable stableCheckTask = new Runnable() {
        @Override
        public void run() {
            // A zero weight or an absent callback leaves nothing to settle, and only state 6 may
            // move on to 7.
            if (lastWeight == 0 || callback == null) {
                return;
            }
            if (measureState == 6) {
                onStatusChanged(7);
            }
        }
    };
    /** 重发开启 WIFI 配网命令，次数用完则失败 */
    private Runnable wifiConfigRetryTask = new Runnable() {
        @Override
        public void run() {
            // wifiRetryCount starts at 3, so at most three start frames go out before status 21; a
            // type 97 reply restores the count and cancels the pending retry.
            if (wifiRetryCount <= 0) {
                Logger.w("HeightScaleDecoderImpl", "已经发送了三次启动wifi配网的命令了");
                onStatusChanged(21);
                return;
            }
            // Resets the chunk position so the name chunks start from the first one once the scale
            // accepts.
            wifiSendIndex = 0;
            byte[] command = CommandBuilder.buildFrame(96, wifiNameChunks.size());
            callback.sendData(null, command);
            wifiRetryCount--;
            Logger.e("HeightScaleDecoderImpl", "发送开启wifi配网命令");
            // Re-arms itself every 400 ms until a type 97 reply arrives or the retries run out.
            mainHandler.postDelayed(wifiConfigRetryTask, 400L);
        }
    };
    private int wifiSendIndex;
    private int wifiRetryCount = 3;
    /**
     * Position in serverUrlChunks or fotaUrlChunks; both stages share it, and it is reset to 0
     * between them.
     */
    private int urlChunkIndex = 0;
    private String encryptKey;
    /**
     * Setting text split into one chunk per frame; each stage's start frame announces the list
     * size.
     */
    private ArrayList<byte[]> wifiNameChunks;
    private ArrayList<byte[]> wifiPasswordChunks;
    private ArrayList<byte[]> serverUrlChunks;
    private ArrayList<byte[]> fotaUrlChunks;


    /**
     * Keeps its own reference to the callback beside the one given to BaseParser, and fills
     * measureData from the BleScale MAC and the stored scale config value.
     */
    public HeightScaleDecoder(BleScale bleScale, BleUser info, ScaleDeviceCallback callback) {
        super(bleScale, info, callback);
        this.callback = callback;

        this.measureData = new com.dravanex.scale.model.ScaleInfo();
        this.measureData.setMac(bleScale.getMac());
        this.measureData.setConfigValue(ScaleConfigStore.getInstance().getConfig().getConfigValue());
    }

    /**
     * Maps the configured mode to the state sent in frame 19: 2 gives 2; 4 gives 4 only with
     * impedance support, else 1; 8 gives 8 with the alt-mode bit, else 2; any other mode gives 1.
     * For example, mode 8 with altModeEnabled false sends 2.
     */
    private void sendMeasureConfig(UUID uuid, int measure_mode, int scaleUnit) {
        int i = 2;
        int measure_state = 1;
        if (measure_mode != 2) {
            if (measure_mode != 4) {
                int measure_state2 = 8;
                if (measure_mode == 8) {
                    if (altModeEnabled) {
                        measure_state = measure_state2;
                    } else {
                        measure_state = i;
                    }
                } else {
                    measure_state = 1;
                }
            } else if (impedanceEnabled) {
                measure_state = 4;
            }
        } else {
            measure_state = i;
        }
        // User height is truncated to an int, and gender 1 is sent as 0 while every other value is
        // sent as 1.
        byte[] command = CommandBuilder.buildFrame(19, deviceId, measure_state, scaleUnit, (int) user.getHeight(), user.getAge(), user.getGender() == 1 ? 0 : 1);
        callback.sendData(uuid, command);
    }

    /**
     * Live results get a copy of user, while stored records use the shared user object.
     */
    private BleUser createBleUser() {
        BleUser info = this.user.copy();

        return info;
    }

    /**
     * Drops null frames and hands the rest to onNotify.
     */
    public void handleNotification(UUID uuid, byte[] data) {
        if (data == null) {
            return;
        }
        onNotify(uuid, data);
    }

    /**
     * urlType 0 sends the next server URL chunk with header 106; any other value sends the next
     * FOTA URL chunk with header 112.
     */
    private void sendUrlChunk(int urlType) {
        ArrayList<byte[]> chunks;
        byte[] command;
        int status;
        if (urlType == 0) {
            status = 106;
            chunks = this.serverUrlChunks;
            Logger.e("HeightScaleDecoderImpl", "发送设置server URL命令");
        } else {
            status = 112;
            chunks = this.fotaUrlChunks;
            Logger.e("HeightScaleDecoderImpl", "发送设置fota lUrl命令");
        }
        if (chunks == null || chunks.isEmpty()) {
            Logger.e("HeightScaleDecoderImpl", "构建配置服务器命令数据异常");
            return;
        }
        // An index past the end sends nothing, so a surplus acknowledgement cannot read beyond the
        // list.
        if (this.urlChunkIndex > chunks.size() - 1) {
            Logger.e("HeightScaleDecoderImpl", "构建配置服务器命令条数异常");
            return;
        }
        byte[] chunk = chunks.get(this.urlChunkIndex);
        int[] params = ByteUtils.toIntArray(chunk);
        // The index grows before the frame is built, so frames carry 1-based sequence numbers: the
        // first chunk goes out as number 1.
        this.urlChunkIndex++;
        command = CommandBuilder.buildFrame(status, this.urlChunkIndex, params);
        this.callback.sendData(null, command);
    }


    @Override
    public void onNotify(UUID uuid, byte[] data) {
        if (data == null) {
            return;
        }
        // The first byte selects the frame type; types not listed are ignored.
        switch (data[0]) {
            case 16:
                // Live frames need 16 bytes because byte 15 is read for the height mode.
                if (data.length < 16) {
                    return;
                }
                // Weight comes from bytes 3-4 scaled by weightDivisor; height comes from bytes
                // 11-12 in tenths, so a raw 1725 gives 172.5.
                double weight = scaleDown(ByteUtils.bytesToInt(data[3], data[4]), this.weightDivisor);
                height = ByteUtils.bytesToInt(data[11], data[12]) * 0.1;
                // Bytes 6-7 and 8-9 hold the two impedance values.
                int classic1 = ByteUtils.bytesToInt(data[6], data[7]);
                int classic2 = ByteUtils.bytesToInt(data[8], data[9]);
                // Byte 5 gives the live frame's stage: 0 is a changing weight, 1 a result, 2 a
                // result with heart rate in byte 10, and 4 carries the height mode in byte 15; 3
                // and any other value are ignored.
                if (data[5] == 0) {
                    onStatusChanged(6);
                    lastWeight = weight;
                    lastMeasureTime = System.currentTimeMillis();
                    callback.onWeightUpdate(weight, 0);
                    // Each new weight cancels the pending check, and only a positive weight
                    // re-arms it, so a drop to zero never reaches state 7.
                    mainHandler.removeCallbacks(stableCheckTask);
                    if (weight > 0) {
                        mainHandler.postDelayed(stableCheckTask, 1500);
                    }
                } else {
                    if (data[5] == 1) {
                        // Stage 1 is acknowledged only when heart rate is enabled, while stages 2
                        // and 4 always acknowledge.
                        if (heartRateEnabled) {
                            byte[] reply = CommandBuilder.buildSimpleFrame(deviceId, 16);
                            this.callback.sendData(uuid, reply);
                        }
                        // Values of 60000 or more count as no impedance reading and are passed on
                        // as 0.
                        if (classic1 >= 60000) {
                            classic1 = 0;
                        }
                        if (classic2 >= 60000) {
                            classic2 = 0;
                        }
                        // Example: a live weight of 65.4 last seen 5000 ms ago and a result of
                        // 65.4 give true; the same weight seen 3000 ms ago gives false.
                        boolean scaleStable = lastWeight == weight && System.currentTimeMillis() - lastMeasureTime >= 4500;
                        Logger.e("HeightScaleDecoderImpl", "本次测量时是否有完整的阻抗测量：" + scaleStable);
                        BleScaleData scaleData = buildScaleData(weight, Calendar.getInstance().getTime(),
                                classic1, classic2, scaleStable);
                        scaleData.setHeight(height);
                        scaleData.setHeightMode(heightMode);
                        ScaleMeasuredBean measuredBean = buildMeasuredBean(scaleData, createBleUser());
                        if (!heartRateEnabled) {
                            // The measureState check delivers a result only once per measurement,
                            // even if the scale repeats the frame.
                            if (measureState != 9) {
                                onStatusChanged(9);
                                callback.onMeasureResult(measuredBean);
                            }
                        } else {
                            //支持心率时等待带心率的结果
                            onStatusChanged(8);
                        }
                        // The weight is reported whether the result was delivered or is still
                        // waiting for heart rate.
                        this.callback.reportWeight(weight);
                    } else {
                        byte paramByte = 2;
                        if (data[5] == paramByte) {
                            byte[] reply = CommandBuilder.buildSimpleFrame(deviceId, 16);
                            this.callback.sendData(uuid, reply);
                            if (classic1 >= 60000) {
                                classic1 = 0;
                            }
                            if (classic2 >= 60000) {
                                classic2 = 0;
                            }
                            boolean scaleStable = lastWeight == weight && System.currentTimeMillis() - lastMeasureTime >= 4500;
                            Logger.e("HeightScaleDecoderImpl", "本次测量时是否有完整的阻抗测量：" + scaleStable);
                            BleScaleData scaleData = buildScaleData(weight, Calendar.getInstance().getTime(),
                                    classic1, classic2, scaleStable);
                            scaleData.setHeight(height);
                            scaleData.setHeightMode(heightMode);
                            // Byte 10 is read unsigned, so 0xA0 gives 160 rather than -96.
                            scaleData.setHeartRate(data[10] & 0xff);
                            ScaleMeasuredBean measuredBean = buildMeasuredBean(scaleData, createBleUser());
                            if (measureState != 9) {
                                onStatusChanged(9);
                                callback.onMeasureResult(measuredBean);
                            }
                        } else {
                            if (data[5] == 3) {
                                //状态 3 不处理
                            } else {
                                if (data[5] == 4) {
                                    // Only height mode 0 builds and delivers a result; other modes
                                    // only update heightMode.
                                    heightMode = data[15];
                                    if (data[15] == 0) {
                                        byte[] reply = CommandBuilder.buildSimpleFrame(deviceId, 16);
                                        this.callback.sendData(uuid, reply);
                                        if (classic1 >= 60000) {
                                            classic1 = 0;
                                        }
                                        if (classic2 >= 60000) {
                                            classic2 = 0;
                                        }
                                        boolean scaleStable = lastWeight == weight && System.currentTimeMillis() - lastMeasureTime >= 4500;
                                        Logger.e("HeightScaleDecoderImpl", "本次测量时是否有完整的阻抗测量：" + scaleStable);
                                        BleScaleData scaleData = buildScaleData(weight, Calendar.getInstance().getTime(),
                                                classic1, classic2, scaleStable);
                                        scaleData.setHeight(height);
                                        scaleData.setHeightMode(heightMode);
                                        scaleData.setHeartRate(data[10] & 0xff);
                                        ScaleMeasuredBean measuredBean = buildMeasuredBean(scaleData, createBleUser());
                                        if (measureState != 9) {
                                            onStatusChanged(9);
                                            callback.onMeasureResult(measuredBean);
                                        }
                                    }
                                } else {
                                    byte paramByte2 = data[5];
                                    return;
                                }
                            }
                        }
                    }
                }
                return;
            case 18:
                // deviceId is taken before the length check, so even a short frame updates it.
                deviceId = ByteUtils.toUnsigned(data[2]);
                if (data.length < 15) {
                    return;
                }
                // Byte 13 gives how many stored records to expect.
                expectedPacketCount = data[13];
                if (this.initSent || this.measureState != 1) {

                } else {
                    this.initSent = true;
                    onStatusChanged(5);
                }
                // Bytes 9 and 11 give the frame position, which is copied into measureData and
                // pushed to the ScaleDataListener from MeasureCallbackStore when one is set.
                this.frameIndex = data[9];
                this.frameCount = data[11];
                this.measureData.setFrameCount(this.frameCount);
                this.measureData.setFrameIndex(this.frameIndex);
                ScaleDataListener scaleCallback = MeasureCallbackStore.getInstance().getCallback();
                if (scaleCallback != null) {
                    scaleCallback.onScaleData(this.measureData);
                }
                // Byte 10 packs capabilities: bit 0 chooses divisor 100 or 10, bit 1 impedance,
                // bit 2 alt mode, bit 4 charging, bit 5 heart rate. For example, 0x21 gives
                // divisor 100 and heart rate, with the rest off.
                this.weightDivisor = (data[10] & 1) == 1 ? 100.0d : 10.0d;
                this.charging = (data[10] >> 4 & 1) == 1;
                this.heartRateEnabled = (data[10] >> 5 & 1) == 1;
                this.impedanceEnabled = (data[10] >> 1 & 1) == 1;
                this.altModeEnabled = (data[10] >> 2 & 1) == 1;
                BleScaleConfig bleScaleConfig = ScaleConfigStore.getInstance().getConfig();
                // Without a stored config, the defaults are mode 1 and unit 16.
                int measure_mode = bleScaleConfig == null ? 1 : bleScaleConfig.getConfigValue();
                int scaleUnit = bleScaleConfig != null ? bleScaleConfig.getUnit() : 16;
                sendMeasureConfig(uuid, measure_mode, scaleUnit);
                this.callback.setHeartRateSupport(this.heartRateEnabled);
                // Charging models get a read request 100 ms later on the notifying UUID; all
                // others report battery -1.
                if (this.charging) {
                    Logger.d("HeightScaleDecoderImpl", "充电款秤");
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Logger.d("HeightScaleDecoderImpl", "发送读取命令");
                            HeightScaleDecoder.this.callback.sendReadRequest(uuid);
                        }
                    },100L);
                } else {
                    this.callback.setBatteryState(-1);
                }
                // The time sync sends Unix seconds low byte first, so 0x65A1B2C3 becomes C3, B2,
                // A1, 65 in frame 32.
                this.syncTimestamp = System.currentTimeMillis() / 1000;
                int[] command = new int[4];
                for (int i = 0; i < command.length; i++) {
                    command[i] = (int) (this.syncTimestamp >> (i * 8)) & 255;
                }
                byte[] reply = CommandBuilder.buildFrame(32, deviceId, command);
                this.callback.sendData(uuid, reply);
                return;

            case 20:
                // Type 20 repeats the same time sync without touching the capability flags.
                this.syncTimestamp = System.currentTimeMillis() / 1000;
                int[] command2 = new int[4];
                for (int i = 0; i < command2.length; i++) {
                    command2[i] = (int) (this.syncTimestamp >> (i * 8)) & 255;
                }
                byte[] reply2 = CommandBuilder.buildFrame(32, deviceId, command2);
                this.callback.sendData(uuid, reply2);
                return;
            case 33:
                // Type 33 is acknowledged with frame 34 only when stored records are expected.
                if (this.expectedPacketCount > 0) {
                    byte[] reply3 = CommandBuilder.buildFrame(34, deviceId);
                    this.callback.sendData(uuid, reply3);
                } else {
                    return;

                }
                return;
            case 35:
                // Record layout: byte 3 is the index, bytes 4-7 the time, 8-9 the weight, 10-13
                // the impedance values, 14 the heart rate, 15-16 the height.
                double weight2 = scaleDown(ByteUtils.bytesToInt(data[8], data[9]), this.weightDivisor);
                height = ByteUtils.bytesToInt(data[15], data[16]) * 0.1;
                // Zero-weight records store nothing; the last one still delivers the list.
                if (weight2 == 0) {
                    if (data[3] == this.expectedPacketCount && storedMeasurements.size() > 0) {
                        callback.onHistoryResults(storedMeasurements);
                    }
                    return;
                }
                // Bytes 4-7 hold Unix seconds low byte first, multiplied by 1000 for the
                // millisecond Date.
                long timestamp = (((data[7] << 24) & 0xFF000000) +
                        ((data[6] << 16) & 0x00FF0000) +
                        ((data[5] << 8) & 0x0000FF00) +
                        (data[4] & 0x000000FF)) * 1000L;
                Logger.e("HeightScaleDecoderImpl", "测量时间戳为：" + timestamp);
                int classic12 = ByteUtils.bytesToInt(data[10], data[11]);
                int classic22 = ByteUtils.bytesToInt(data[12], data[13]);
                if (classic12 >= 60000) {
                    classic12 = 0;
                }
                if (classic22 >= 60000) {
                    classic22 = 0;
                }
                // Stored records always pass false for the stability flag.
                BleScaleData scaleData = buildScaleData(weight2, new Date(timestamp),
                        classic12, classic22, false);
                scaleData.setHeight(height);
                scaleData.setHeightMode(heightMode);
                // Heart rate from byte 14 is set only when the scale reported heart rate support.
                if (heartRateEnabled) {
                    scaleData.setHeartRate(data[14] & 0xff);
                }
                ScaleMeasuredBean measuredBean = buildMeasuredBean(scaleData, this.user);
                storedMeasurements.add(measuredBean);
                Logger.d("HeightScaleDecoderImpl", "storeList:" + storedMeasurements.size());
                // The list is delivered when the record index in byte 3 equals
                // expectedPacketCount, for example on the third of three records.
                if (data[3] == this.expectedPacketCount && storedMeasurements.size() > 0) {
                    callback.onHistoryResults(storedMeasurements);
                    return;
                }
                return;
            case 99:
                // An acknowledgement with no name chunks, or one arriving before the first chunk
                // was sent, is ignored.
                if (this.wifiNameChunks == null || this.wifiSendIndex == 0) {
                    return;
                }
                // After the last name chunk the index resets and frame 100 announces the number of
                // password chunks; a null password list ends with status 21.
                if (this.wifiSendIndex == this.wifiNameChunks.size()) {
                    Logger.e("HeightScaleDecoderImpl", "发送设置wifi名字的命令完成");
                    if (this.wifiPasswordChunks == null) {
                        onStatusChanged(21);
                        return;
                    }
                    this.wifiSendIndex = 0;
                    byte[] passwordStart = CommandBuilder.buildFrame(100, this.wifiPasswordChunks.size());
                    this.callback.sendData(uuid, passwordStart);
                    return;
                }
                sendWifiChunk(true);
                return;
            case 107:
                // Server URL acknowledgements send the next chunk; after the last one the index
                // resets and frame 110 announces the FOTA URL chunk count.
                if (this.serverUrlChunks != null) {
                    if (this.urlChunkIndex != 0) {
                        if (this.urlChunkIndex == this.serverUrlChunks.size()) {
                            this.urlChunkIndex = 0;
                            Logger.e("HeightScaleDecoderImpl", "serverURL数据发送完成");
                            byte[] command3 = CommandBuilder.buildFrame(110, this.fotaUrlChunks.size());
                            this.callback.sendData(uuid, command3);
                            return;
                        }
                        sendUrlChunk(0);
                        return;
                    }
                    return;
                }
                return;
            case 119:
                // In each result frame below, byte 2 equal to 1 means success, and any other value
                // takes the failure status.
                if (data[2] != 1) {
                    onStatusChanged(35);
                    Logger.e("HeightScaleDecoderImpl", "wifi未连接");
                    return;
                }
                onStatusChanged(34);
                Logger.e("HeightScaleDecoderImpl", "wifi已成功");
                return;

            case 111:
                if (data[2] != 1) {
                    Logger.e("HeightScaleDecoderImpl", "启动fotaurl设置失败");
                    onStatusChanged(31);
                    return;
                }
                sendUrlChunk(1);
                return;
            case 113:
                if (this.fotaUrlChunks != null) {
                    if (this.urlChunkIndex != 0) {
                        if (this.urlChunkIndex == this.fotaUrlChunks.size()) {
                            this.urlChunkIndex = 0;
                            Logger.e("HeightScaleDecoderImpl", "fotaurl数据发送完成");
                            // After the last FOTA URL chunk, frame 114 carries the encryptKey
                            // bytes as a raw frame.
                            byte[] command3 = CommandBuilder.buildRawFrame(114, 1, ByteUtils.toIntArray(ByteUtils.stringToBytes(this.encryptKey)));
                            this.callback.sendData(uuid, command3);
                            return;
                        }
                        sendUrlChunk(1);
                        return;
                    }
                    return;
                }
                return;
            case 115:
                if (data[2] != 1) {
                    Logger.e("HeightScaleDecoderImpl", "加密密钥设置失败");
                    onStatusChanged(31);
                    return;
                }
                onStatusChanged(32);
                Logger.e("HeightScaleDecoderImpl", "加密密钥设置成功");
                Logger.e("HeightScaleDecoderImpl", "WIFI服务器配置完成");
                return;
            case 116:
                if (data[2] != 1) {
                    onStatusChanged(21);
                    Logger.e("HeightScaleDecoderImpl", "秤端配网失败");
                    return;
                }
                Logger.e("HeightScaleDecoderImpl", "秤端配网成功");
                // A successful result is followed by frames 117 and 118, in that order.
                byte[] command4 = CommandBuilder.buildFrame(117, 1);
                this.callback.sendData(uuid, command4);
                byte[] command5 = CommandBuilder.buildFrame(118, 1);
                this.callback.sendData(uuid, command5);
                return;
            case 105:
                if (data[2] != 1) {
                    Logger.e("HeightScaleDecoderImpl", "server ip设置失败");
                    onStatusChanged(31);
                    return;
                }
                sendUrlChunk(0);
                return;
            case 97:
                // Any type 97 reply stops the start-frame retries and restores the retry budget
                // before its result is checked.
                this.wifiRetryCount = 3;
                this.mainHandler.removeCallbacks(this.wifiConfigRetryTask);
                if (data[2] != 1) {
                    onStatusChanged(21);
                    return;
                } else {
                    sendWifiChunk(true);
                    return;
                }
            case 101:
                if (data[2] != 1) {
                    onStatusChanged(21);
                    return;
                } else {
                    sendWifiChunk(false);
                    return;
                }
            case 103:
                if (this.wifiPasswordChunks == null || this.wifiSendIndex == 0) {
                    return;
                }
                // Once every password chunk is sent, status 30 is reported and frame 104 starts
                // the server URL stage with its chunk count.
                if (this.wifiSendIndex == this.wifiPasswordChunks.size() || this.wifiSendIndex > this.wifiPasswordChunks.size()) {
                    Logger.e("HeightScaleDecoderImpl", "发送设置wifi秘钥命令完成");

                    onStatusChanged(30);
                    this.urlChunkIndex = 0;
                    byte[] command6 = CommandBuilder.buildFrame(104, this.serverUrlChunks.size());
                    this.callback.sendData(uuid, command6);
                    Logger.e("HeightScaleDecoderImpl", "启动服务器配置的命令");
                    return;
                }
                sendWifiChunk(false);
                return;
            default:
                return;
        }
    }

    /**
     * isSsid picks header 98 with wifiNameChunks, otherwise header 102 with wifiPasswordChunks;
     * replies of types 99 and 103 call it again for the next chunk.
     */
    private void sendWifiChunk(boolean isSsid) {
        ArrayList<byte[]> chunks;
        byte[] body;
        int headerCode;
        if (isSsid) {
            headerCode = 98;
            chunks = this.wifiNameChunks;
            Logger.e("HeightScaleDecoderImpl", "发送设置wifi名称命令");
        } else {
            headerCode = 102;
            chunks = this.wifiPasswordChunks;
            Logger.e("HeightScaleDecoderImpl", "发送设置wifi密码命令");
        }

        if (chunks == null) {
            Logger.e("HeightScaleDecoderImpl", "构建WIFI配网命令数据异常");
            return;
        }
        // An empty list sends a frame carrying only the sequence number.
        if (!chunks.isEmpty()) {
            // An index past the end of the list sends nothing.
            if (this.wifiSendIndex > chunks.size() - 1) {
                Logger.e("HeightScaleDecoderImpl", "构建WIFI配网命令条数异常");
                return;
            }
            byte[] chunk = chunks.get(this.wifiSendIndex);
            int[] params = ByteUtils.toIntArray(chunk);
            this.wifiSendIndex++;
            body = CommandBuilder.buildFrame(headerCode, this.wifiSendIndex, params);
        } else {
            this.wifiSendIndex++;
            body = CommandBuilder.buildFrame(headerCode, this.wifiSendIndex);
        }
        this.callback.sendData(null, body);
    }


}
