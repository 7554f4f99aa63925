/*
 * Decodes notifications from a Bluetooth body-composition scale and also drives a step-by-step
 * Wi-Fi and server setup over the same link, reporting everything through a ScaleResultListener.
 * onCharacteristic picks a branch by characteristic UUID: feature bits, weight records,
 * body-composition packets, user control replies and the serial number each have one, and any
 * other UUID goes to handleCommand. A weight record sets isStoredData and fills either the stored
 * or the live BleScaleData, and parseMeasurement later completes that same object, so a weight
 * record must be decoded before its composition. Wi-Fi setup starts in setWifiInfo, which splits
 * the inputs into chunk lists. handleCommand then answers each scale reply with the next frame,
 * using wifiSendIndex and sendIndex as cursors into those lists.
 */
package scale.ble.broadcast;

import android.bluetooth.BluetoothGattCharacteristic;
import android.text.TextUtils;
import android.util.Base64;

import sdk.ble.common.log.Logger;
import sdk.scale.ble.decoder.ratio.WeightRatioUtils;
import b.e.d.measure.BaseParser;
import b.e.d.measure.CommandBuilder;
import b.e.d.naming.ByteUtils;
import b.e.d.state.ScaleConfigStore;
import b.e.d.state.WifiConfigCallback;

import com.dravanex.scale.model.BleScale;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.BleUser;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.dravanex.scale.model.WSPWiFIInfo;
import com.dravanex.scale.wsp.model.recieve.UserDefinedDeleteResult;
import com.dravanex.scale.wsp.model.recieve.UserRegisterResult;
import com.dravanex.scale.wsp.model.recieve.UserVisitResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Relies on BaseParser for scale, user, mainHandler, measureState and onStatusChanged, which this
 * class uses without declaring them.
 */
public class WspDoubleDecoderImpl extends BaseParser implements BleMarker, WifiConfigCallback {
    /**
     * Kept alongside the copy passed to BaseParser; every report and every outgoing frame (through
     * onRawData) goes through it.
     */
    private ScaleResultListener callback;
    /**
     * Stored results collected by parseMeasurement; they are handed over as a copy and cleared
     * when the next live composition result arrives.
     */
    private List<ScaleMeasuredBean> measuredBeans = new ArrayList<>();
    /**
     * Filled by a weight record flagged as stored, then completed in place by the next composition
     * result while isStoredData is still true.
     */
    private BleScaleData storedData;
    private BleUser storedUser;
    /**
     * Live counterpart of storedData/storedUser, filled by a final weight record that is not
     * flagged as stored.
     */
    private BleScaleData measureData;
    private BleUser measureUser;
    private com.dravanex.scale.model.ScaleInfo deviceInfo;
    /**
     * Passed to WeightRatioUtils.realWeightRatio when decoding weight; nothing in this class
     * changes it, so the lookup always receives 4.
     */
    private int weightRatio = 4;//KG的分辨率
    /**
     * Gives parseMeasurement the ratio that scales skeletal muscle mass, lean mass and bone; like
     * weightRatio it is not changed here.
     */
    private int resistanceRatio = 4;
    /**
     * Set by each weight record from flag bit 4 and read later by parseMeasurement, so a
     * composition result is tied to the most recent weight record.
     */
    private boolean isStoredData;
    // 体成分分析支持的属性-是否支持
    private int supportWeight = 1;
    private int supportBmi = 1;
    private int supportBodyFat = 1;
    private int supportMuscle = 1;
    private int supportWater = 1;
    private int supportBone = 1;
    private int supportVisceralFat = 1;
    private int supportSubFat = 1;
    private int supportProtein = 1;
    private int supportBodyAge = 1;
    private int supportHeartRate = 1;
    private int supportBodyShape = 1;
    private int supportHeartIndex = 1;
    private int supportScore = 1;
    private int supportMethod = 1;
    private int supportLeftWeight = 1;
    private int supportResistance = 1;

    /**
     * Chunk lists built by setWifiInfo; they stay null until it succeeds.
     */
    private ArrayList<byte[]> wifiNameChunks;
    private ArrayList<byte[]> wifiPasswordChunks;
    private ArrayList<byte[]> serverUrlChunks;
    private ArrayList<byte[]> fotaUrlChunks;
    /**
     * Number of name or password chunks already sent in the current phase, which is also the
     * 1-based index in the last frame; reset to 0 by sendWifiRunnable and when the name phase
     * ends.
     */
    private int wifiSendIndex;

    /**
     * isPregnant and leftWeight persist between weight records: a record of 13 to 17 bytes does
     * not touch them, so earlier values are reported again.
     */
    private boolean isRealtime = false;
    private boolean isPregnant = false;
    private double leftWeight = 0.0d;
    /**
     * Key string from setWifiInfo, sent as the final setup frame after the last FOTA URL chunk is
     * acknowledged.
     */
    private String encryptKey;

    /**
     * Attempts left for the opening frame posted by sendWifiRunnable; reset to 3 by setWifiInfo
     * and by any reply with code 97.
     */
    private int retryCount = 3;
    /**
     * Cursor shared by the server URL and FOTA URL phases; it is reset to 0 before each phase so
     * each starts at its first chunk.
     */
    private int sendIndex = 0;

    /**
     * Holds body-composition notifications until enough have arrived to be joined into one buffer.
     */
    private ConcurrentLinkedQueue<byte[]> packetQueue = new ConcurrentLinkedQueue<>();

    /**
     * Builds deviceInfo from the scale MAC and from the config value held by the ScaleConfigStore
     * singleton at construction time.
     */
    public WspDoubleDecoderImpl(BleScale bleScale, BleUser bleUser, ScaleResultListener callback) {
        super(bleScale, bleUser, callback);
        this.callback = callback;
        this.scale = bleScale;
        deviceInfo = new com.dravanex.scale.model.ScaleInfo();
        deviceInfo.setMac(bleScale.getMac());
        deviceInfo.setConfigValue(ScaleConfigStore.getInstance().getConfig().getConfigValue());
    }

