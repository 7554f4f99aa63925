// Stand-in for the scale itself (test scope): builds and sends what a scale sends.
package com.dravanex.scale.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanSettings;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Stand-in for the scale itself (no scale hardware here): builds what a scale sends, from the
 * frame layouts that the project's decoders read, for a weight (kg) and impedance (ohm) given as
 * input. Advertisements of the broadcast scales (types 121, 123, 124, 125 and the legacy 122 one),
 * the WSP GATT notifications (weight, body composition, user control point, serial number, Wi-Fi
 * replies) and the frames of the Wi-Fi scale protocol. It computes no decoded result.
 * It sends them the way a scale would reach the phone, through Robolectric's Bluetooth shadows:
 * advertisements to every running BLE scan, and a GATT server (the WSP services) whose
 * notifications, reads and writes reach the app's own GATT callback.
 */
public class ScaleStandIn {
    public static final int COMPANY = 0xFFFF;

    public final byte[] mac;          // the scale's MAC, 6 bytes
    public final String internalModel; // four hex digits
    public double weightKg;
    public int impedance;
    public int sequence = 1;

    public ScaleStandIn(String mac, String internalModel, double weightKg, int impedance) {
        String[] parts = mac.split(":");
        this.mac = new byte[6];
        for (int i = 0; i < 6; i++) {
            this.mac[i] = (byte) Integer.parseInt(parts[i], 16);
        }
        this.internalModel = internalModel;
        this.weightKg = weightKg;
        this.impedance = impedance;
    }

    // ---------------------------------------------------------------- broadcast scales

    /** Type 121 manufacturer payload: state 1 weighing, 2 impedance, 3 done. */
    public byte[] payload121(boolean steady, int state) {
        int w = centi(weightKg);
        int model = Integer.parseInt(internalModel, 16);
        byte[] p = new byte[17];
        p[0] = (byte) (w >> 8);
        p[1] = (byte) w;
        p[2] = (byte) (impedance >> 8);
        p[3] = (byte) impedance;
        p[4] = (byte) sequence;
        p[5] = 0x11;
        p[6] = (byte) (0x80 | (steady ? 1 : 0) | (state << 1));
        System.arraycopy(mac, 0, p, 7, 6);
        p[13] = (byte) model;
        p[14] = (byte) (model >> 8);
        return p;
    }

    /** Whole advertisement of a type 121 scale ("QN-S3"). */
    public byte[] advert121(boolean steady, int state) {
        return concat(new byte[]{0x02, 0x01, 0x06, 0x06, 0x09, 'Q', 'N', '-', 'S', '3'},
                manufacturer(payload121(steady, state)));
    }

    /** Type 123 advertisement (kitchen scale, "KitchenScale"); unit 1 = lb. */
    public byte[] advert123(boolean steady, int state, int unit) {
        byte[] a = new byte[17];
        a[0] = 16;
        a[1] = (byte) 0xFF;
        a[2] = 0x7A;
        a[3] = 0x5F;
        System.arraycopy(mac, 3, a, 4, 3);
        a[7] = (byte) sequence;
        modelAt(a, 8);
        fillWeight(a, steady, state, unit);
        return concat(a, name("KitchenScale"));
    }

    /** Type 125 advertisement (one-to-one kitchen scale) echoing the paired phone's MAC tail. */
    public byte[] advert125(boolean steady, int state, int unit, String phoneMacTail) {
        byte[] a = new byte[27];
        a[0] = 26;
        a[1] = (byte) 0xFF;
        a[2] = (byte) 0xA8;
        a[3] = 0x01;
        System.arraycopy(mac, 3, a, 4, 3);
        a[7] = 0x7A;
        a[8] = 0x60;
        a[9] = (byte) sequence;
        fillWeight(a, steady, state, unit);
        for (int i = 0; i < 3; i++) {
            a[15 + i] = (byte) Integer.parseInt(phoneMacTail.substring(2 * i, 2 * i + 2), 16);
        }
        modelAt(a, 22);
        return concat(a, name("KitchenScale"));
    }