    /**
     * Makes a fresh copy of the session user, so stored and live records each carry their own
     * object. Setting the user index on the copy leaves user unchanged.
     */
    private BleUser createUser() {
        return user.copy();
    }

    /**
     * Returns the list itself, not a copy, so callers see it grow and see parseMeasurement clear
     * it.
     */
    public List<ScaleMeasuredBean> getMeasuredBeans() {
        return measuredBeans;
    }

    /**
     * Sends the next chunk of the server URL (ipOrUrl 0, code 106) or of the FOTA URL (any other
     * value, code 112) and advances sendIndex. The frame carries the chunk's 1-based position:
     * with three chunks, successive calls send chunk 0 as 1, chunk 1 as 2 and chunk 2 as 3, and a
     * fourth call only logs and returns. Each call is triggered by a scale reply handled in
     * handleCommand.
     */
    private void sendServerConfig(int ipOrUrl) {
        int cmd;
        ArrayList<byte[]> urlChunks;
        if (ipOrUrl == 0) {//配置服务器
            cmd = 106;
            urlChunks = serverUrlChunks;
            Logger.e("WspDoubleDecoderImpl", "发送设置server URL命令");
        } else {
            cmd = 112;
            urlChunks = fotaUrlChunks;
            Logger.e("WspDoubleDecoderImpl", "发送设置fota lUrl命令");
        }

        if (urlChunks == null || urlChunks.isEmpty()) {
            Logger.e("WspDoubleDecoderImpl", "构建配置服务器命令数据异常");
            return;
        }
        //检测数据包的数量-索引小标从0开始
        if (sendIndex > urlChunks.size() - 1) {
            Logger.e("WspDoubleDecoderImpl", "构建配置服务器命令条数异常");
            return;
        }
        byte[] dataMsg = urlChunks.get(sendIndex);
        int[] data = ByteUtils.bytesToInts(dataMsg);
        sendIndex++;
        // The index is incremented before the frame is built, so the value sent is 1-based and
        // also equals the count of chunks sent, which handleCommand compares with the list size.
        int sum = sendIndex;
        byte[] order = CommandBuilder.buildFrame(cmd, sum, data);
        callback.onRawData(order);
    }