    /**
     * QS1 (type 124) manufacturer payload. historyLeft 0 = a live frame, else a stored record
     * (index, records left including this one) measured at measureTimeMs.
     */
    public byte[] payload124(String phoneMacTail, boolean steady, int state, int historyIndex, int historyLeft, long measureTimeMs) {
        int w = centi(weightKg);
        int model = Integer.parseInt(internalModel, 16);
        byte[] p = new byte[24];
        p[0] = (byte) 0xAA;
        p[1] = (byte) 0xBB;
        for (int i = 0; i < 3; i++) {
            p[2 + i] = (byte) Integer.parseInt(phoneMacTail.substring(2 * i, 2 * i + 2), 16);
        }
        p[5] = (byte) (w >> 8);
        p[6] = (byte) w;
        p[7] = (byte) (impedance >> 8);
        p[8] = (byte) impedance;
        p[9] = (byte) sequence;
        p[10] = (byte) ((steady ? 1 : 0) | (state << 1) | (historyLeft > 0 ? 0x10 : 0));
        p[11] = 0x11;
        p[12] = (byte) historyIndex;
        p[13] = (byte) historyLeft;
        long seconds = measureTimeMs / 1000 - 946656000L;
        for (int i = 0; i < 4; i++) {
            p[14 + i] = (byte) (seconds >> (8 * i));
        }
        p[20] = (byte) model;
        p[21] = (byte) (model >> 8);
        return p;
    }

    /** Whole QS1 advertisement: flags, manufacturer data, name "QS1". */
    public byte[] advert124(byte[] payload) {
        return concat(new byte[]{0x02, 0x01, 0x06}, manufacturer(payload), name("QS1"));
    }

    /** Legacy (type 122, "OKOK") advertisement: impedance in tens of ohms. */
    public byte[] advertLegacy(boolean steady, int state, int unit) {
        int w = centi(weightKg);
        byte[] a = new byte[17];
        a[0] = 16;
        a[1] = (byte) 0xFF;
        a[2] = (byte) 0xAA;
        a[3] = 0x75;
        a[4] = (byte) sequence;
        a[5] = (byte) (w >> 8);
        a[6] = (byte) w;
        a[7] = (byte) (impedance / 10);
        modelAt(a, 8);
        a[10] = (byte) ((steady ? 1 : 0) | (state << 1) | (unit << 3));
        return concat(a, name("OKOK"));
    }

    /** Advertisement of a GATT scale: 16-bit service UUID and manufacturer data (model first). */
    public byte[] advertGatt(String name, int service16) {
        byte[] payload = new byte[14];
        payload[0] = (byte) (Integer.parseInt(internalModel, 16) >> 8);
        payload[1] = (byte) Integer.parseInt(internalModel, 16);
        System.arraycopy(mac, 0, payload, 2, 6);
        return concat(new byte[]{0x02, 0x01, 0x06, 0x03, 0x03, (byte) service16, (byte) (service16 >> 8)},
                manufacturer(payload), name(name));
    }

    // ---------------------------------------------------------------- WSP (GATT) scale

    /** 2a9d weight measurement: live (no flags) or final/stored with time, user index and BMI. */
    public byte[] wspWeight(boolean live, boolean stored, Calendar time, int userIndex, double bmi) {
        int raw = (int) Math.round(weightKg / 0.05);
        byte flags = (byte) ((live ? 0 : 0x20) | (stored ? 0x10 : 0));
        byte[] f = new byte[13];
        f[0] = flags;
        f[1] = (byte) raw;
        f[2] = (byte) (raw >> 8);
        putTime(f, 3, time);
        f[10] = (byte) userIndex;
        int b = (int) Math.round(bmi * 10);
        f[11] = (byte) b;
        f[12] = (byte) (b >> 8);
        return f;
    }

    /**
     * 2a9c body composition in two notifications (39 bytes): the scale's own results, with the
     * impedances sent as they are.
     */
    public byte[][] wspBody(Calendar time, double bodyFat, int bmr, double muscle, double water, double bone,
                            int visfat, double protein, int bodyAge, double score, int bodyShape) {
        byte[] f = new byte[39];
        le16(f, 2, (int) Math.round(bodyFat * 10));
        putTime(f, 4, time);
        le16(f, 12, bmr);
        le16(f, 14, (int) Math.round(muscle * 10));
        le16(f, 16, (int) Math.round(weightKg * 0.4 / 0.05));
        le16(f, 18, (int) Math.round(weightKg * (1 - bodyFat / 100) / 0.05));
        le16(f, 20, (int) Math.round(water * 10));
        le16(f, 22, impedance);
        le16(f, 24, impedance - 50);
        le16(f, 26, (int) Math.round(bone / 0.05));
        f[28] = (byte) visfat;
        le16(f, 29, (int) Math.round(bodyFat * 0.8 * 10));
        le16(f, 31, (int) Math.round(protein * 10));
        f[33] = (byte) bodyAge;
        le16(f, 35, (int) Math.round(score * 10));
        f[37] = (byte) bodyShape;
        byte[] a = new byte[20];
        byte[] b = new byte[19];
        System.arraycopy(f, 0, a, 0, 20);
        System.arraycopy(f, 20, b, 0, 19);
        return new byte[][]{a, b};
    }

    /** 2a9f user control point reply: op 1 register, 2 visit; result 1 = success. */
    public static byte[] wspControlPoint(int op, int result, int userIndex) {
        return new byte[]{0x20, (byte) op, (byte) result, (byte) userIndex};
    }

    /** A Wi-Fi/server provisioning reply (97..119) or custom reply (32). */
    public static byte[] wspReply(int cmd, int result) {
        return new byte[]{(byte) cmd, 3, (byte) result};
    }

    // ---------------------------------------------------------------- Wi-Fi scale protocol

    /** 0x12 scale info: capability byte 10 (bit0 ratio 100, bit1 fat, bit2 impedance). */
    public static byte[] wifiScaleInfo(int model, int capabilities) {
        return frame(0x12, model, 0, 0, 0, 0, 0, 0, 1, capabilities, 1, 0, 0);
    }

    /** 0x10 weight: kind 0 live, 1 final with impedances, 2 final with heart rate. */
    public byte[] wifiWeight(int model, int kind, int heartRate) {
        int w = (int) Math.round(weightKg * 100);
        return frame(0x10, model, w >> 8, w, kind, impedance >> 8, impedance, (impedance - 50) >> 8, impedance - 50, heartRate);
    }

    /** 0x23 offline record: index, total, time, weight, two impedances. */
    public byte[] wifiStored(int model, int index, int total, long measureTimeMs) {
        long seconds = measureTimeMs / 1000 - 946656000L;
        int w = (int) Math.round(weightKg * 100);
        return frame(0x23, model, index, total, (int) seconds, (int) (seconds >> 8), (int) (seconds >> 16), (int) (seconds >> 24),
                w >> 8, w, impedance >> 8, impedance, (impedance - 50) >> 8, impedance - 50);
    }

    /**
     * Readings the scale took while no phone was connected ({kg, time in ms}), kept until it sends
     * them as 0x23 records (wifiStoredRecords).
     */
    public final java.util.List<double[]> stored = new java.util.ArrayList<>();

    /** The stored readings as 0x23 records, index 1..total in the order taken; the memory is then empty. */
    public java.util.List<byte[]> wifiStoredRecords(int model) {
        java.util.List<byte[]> records = new java.util.ArrayList<>();
        double kg = weightKg;
        for (double[] reading : stored) {
            weightKg = reading[0];
            records.add(wifiStored(model, records.size() + 1, stored.size(), (long) reading[1]));
        }
        weightKg = kg;
        stored.clear();
        return records;
    }

    /** cmd, total length, model, data..., checksum (the layout CommandBuilder also writes). */
    public static byte[] frame(int cmd, int model, int... data) {
        byte[] f = new byte[data.length + 4];
        f[0] = (byte) cmd;
        f[1] = (byte) f.length;
        f[2] = (byte) model;
        for (int i = 0; i < data.length; i++) {
            f[3 + i] = (byte) data[i];
        }
        for (int i = 0; i < f.length - 1; i++) {
            f[f.length - 1] += f[i];
        }
        return f;
    }

    // ---------------------------------------------------------------- radio (Robolectric)