    /**
     * A null value is ignored. Branches match the lower-case string form of the UUID exactly.
     * recvDataKey is used only in the user-visit reply and in handleCommand.
     */
    public void onCharacteristic(BluetoothGattCharacteristic characteristic, int recvDataKey) {
        byte[] data = characteristic.getValue();
        if (data == null) {
            return;
        }
        if (characteristic.getUuid().toString().equals("00002a9b-0000-1000-8000-00805f9b34fb")) {//Body Composition Feature
            byte[] bytes = data;
            // The four feature bytes are combined with byte 3 passed first and byte 0 last, and
            // each support flag takes one bit of the result. For example, a value of 0x0F sets
            // weight, BMI, body fat and muscle to 1 and every other flag to 0.
            long fo = ByteUtils.bytesToLong(bytes[3], bytes[2], bytes[1], bytes[0]);
            supportWeight = (int) (fo & 1);
            supportBmi = (int) ((fo >> 1) & 1);
            supportBodyFat = (int) ((fo >> 2) & 1);
            supportMuscle = (int) ((fo >> 3) & 1);
            supportWater = (int) ((fo >> 4) & 1);
            supportBone = (int) ((fo >> 5) & 1);
            supportVisceralFat = (int) ((fo >> 7) & 1);
            supportSubFat = (int) ((fo >> 8) & 1);
            supportProtein = (int) ((fo >> 18) & 1);
            supportBodyAge = (int) ((fo >> 19) & 1);
            supportHeartRate = (int) ((fo >> 20) & 1);
            supportBodyShape = (int) ((fo >> 21) & 1);
            supportHeartIndex = (int) ((fo >> 22) & 1);
            supportScore = (int) ((fo >> 23) & 1);
            supportMethod = (int) ((fo >> 24) & 1);
            supportLeftWeight = (int) ((fo >> 26) & 1);
            supportResistance = (int) ((fo >> 27) & 1);
            Logger.e("WspDoubleDecoderImpl", "人体成分支持属性回复结果=" + ByteUtils.bytesToHex(data));
            // After the feature bits are read, the listener is told that data is ready and that
            // history sync is complete, and the state moves to 5.
            callback.onDataReady();
            callback.onHistoryDataSyncComplete();
            onStatusChanged(5);
        } else if (characteristic.getUuid().toString().equals("00002a9d-0000-1000-8000-00805f9b34fb")) {//Weight Measurement
            byte[] bytes = data;
            // Flag byte bits: 4 set marks a stored record, 5 clear marks a real-time reading, 6
            // set means fat measurement has started and 7 set means heart-rate measurement has
            // started.
            isStoredData = ((bytes[0] >> 4) & 1) == 1;
            Logger.e("WspDoubleDecoderImpl", "是否是存储数据：" + isStoredData);
            isRealtime = ((bytes[0] >> 5) & 1) == 0;
            Logger.e("WspDoubleDecoderImpl", "是否是实时数据：" + isRealtime);
            boolean isMeasureFat = ((bytes[0] >> 6) & 1) == 1;
            Logger.e("WspDoubleDecoderImpl", "是否启动测脂：" + isMeasureFat);
            boolean isMeasureHeart = ((bytes[0] >> 7) & 1) == 1;
            Logger.e("WspDoubleDecoderImpl", "是否启动心率：" + isMeasureHeart);
            // If the ratio lookup returns 0, weight stays 0.0 and decoding carries on with that
            // value.
            double realWeightRatio = WeightRatioUtils.realWeightRatio(weightRatio);
            double weight = 0.0d;
            if (realWeightRatio != 0) {
                // Raw weight comes from bytes 1 and 2, with byte 2 passed first.
                int rawWeight = ByteUtils.bytesToShort(bytes[2], bytes[1]);
                weight = WeightRatioUtils.weightFromRaw(rawWeight, realWeightRatio);
            } else {
                Logger.e("WspDoubleDecoderImpl", "KG体重分辨率错误，realWeightRatio=" + realWeightRatio + "，weightRatio" + weightRatio);
            }
            // While fat or heart-rate measurement runs, the record only reports state (and, for
            // fat, a stable weight) and returns before the date, BMI or records are touched.
            if (isMeasureFat) {//测量阻抗
                callback.onStableWeight(weight);
                onStatusChanged(7);
                return;
            }
            if (isMeasureHeart) {
                onStatusChanged(8);
                return;
            }
            // The copy has the notification's length, so records shorter than 13 bytes stop here;
            // the date and BMI fields use indexes up to 12.
            byte[] realBytes = new byte[bytes.length];
            if (realBytes.length < 13) {
                return;
            }
            System.arraycopy(bytes, 0, realBytes, 0, bytes.length);
            // The pregnancy bit and left weight are read only from records of at least 18 bytes,
            // since index 17 is used. A raw left weight of 0xFF keeps the previous value; any
            // other value is scaled by 0.1, so raw 652 gives 65.2.
            if (realBytes.length > 17) {
                isPregnant = (realBytes[15] & 0x01) == 1;
                int rawLeft = ByteUtils.bytesToShort(realBytes[17], realBytes[16]);
                Logger.e("WspDoubleDecoderImpl", "左重量为：" + rawLeft);
                if (rawLeft != 0xFF) {
                    leftWeight = rawLeft * 0.1d;
                }
            }
            Logger.e("WspDoubleDecoderImpl", "isPregnantWoman=" + isPregnant + ",leftWeight=" + leftWeight);
            // Real-time readings go straight to the listener and build no record; only final
            // readings go on to the date and BMI.
            if (isRealtime) {
                onStatusChanged(6);
                callback.onRealTimeWeight(weight, isPregnant, leftWeight);
            } else {
                // BMI comes from bytes 11 and 12, scaled by 0.1, so raw 235 gives 23.5.
                int rawBmi = ByteUtils.bytesToShort(realBytes[12], realBytes[11]);
                double bmi = rawBmi * 0.1d;
                Calendar calendar = Calendar.getInstance();
                // Year comes from bytes 3 and 4, then month (1-based in the record and 0-based in
                // Calendar, hence the minus one), day, hour, minute and second from bytes 5 to 9.
                // Milliseconds keep the current time's value.
                int year = ByteUtils.bytesToShort(realBytes[4], realBytes[3]);
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, realBytes[5] - 1);
                calendar.set(Calendar.DATE, realBytes[6]);
                calendar.set(Calendar.HOUR_OF_DAY, realBytes[7]);
                calendar.set(Calendar.MINUTE, realBytes[8]);
                calendar.set(Calendar.SECOND, realBytes[9]);
                // Byte 10 is read unsigned, 0 to 255, and is later set as the index of the copied
                // user.
                int TimeZoneOffset = realBytes[10] & 0xFF;
                // The time is moved forward by the device's current zone and daylight offsets, and
                // a result later than now is replaced by the current time.
                int zone = calendar.get(Calendar.ZONE_OFFSET);
                int dst = calendar.get(Calendar.DST_OFFSET);
                calendar.add(Calendar.MILLISECOND, zone + dst);
                long currentTime = System.currentTimeMillis();
                Date date;
                if (calendar.getTimeInMillis() > currentTime) {
                    date = new Date(currentTime);
                } else {
                    date = calendar.getTime();
                }
                // Stored records go to storedData/storedUser and wait for their body composition,
                // while live records go to measureData/measureUser and report a stable weight at
                // once. In both cases buildScaleData gets the current time, which setMeasureTime
                // then replaces with the decoded date.
                if (isStoredData) {
                    storedData = buildScaleData(weight, Calendar.getInstance().getTime(), 0, 0, true);
                    storedUser = createUser();
                    storedData.setBmi(bmi);
                    storedData.setPregnantWoman(isPregnant);
                    storedData.setLeftWeight(leftWeight);
                    storedData.setMeasureTime(date);
                    storedUser.setIndex(TimeZoneOffset);
                } else {
                    measureData = buildScaleData(weight, Calendar.getInstance().getTime(), 0, 0, true);
                    measureUser = createUser();
                    measureData.setBmi(bmi);
                    measureData.setPregnantWoman(isPregnant);
                    measureData.setLeftWeight(leftWeight);
                    measureData.setMeasureTime(date);
                    measureUser.setIndex(TimeZoneOffset);
                    if (!isMeasureFat) {
                        callback.onStableWeight(weight);
                    }
                }
            }
            Logger.e("WspDoubleDecoderImpl", "体重返回数据：" + ByteUtils.bytesToHex(data));
        } else if (characteristic.getUuid().toString().equals("00002a9c-0000-1000-8000-00805f9b34fb")) {//Body Composition Measurement
            // Body composition arrives split over several notifications. When scale.isEightElectrode() is true,
            // three are joined and at least 59 bytes are required; otherwise two are joined and at
            // least 39. Packets are paired only by arrival order. A join that is too short is
            // dropped after polling, so the queue is emptied either way.
            packetQueue.offer(data);
            Logger.e("WspDoubleDecoderImpl", "人体成分返回数据：" + ByteUtils.bytesToHex(data) + "---数据包数---" + packetQueue.size());

            if (scale.isEightElectrode()) {
                if (packetQueue.size() == 3) {
                    byte[] packet1 = packetQueue.poll();
                    byte[] packet2 = packetQueue.poll();
                    byte[] packet3 = packetQueue.poll();
                    byte[] data1 = new byte[packet1.length + packet2.length + packet3.length];
                    System.arraycopy(packet1, 0, data1, 0, packet1.length);
                    System.arraycopy(packet2, 0, data1, packet1.length, packet2.length);
                    System.arraycopy(packet3, 0, data1, packet1.length + packet2.length, packet3.length);
                    if (data1.length < 59) { //判断长度是否合法
                        return;
                    }
                    // Passing true makes parseMeasurement also read the per-limb resistances at
                    // indexes 39 to 58.
                    parseMeasurement(data1, true);
                }

            } else {
                if (packetQueue.size() == 2) {
                    byte[] packet1 = packetQueue.poll();
                    byte[] packet2 = packetQueue.poll();
                    byte[] data1 = new byte[packet1.length + packet2.length];
                    System.arraycopy(packet1, 0, data1, 0, packet1.length);
                    System.arraycopy(packet2, 0, data1, packet1.length, packet2.length);
                    if (data1.length < 39) { //判断长度是否合法
                        return;
                    }
                    // Without a third packet, only the common fields up to index 38 are decoded.
                    parseMeasurement(data1, false);
                }

            }
        } else if (characteristic.getUuid().toString().equals("00002a9f-0000-1000-8000-00805f9b34fb")) {//User Control Point
            // Byte 1 selects a registration reply (0x01) or a user-visit reply (0x02), and byte 2
            // carries the outcome.
            if (data[0] == 0x20) {
                if (data[1] == 0x01) {
                    UserRegisterResult userRegisterResult = new UserRegisterResult();
                    boolean result = (data[2] == 0x01);
                    userRegisterResult.setSuccess(result);
                    // On success the session user itself, not a copy, takes the index from byte 3
                    // and is marked registered, so later createUser copies carry that index. Both
                    // outcomes report the session user's id.
                    if (result) {
                        userRegisterResult.setUserIndex(data[3] & 0xff);
                        userRegisterResult.setUserId(user.getUserId());
                        user.setIndex(data[3] & 0xff);
                        user.setRegistered(true);
                        callback.onDataReady();
                        Logger.e("WspDoubleDecoderImpl", "注册用户成功,userIndex=" + (data[3] & 0xFF));
                    } else {
                        userRegisterResult.setUserId(user.getUserId());
                        Logger.e("WspDoubleDecoderImpl", "注册用户失败，超过秤端最大用户");
                    }
                    callback.onUserRegister(userRegisterResult);

                } else if (data[1] == 0x02) {
                    UserVisitResult result = new UserVisitResult();
                    // The visit result carries the caller's key and byte 2 read unsigned; the log
                    // lists 1 as success and 4 and 5 as failures.
                    result.setKey(recvDataKey);
                    result.setResult(data[2] & 0xff);
                    callback.onUserVisit(result);
                    Logger.e("WspDoubleDecoderImpl", "用户(" + recvDataKey + ")访问结果：" + (data[2] & 0xff) + "，1-访问成功 4-访问失败(UserIndex 错误）5-访问失败（Key错误)");
                }
            }
        } else if (characteristic.getUuid().toString().equals("00002a25-0000-1000-8000-00805f9b34fb")) {//Serial Number
            String snStr = ByteUtils.bytesToString(data);
            Logger.e("WspDoubleDecoderImpl", "读取的SN=" + snStr);
            callback.onWspBowSn(snStr);
        } else {
            // Any other UUID is decoded by handleCommand from its first byte.
            handleCommand(data, recvDataKey);
        }
    }

    /**
     * Decodes a joined body-composition buffer of at least 39 bytes and completes the stored or
     * live record chosen by isStoredData. Two-byte fields pass the higher index first, as in the
     * weight record. Skeletal muscle mass, lean mass and bone use the resistanceRatio ratio, while
     * most other fields are scaled by 0.1, so raw body fat 218 gives 21.8. The matching weight
     * record must be decoded first, because the record objects are filled in place.
     */
    private void parseMeasurement(byte[] data1, boolean containerResistance) {
        double realWeightRatio = WeightRatioUtils.realWeightRatio(resistanceRatio);

        int rawBodyFat = ByteUtils.bytesToShort(data1[3], data1[2]);
        double bodyFat = rawBodyFat * 0.1d;

        Calendar calendar = Calendar.getInstance();
        // The date comes from bytes 4 to 10, with the same layout and the same future-time clamp
        // as the weight record, and it later overrides the date set from the weight record.
        int year = ByteUtils.bytesToShort(data1[5], data1[4]);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, data1[6] - 1);
        calendar.set(Calendar.DATE, data1[7]);
        calendar.set(Calendar.HOUR_OF_DAY, data1[8]);
        calendar.set(Calendar.MINUTE, data1[9]);
        calendar.set(Calendar.SECOND, data1[10]);
        int TimeZoneOffset = calendar.get(Calendar.ZONE_OFFSET);
        int dst = calendar.get(Calendar.DST_OFFSET);
        calendar.add(Calendar.MILLISECOND, TimeZoneOffset + dst);
        //校验时间戳的合理性
        long currentTime = System.currentTimeMillis();
        Date date;
        if (calendar.getTimeInMillis() > currentTime) {
            //缓存时间戳出现异常
            date = new Date(currentTime);
            Logger.e("WspDoubleDecoderImpl", "秤返回的异常时间戳：" + calendar.getTime().toString());
        } else {
            date = calendar.getTime();
        }
        Logger.e("WspDoubleDecoderImpl", "收到数据时间戳:", date.getTime());
        int bmr = ByteUtils.bytesToShort(data1[13], data1[12]);
        double rawMuscle = ByteUtils.bytesToShort(data1[15], data1[14]);
        double muscle = rawMuscle * 0.1d;
        double rawSkeletalMuscleMass = ByteUtils.bytesToShort(data1[17], data1[16]);
        double skeletalMuscleMass = rawSkeletalMuscleMass * realWeightRatio;
        double rawLbm = ByteUtils.bytesToShort(data1[19], data1[18]);
        double lbm = rawLbm * realWeightRatio;
        double rawWater = ByteUtils.bytesToShort(data1[21], data1[20]);
        double water = rawWater * 0.1d;

        int r50 = 0;
        int r500 = 0;
        // Scrambled impedance is recovered as r50 = 3 × raw500 − 1.5 × raw50 and r500 = 1.5 ×
        // raw50 − raw500, rounded half up through BigDecimal. For raw50 401 and raw500 300: r50 =
        // 900 − 601.5 = 298.5, which rounds to 299, and r500 = 601.5 − 300 = 301.5, which rounds
        // to 302.
        if (scale.isImpedanceScrambled()) {//需要解扰动
            int resistance_50 = ByteUtils.bytesToShort(data1[23], data1[22]);
            int resistance_500 = ByteUtils.bytesToShort(data1[25], data1[24]);
            Logger.e("WspDoubleDecoderImpl", " 收到阻抗resistance50=" + resistance_50 + ",resistance500=" + resistance_500);
            r50 = new BigDecimal(String.valueOf(resistance_500 * 3 - resistance_50 * 1.5)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();//精确到整数，四舍五入
            r500 = new BigDecimal(String.valueOf(resistance_50 * 1.5 - resistance_500)).setScale(0, BigDecimal.ROUND_HALF_UP).intValue();//精确到整数，四舍五入
        } else {
            r50 = ByteUtils.bytesToShort(data1[23], data1[22]);
            r500 = ByteUtils.bytesToShort(data1[25], data1[24]);
        }
        Logger.e("WspDoubleDecoderImpl", "阻抗是否扰乱:" + scale.isImpedanceScrambled() + "收到阻抗:resistance50=" + r50 + ",resistance500=" + r500);
        double rawBone = ByteUtils.bytesToShort(data1[27], data1[26]);
        double bone = rawBone * realWeightRatio;
        // Single-byte fields are read unsigned, giving 0 to 255.
        int visceralFat = data1[28] & 0xFF;
        double rawSubFat = ByteUtils.bytesToShort(data1[30], data1[29]);
        double subFat = rawSubFat * 0.1d;
        double rawProtein = ByteUtils.bytesToShort(data1[32], data1[31]);
        double protein = rawProtein * 0.1d;
        int bodyAge = data1[33] & 0xFF;
        int heartRate = data1[34] & 0xFF;
        double rawScore = ByteUtils.bytesToShort(data1[36], data1[35]);
        double score = rawScore * 0.1d;
        int bodyShape = data1[37] & 0xFF;
        double rawhearIndex = data1[38] & 0xFF;
        double heartIndex = rawhearIndex * 0.1d;
        // Stored results are queued as beans with data type 1 and are not reported yet.
        if (isStoredData) {
            fillScaleData(storedData, date, bmr, muscle, skeletalMuscleMass, lbm, water, r50, r500, bodyFat, bone, visceralFat, subFat, protein, bodyAge, heartRate, score, bodyShape, heartIndex, scale.getMethod());
            if (containerResistance) {
                setResistanceValues(storedData, data1);
            }
            ScaleMeasuredBean scaleMeasuredBean = buildMeasuredBean(storedData, storedUser);
            scaleMeasuredBean.setDataType(1);
            measuredBeans.add(scaleMeasuredBean);
            Logger.e("WspDoubleDecoderImpl", "人体成分返回存储数据：" + ByteUtils.bytesToHex(data1));
        } else {
            // A live result first flushes any queued stored results: the listener gets a new list
            // and measuredBeans is cleared, so each stored bean is handed over once.
            if (!measuredBeans.isEmpty()) {//存储数据还没有返回
                ArrayList<ScaleMeasuredBean> list = new ArrayList<>();
                list.addAll(measuredBeans);
                callback.onHistoryResults(list);
                measuredBeans.clear();
            }
            fillScaleData(measureData, date, bmr, muscle, skeletalMuscleMass, lbm, water, r50, r500, bodyFat, bone, visceralFat, subFat, protein, bodyAge, heartRate, score, bodyShape, heartIndex, scale.getMethod());
            if (containerResistance) {
                setResistanceValues(measureData, data1);
            }
            ScaleMeasuredBean scaleMeasuredBean = buildMeasuredBean(measureData, measureUser);
            scaleMeasuredBean.setDataType(1);
            // The result is reported only while measureState is not 9, and the state is set to 9
            // just before the listener is called.
            if (measureState != 9) {
                onStatusChanged(9);
                callback.onMeasureResult(scaleMeasuredBean);
            }
            Logger.e("WspDoubleDecoderImpl", "人体成分返回测量数据：" + ByteUtils.bytesToHex(data1));
        }
    }

    /**
     * Each Wi-Fi setup reply moves the sequence on by one frame. 97 answers the opening frame and
     * starts the name chunks (98), 99 acknowledges each name chunk, 101 starts the password chunks
     * (102) after the frame built with 100, and 103 acknowledges each password chunk. 105 and 107
     * run the server URL (104, 106), 111 and 113 run the FOTA URL (110, 112), and 115 answers the
     * key frame (114). Byte 2 holds the status in most replies, so those need at least three
     * bytes.
     */
    public void handleCommand(byte[] data, int recvDataKey) {
        if (data == null) {
            return;
        }
        switch (data[0]) {
            case 97:
                // Any reply to the opening frame stops the retry loop and restores the retry
                // budget, whether it reports success or not.
                retryCount = 3;
                mainHandler.removeCallbacks(sendWifiRunnable);
                if (data[2] != 0x01) {
                    onStatusChanged(21);
                    callback.onConnectionState(1243);
                    return;
                }
                sendWifiData(true);
                break;
            case 99:
                // Ignored before setWifiInfo and before the first name chunk; until wifiSendIndex
                // reaches the chunk count, each acknowledgement sends the next chunk.
                if (wifiNameChunks == null || wifiSendIndex == 0) {
                    break;
                }
                if (wifiSendIndex != wifiNameChunks.size()) {
                    sendWifiData(true);
                    break;
                }
                Logger.e("WspDoubleDecoderImpl", "发送设置wifi名字的命令完成");
                // After the last name chunk the cursor is reset, and the frame with code 100
                // announces how many password chunks follow; an empty password announces 0.
                if (wifiPasswordChunks != null) {
                    wifiSendIndex = 0;
                    byte[] cfgWifiPwd = CommandBuilder.buildFrame(100, wifiPasswordChunks.size(), new int[0]);
                    callback.onRawData(cfgWifiPwd);
                } else {
                    onStatusChanged(21);
                    callback.onConnectionState(1243);
                }
                break;
            case 101:
                if (data[2] != 0x01) {
                    onStatusChanged(21);
                    callback.onConnectionState(1243);
                    return;
                }
                // With an empty password list, sendWifiData sends one frame with index 1 and no
                // payload, which moves wifiSendIndex past the list size.
                sendWifiData(false);
                break;
            // Apart from the chunk sequence: on status 0x01 the state becomes 22 and two single
            // frames (117, then 118) are sent, with onMeasureStart between them; any other status
            // reports connection code 1240.
            case 116:
                if (data[2] != 0x01) {
                    onStatusChanged(21);
                    Logger.e("WspDoubleDecoderImpl", "秤端配网失败");
                    callback.onConnectionState(1240);
                } else {
                    Logger.e("WspDoubleDecoderImpl", "秤端配网成功");
                    onStatusChanged(22);
                    byte[] switchCmd = CommandBuilder.buildFrame(117, 1, new int[0]);
                    callback.onRawData(switchCmd);
                    callback.onMeasureStart();
                    byte[] switChWifiCmd = CommandBuilder.buildFrame(118, 1, new int[0]);
                    callback.onRawData(switChWifiCmd);
                }
                break;
            case 103:
                if (wifiPasswordChunks != null && wifiSendIndex != 0) {
                    // The greater-than test lets the empty-password case finish, since
                    // wifiSendIndex 1 against a size of 0 counts as complete. Completion resets
                    // sendIndex and announces the number of server URL chunks.
                    if (wifiSendIndex == wifiPasswordChunks.size() || wifiSendIndex > wifiPasswordChunks.size()) {
                        Logger.e("WspDoubleDecoderImpl", "发送设置wifi秘钥命令完成");
                        onStatusChanged(30);
                        sendIndex = 0;
                        byte[] cmd2 = CommandBuilder.buildFrame(104, serverUrlChunks.size(), new int[0]);
                        callback.onRawData(cmd2);
                        Logger.e("WspDoubleDecoderImpl", "启动服务器配置的命令");
                    } else {
                        sendWifiData(false);
                    }
                }
                break;
            case 105:
                if (data[2] != 0x01) {
                    Logger.e("WspDoubleDecoderImpl", "server ip设置失败");
                    onStatusChanged(31);
                    callback.onConnectionState(1243);
                } else {
                    sendServerConfig(0);
                }
                break;
            case 107:
                // Same pattern as the password phase, but using sendIndex: once it equals the
                // server URL chunk count, it is reset and the FOTA URL chunk count is announced.
                if (serverUrlChunks != null && sendIndex != 0) {
                    if (sendIndex == serverUrlChunks.size()) {
                        sendIndex = 0;//服务器配置完成
                        Logger.e("WspDoubleDecoderImpl", "serverURL数据发送完成");
                        byte[] cmd2 = CommandBuilder.buildFrame(110, fotaUrlChunks.size(), new int[0]);
                        callback.onRawData(cmd2);
                    } else {
                        sendServerConfig(0);
                    }
                }
                break;
            case 111:
                if (data[2] != 0x01) {
                    Logger.e("WspDoubleDecoderImpl", "启动fotaurl设置失败");
                    onStatusChanged(31);
                    callback.onConnectionState(1243);
                } else {
                    sendServerConfig(1);
                }
                break;
            case 113:
                // When the last FOTA URL chunk is acknowledged, the key string is converted to
                // bytes and sent in one frame built with buildRawFrame, not buildFrame.
                if (fotaUrlChunks != null && sendIndex != 0) {
                    if (sendIndex == fotaUrlChunks.size()) {
                        sendIndex = 0;//服务器配置完成
                        Logger.e("WspDoubleDecoderImpl", "fotaurl数据发送完成");
                        //发送加密密钥
                        byte[] keyData = ByteUtils.stringToBytes(encryptKey);
                        byte[] encrypt = CommandBuilder.buildRawFrame(114, 1, ByteUtils.bytesToInts(keyData));
                        callback.onRawData(encrypt);
                    } else {
                        sendServerConfig(1);
                    }
                }
                break;
            // Only reports whether the scale is connected to Wi-Fi; the setup state is left
            // unchanged.
            case 119:
                if (data[2] != 0x01) {
                    Logger.e("WspDoubleDecoderImpl", "秤端与wifi未连接");
                } else {
                    Logger.e("WspDoubleDecoderImpl", "秤端与wifi已连接");
                }
                callback.onWifiConnectStatus(data[2] == 0x01);
                break;
            case 115:
                if (data[2] != 0x01) {
                    Logger.e("WspDoubleDecoderImpl", "加密密钥设置失败");
                    onStatusChanged(31);
                    callback.onConnectionState(1243);
                } else {
                    // Status 0x01 here ends setup and moves the state to 32.
                    onStatusChanged(32);
                    Logger.e("WspDoubleDecoderImpl", "加密密钥设置成功");
                    Logger.e("WspDoubleDecoderImpl", "WIFI服务器配置完成");
                }
                break;
            //-------------------------------------自定义协议-------------------------------------//
            case 32://自定义协议返回指令
                if (data[1] == 3) {//APP下发重量单位的回复
                    Logger.e("WspDoubleDecoderImpl", "秤体改变单位数据返回，weightUnit=" + (data[2] & 0xFF));
                } else if (data[1] == 4) {
                    Logger.e("WspDoubleDecoderImpl", "OTA 升级结果：" + data[2] + ",0 未执行，1 已执OWs行");
                } else if (data[1] == 5) {
                    boolean result = data[2] == 0;
                    Logger.e("WspDoubleDecoderImpl", "自定义协议删除用户，result=" + result);
                    UserDefinedDeleteResult userDefinedDeleteResult = new UserDefinedDeleteResult();
                    userDefinedDeleteResult.setSuccess(result);
                    callback.onUserDefinedDelete(userDefinedDeleteResult);
                } else if (data[1] == 6) {
                    Logger.e("WspDoubleDecoderImpl", "自定义协议通知秤延迟息屏时间，result=" + data[2] + ", 0为成功，1为失败");
                } else if (data[1] == 7) {
                    Logger.e("WspDoubleDecoderImpl", "自定义更新用户测量最新数据，result=" + data[2] + ", 0为成功，1为失败");
                } else if (data[1] == 8) {
                    Logger.e("WspDoubleDecoderImpl", "自定义APP设置秤端位置信息，result=" + data[2] + ", 0为成功，1为失败");
                    boolean isSuccess = data[2] == 0;
                    callback.onWspBowLocation(isSuccess);
                } else if (data[1] == 9) {
                    Logger.e("WspDoubleDecoderImpl", "自定义APP设置秤端用户名，result=" + data[2] + ", 0为成功，1为失败");
                } else if (data[1] == 10) {
                    Logger.e("WspDoubleDecoderImpl", "自定义APP设置/读取秤端控制显示指标，回复的指标为=" + ByteUtils.bytesToShort(data[3], data[2]));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing; decoding runs through onCharacteristic.
     */
    @Override
    public void onNotify(UUID characteristicUUID, byte[] data) {

    }

    /**
     * Validates the setup parameters, stores them as chunk lists and starts the setup sequence; on
     * the first failed check it sets an error state and returns false. A null name, a name over 32
     * characters, a password over 64 bytes after conversion, or an empty server URL, FOTA URL or
     * key each stop it, while an empty password is accepted. On success it resets sendIndex and
     * retryCount, removes any pending retry, sets the state to 20 and posts sendWifiRunnable.
     */
    public boolean setWifiInfo(WSPWiFIInfo wifiInfo) {
        //获取参数：wifi的名称、密码、服务器地址、fota升级url、加密密钥
        String wifiName;
        String wifiPassword;
        String serverUrl;
        String fotaUrl;
        String encrypt;
        wifiName = wifiInfo.getSsid();
        wifiPassword = wifiInfo.getPassword();
        serverUrl = wifiInfo.getServerUrl();
        fotaUrl = wifiInfo.getFotaUrl();
        encrypt = wifiInfo.getEncryptKey();
        Logger.e("WspDoubleDecoderImpl", "设置的wifi名称为：" + wifiName + "，密码为：******" + ",serverUrl:" + serverUrl + ",fotaUrl:" + fotaUrl);
        if (wifiName == null) {
            Logger.e("WspDoubleDecoderImpl", "WIFI名称为空，不能设置");
            onStatusChanged(201);
            return false;
        }
        byte[] cfgWifiPwd;
        if (TextUtils.isEmpty(wifiPassword)) {
            cfgWifiPwd = new byte[0];
        } else {
            cfgWifiPwd = ByteUtils.stringToBytes(wifiPassword);
        }
        // The name is Base64-encoded without line breaks before conversion, so the chunks carry
        // the encoded text, while the 32-character limit is checked on the original SSID.
        byte[] wifiNameBytes = ByteUtils.stringToBytes(Base64.encodeToString(wifiName.getBytes(), Base64.NO_WRAP));
        if (wifiInfo.getSsid().length() > 32) {
            Logger.e("WspDoubleDecoderImpl", "WIFI名称超过32位");
            onStatusChanged(201);
            return false;
        }
        if (cfgWifiPwd.length > 64) {
            Logger.e("WspDoubleDecoderImpl", "WIFI密钥超过64位");
            onStatusChanged(202);
            return false;
        }
        if (TextUtils.isEmpty(serverUrl)) {
            Logger.e("WspDoubleDecoderImpl", "WIFI配置服务器地址为空");
            onStatusChanged(26);
            return false;
        }
        if (TextUtils.isEmpty(fotaUrl)) {
            Logger.e("WspDoubleDecoderImpl", "WIFI配置OTA地址为空");
            onStatusChanged(28);
            return false;
        }
        if (TextUtils.isEmpty(encrypt)) {
            Logger.e("WspDoubleDecoderImpl", "WIFI配置加密密钥为空");
            onStatusChanged(29);
            return false;
        }
        // Name, password and URLs are each cut by ByteUtils.splitChunks; an empty password becomes
        // an empty list rather than null, and the password phase handles that list.
        ArrayList<byte[]> wifiNameBytesList = ByteUtils.splitChunks(wifiNameBytes, 16, 16);
        ArrayList<byte[]> wifiPwdBytesList;
        if (cfgWifiPwd.length > 0) {
            wifiPwdBytesList = ByteUtils.splitChunks(cfgWifiPwd, 16, 16);
        } else {
            wifiPwdBytesList = new ArrayList<>();
        }
        wifiNameChunks = wifiNameBytesList;
        wifiPasswordChunks = wifiPwdBytesList;
        encryptKey = encrypt;
        //拆分组包
        byte[] serverUrlBytes = ByteUtils.stringToBytes(serverUrl);
        byte[] fotaUrlBytes = ByteUtils.stringToBytes(fotaUrl);
        ArrayList<byte[]> serverUrlBytesList = ByteUtils.splitChunks(serverUrlBytes, 16, 16);
        ArrayList<byte[]> fotaUrlBytesList = ByteUtils.splitChunks(fotaUrlBytes, 16, 16);
        serverUrlChunks = serverUrlBytesList;
        fotaUrlChunks = fotaUrlBytesList;
        sendIndex = 0;
        retryCount = 3;
        // Removing any queued run before posting keeps a single retry loop running when setup is
        // restarted.
        mainHandler.removeCallbacks(sendWifiRunnable);
        onStatusChanged(20);
        //开始配置wifi
        mainHandler.post(sendWifiRunnable);
        return true;
    }

    /**
     * Sends the opening frame (code 96, carrying the name chunk count) and reposts itself every
     * 2000 ms until a reply with code 97 removes it. With retryCount at 3 it sends at most three
     * times; the fourth run reports connection code 1242, sets state 21 and stops reposting.
     */
    private Runnable sendWifiRunnable = new Runnable() {
        @Override
        public void run() {
            if (retryCount <= 0) {
                Logger.w("WspDoubleDecoderImpl", "已经发送了三次启动wifi配网的命令了");
                callback.onConnectionState(1242);
                onStatusChanged(21);
            } else {
                wifiSendIndex = 0;
                byte[] openWifiCmd = CommandBuilder.buildFrame(96, wifiNameChunks.size(), new int[0]);
                callback.onRawData(openWifiCmd);
                retryCount--;
                Logger.e("WspDoubleDecoderImpl", "发送开启wifi配网命令");
                mainHandler.postDelayed(sendWifiRunnable, 2000L);
            }
        }
    };

    /**
     * Sends the next name chunk (code 98) or password chunk (code 102) with its 1-based position
     * and advances wifiSendIndex. An empty list still sends one frame with the advanced index and
     * no payload, while a non-empty list already past its end sends nothing.
     */
    private void sendWifiData(boolean isWifiNameConfigFlag) {
        int cmd;
        ArrayList<byte[]> chunks;
        if (isWifiNameConfigFlag) {
            cmd = 98;
            chunks = wifiNameChunks;
            Logger.e("WspDoubleDecoderImpl", "发送设置wifi名称命令");
        } else {
            cmd = 102;
            chunks = wifiPasswordChunks;
            Logger.e("WspDoubleDecoderImpl", "发送设置wifi密码命令");
        }
        if (chunks == null) {
            Logger.e("WspDoubleDecoderImpl", "构建WIFI配网命令数据异常");
            return;
        }
        byte[] order;
        if (!chunks.isEmpty()) {
            if (wifiSendIndex > chunks.size() - 1) {
                Logger.e("WspDoubleDecoderImpl", "构建WIFI配网命令条数异常");
                return;
            }
            byte[] data = chunks.get(wifiSendIndex);
            wifiSendIndex++;
            int temp = wifiSendIndex;
            int[] ss = ByteUtils.bytesToInts(data);
            order = CommandBuilder.buildFrame(cmd, temp, ss);
        } else {
            wifiSendIndex++;
            int ss = wifiSendIndex;
            order = CommandBuilder.buildFrame(cmd, ss, new int[0]);
        }
        callback.onRawData(order);
    }

    /**
     * Reads ten values from indexes 39 to 58 in pairs, higher index first, each scaled by 0.1 (raw
     * 4521 gives 452.1), and sets them on the record; buffers under 59 bytes are logged and get no
     * values.
     */
    private void setResistanceValues(BleScaleData data, byte[] realBytes) {
        if (realBytes.length < 59) {
            Logger.e("WspDoubleDecoderImpl", "八电极收到的数据有误");
            return;
        }
        double rawLf20 = ByteUtils.bytesToShort(realBytes[40], realBytes[39]);
        double lf20 = rawLf20 * 0.1d;
        double rawlf100 = ByteUtils.bytesToShort(realBytes[42], realBytes[41]);
        double lf100 = rawlf100 * 0.1d;

        double rawrf20 = ByteUtils.bytesToShort(realBytes[44], realBytes[43]);
        double rf20 = rawrf20 * 0.1d;
        double rawrf100 = ByteUtils.bytesToShort(realBytes[46], realBytes[45]);
        double rf100 = rawrf100 * 0.1d;

        double rawlh20 = ByteUtils.bytesToShort(realBytes[48], realBytes[47]);
        double lh20 = rawlh20 * 0.1d;
        double rawlh100 = ByteUtils.bytesToShort(realBytes[50], realBytes[49]);
        double lh100 = rawlh100 * 0.1d;

        double rawrh20 = ByteUtils.bytesToShort(realBytes[52], realBytes[51]);
        double rh20 = rawrh20 * 0.1d;
        double rawrh100 = ByteUtils.bytesToShort(realBytes[54], realBytes[53]);
        double rh100 = rawrh100 * 0.1d;

        double rawt20 = ByteUtils.bytesToShort(realBytes[56], realBytes[55]);
        double t20 = rawt20 * 0.1d;
        double rawt100 = ByteUtils.bytesToShort(realBytes[58], realBytes[57]);
        double t100 = rawt100 * 0.1d;

        data.setResistanceLF20(lf20);
        data.setResistanceLF100(lf100);
        data.setResistanceRF20(rf20);
        data.setResistanceRF100(rf100);
        data.setResistanceLH20(lh20);
        data.setResistanceLH100(lh100);
        data.setResistanceRH20(rh20);
        data.setResistanceRH100(rh100);
        data.setResistanceT20(t20);
        data.setResistanceT100(t100);
    }

    /**
     * Copies the decoded composition values onto a record and replaces the measure time from the
     * weight record with the composition date.
     */
    private void fillScaleData(BleScaleData data, Date date, int bmr, double muscle, double skeletalMuscleMass, double lbm,
                               double water, int r50, int r500, double bodyFat, double bone, int visceralFat,
                               double subFat, double protein, int bodyAge, int heartRate, double score,
                               int bodyShape, double heartIndex, int method) {
        data.setBodyfat(bodyFat);
        data.setMeasureTime(date);
        data.setBmr(bmr);
        data.setMuscle(muscle);
        data.setMuscleMass(skeletalMuscleMass);
        data.setLbm(lbm);
        data.setWater(water);
        data.setTrueResistance50(r50);
        data.setTrueResistance500(r500);
        //当体脂率为0时，阻抗给0
        if (bodyFat == 0) {
            r50 = 0;
            r500 = 0;
        }
        data.setResistance50(r50);
        data.setResistance500(r500);
        data.setBone(bone);
        data.setVisfat(visceralFat);
        data.setSubfat(subFat);
        data.setProtein(protein);
        data.setBodyAge(bodyAge);
        data.setHeartRate(heartRate);
        data.setScore(score);
        data.setBodyShape(bodyShape);
        data.setHeartIndex(heartIndex);
        data.setMethod(method);
    }
}