    public String macString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            sb.append(i == 0 ? "" : ":").append(String.format("%02X", mac[i]));
        }
        return sb.toString();
    }

    public BluetoothDevice device() {
        return BluetoothAdapter.getDefaultAdapter().getRemoteDevice(macString());
    }

    /** Sends one advertisement to every BLE scan running on the phone. */
    public void advertise(byte[] advert) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        android.bluetooth.le.ScanResult result = new android.bluetooth.le.ScanResult(device(),
                ScanRecord.parseFromBytes(advert), -55, SystemClock.elapsedRealtimeNanos());
        for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
    }

    private BluetoothGatt gatt;
    private final java.util.Map<String, BluetoothGattCharacteristic> characteristics = new java.util.HashMap<>();

    private static UUID uuid(String short16) {
        return UUID.fromString("0000" + short16 + "-0000-1000-8000-00805f9b34fb");
    }

    /** A WSP scale: time, user data, weight, body composition and device information services. */
    public static final String[][] WSP_SERVICES = {
            {"1805", "2a2b", "fff1", "fff2"},
            {"181c", "2a9f", "2a8c", "2a8e", "2a85", "2a80", "2aff"},
            {"181d", "2a9d", "2a9e"},
            {"181b", "2a9c", "2a9b", "ffe1", "ffe2"},
            {"180a", "2a25"}};
    /** A scale of the frame protocol: notify fff1, write fff2. */
    public static final String[][] PROTOCOL_SERVICES = {{"fff0", "fff1", "fff2"}};

    /**
     * Accepts the app's GATT connection with the given services (first entry of each row the
     * service, then its characteristics), then reports the link up.
     */
    public void acceptConnection(String[][] services) {
        BluetoothDevice device = device();
        java.util.List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
        gatt = gatts.get(gatts.size() - 1);
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        for (String[] def : services) {
            BluetoothGattService service = new BluetoothGattService(uuid(def[0]), BluetoothGattService.SERVICE_TYPE_PRIMARY);
            for (int i = 1; i < def.length; i++) {
                int props = def[i].equals("2a9f") || def[i].equals("2a9d") || def[i].equals("2a9c")
                        ? BluetoothGattCharacteristic.PROPERTY_INDICATE : BluetoothGattCharacteristic.PROPERTY_NOTIFY;
                BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(uuid(def[i]),
                        props | BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE,
                        BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
                ch.addDescriptor(new BluetoothGattDescriptor(uuid("2902"),
                        BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
                service.addCharacteristic(ch);
                shadow.allowCharacteristicNotification(ch);
                characteristics.put(def[i], ch);
            }
            shadow.addDiscoverableService(service);
        }
        shadow.notifyConnection(macString());
    }

    /** Sends a notification (or indication) on a characteristic, e.g. "2a9d". */
    public void notify(String short16, byte[] value) {
        BluetoothGattCharacteristic ch = characteristics.get(short16);
        ch.setValue(value);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, ch);
    }

    /** Answers the app's read of a characteristic with the value. */
    public void answerRead(String short16, byte[] value) {
        BluetoothGattCharacteristic ch = characteristics.get(short16);
        ch.setValue(value);
        shadowOf(gatt).readIncomingCharacteristic(ch);
    }

    /** Completes the app's pending write on a characteristic; returns what the app wrote. */
    public byte[] acceptWrite(String short16) {
        BluetoothGattCharacteristic ch = characteristics.get(short16);
        shadowOf(gatt).writeIncomingCharacteristic(ch);
        return ch.getValue();
    }

    // ---------------------------------------------------------------- helpers

    private void fillWeight(byte[] a, boolean steady, int state, int unit) {
        int w = centi(weightKg);
        a[10] = (byte) ((unit << 4) | 0x07 | (steady ? 0x08 : 0));
        a[11] = (byte) (w >> 8);
        a[12] = (byte) w;
        a[13] = 1;
        a[14] = (byte) state;
    }

    private void modelAt(byte[] a, int index) {
        int model = Integer.parseInt(internalModel, 16);
        a[index] = (byte) (model >> 8);
        a[index + 1] = (byte) model;
    }

    private static int centi(double kg) {
        return (int) Math.round(kg * 100);
    }

    private static void le16(byte[] f, int index, int value) {
        f[index] = (byte) value;
        f[index + 1] = (byte) (value >> 8);
    }

    private static void putTime(byte[] f, int index, Calendar time) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.setTimeInMillis(time.getTimeInMillis());
        le16(f, index, utc.get(Calendar.YEAR));
        f[index + 2] = (byte) (utc.get(Calendar.MONTH) + 1);
        f[index + 3] = (byte) utc.get(Calendar.DAY_OF_MONTH);
        f[index + 4] = (byte) utc.get(Calendar.HOUR_OF_DAY);
        f[index + 5] = (byte) utc.get(Calendar.MINUTE);
        f[index + 6] = (byte) utc.get(Calendar.SECOND);
    }

    private static byte[] manufacturer(byte[] payload) {
        byte[] m = new byte[payload.length + 4];
        m[0] = (byte) (payload.length + 3);
        m[1] = (byte) 0xFF;
        m[2] = (byte) COMPANY;
        m[3] = (byte) (COMPANY >> 8);
        System.arraycopy(payload, 0, m, 4, payload.length);
        return m;
    }

    private static byte[] name(String name) {
        byte[] m = new byte[name.length() + 2];
        m[0] = (byte) (name.length() + 1);
        m[1] = 0x09;
        System.arraycopy(name.getBytes(), 0, m, 2, name.length());
        return m;
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            out.write(p, 0, p.length);
        }
        return out.toByteArray();
    }
}
