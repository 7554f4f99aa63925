package com.dravanex.scale.model;

import java.util.Date;

/**
 * One advertisement of a broadcast scale, read by scale type. Weights are big-endian in 0.01 kg,
 * impedances big-endian in ohms. Layouts (byte offsets):
 * <pre>
 * 121 (and 120), manufacturer payload, 17 bytes:
 *   0-1 weight, 2-3 impedance, 4 sequence, 5 frame count (high nibble) / index (low nibble),
 *   6 flags: bit7 broadcast-all, bit0 steady, bits1-2 state, bit3 unit;
 *   7-12 scale MAC, 13-14 internal model (low byte first), 15-16 reserved
 * 123, whole advertisement, 17 bytes:
 *   0 length, 1 0xFF, 2-3 7A 5F, 4-6 scale MAC tail, 7 sequence, 8-9 internal model,
 *   10 unit (high nibble) / flags (bit0 user, bit1 weight, bit2 unit, bit3 steady),
 *   11-12 weight, 13 frame index, 14 state, 15-16 reserved
 * 125, whole advertisement, 27 bytes:
 *   as 123 except 2-3 company id, 7-8 7A 60, 9 sequence, 15-17 MAC tail of the paired phone
 *   (FF FF FF = open to any phone), 22-23 internal model
 * 124 (QS1), manufacturer payload, 24 bytes:
 *   0-1 AA BB (protocol 0) or AA CC (protocol 1), 2-4 MAC tail of the paired phone, 5-6 weight,
 *   7-8 impedance, 9 sequence, 10 flags: bit0 steady, bits1-2 state, bit3 unit, bit4 history;
 *   11 frame count / index, 12 history index, 13 history records left (this one included),
 *   14-17 measure time (seconds since 2000-01-01 00:00 UTC+8, low byte first),
 *   20-21 internal model (low byte first)
 * </pre>
 */
public class BaseBroadcastData {
    private static final long EPOCH_2000_UTC8 = 946656000L;

    private int protocolType;
    private double weight;
    private int impedance;
    private int sequence;
    private int state;
    private int frameCount;
    private int frameIndex;
    private boolean steady;
    private boolean hasUser;
    private boolean hasWeight;
    private boolean hasUnit;
    private String mac = "";
    private boolean history;
    private int historyIndex;
    private int historyTotal;
    private Date measureTime;

    /**
     * Null when the bytes are too short or not of the given type.
     */
    public static BaseBroadcastData parse(byte[] data, int type) {
        if (data == null) {
            return null;
        }
        BaseBroadcastData d = new BaseBroadcastData();
        switch (type) {
            case 120:
            case 121:
                if (data.length < 17) {
                    return null;
                }
                d.weight = u16(data, 0) / 100.0;
                d.impedance = u16(data, 2);
                d.sequence = data[4] & 0xff;
                d.frameCount = (data[5] >> 4) & 0x0f;
                d.frameIndex = data[5] & 0x0f;
                d.readFlags(data[6]);
                d.mac = hex(data, 7, 6);
                return d;
            case 123:
            case 125:
                if (data.length < (type == 123 ? 17 : 27)) {
                    return null;
                }
                int flags = data[10] & 0x0f;
                d.hasUser = (flags & 1) == 1;
                d.hasWeight = ((flags >> 1) & 1) == 1;
                d.hasUnit = ((flags >> 2) & 1) == 1;
                d.steady = ((flags >> 3) & 1) == 1;
                d.weight = u16(data, 11) / 100.0;
                d.frameIndex = data[13] & 0xff;
                d.state = data[14] & 0xff;
                d.sequence = data[type == 123 ? 7 : 9] & 0xff;
                d.mac = type == 123 ? hex(data, 4, 3) : hex(data, 15, 3);
                return d;
            case 124:
                if (data.length < 24 || (data[0] & 0xff) != 0xAA) {
                    return null;
                }
                d.protocolType = (data[1] & 0xff) == 0xCC ? 1 : 0;
                d.mac = hex(data, 2, 3);
                d.weight = u16(data, 5) / 100.0;
                d.impedance = u16(data, 7);
                d.sequence = data[9] & 0xff;
                d.readFlags(data[10]);
                d.history = ((data[10] >> 4) & 1) == 1;
                d.frameCount = (data[11] >> 4) & 0x0f;
                d.frameIndex = data[11] & 0x0f;
                d.historyIndex = data[12] & 0xff;
                d.historyTotal = data[13] & 0xff;
                long seconds = 0;
                for (int i = 0; i < 4; i++) {
                    seconds |= (data[14 + i] & 0xffL) << (8 * i);
                }
                d.measureTime = new Date((seconds + EPOCH_2000_UTC8) * 1000L);
                return d;
            default:
                return null;
        }
    }

    private void readFlags(byte flags) {
        steady = (flags & 1) == 1;
        state = (flags >> 1) & 0x03;
        hasUnit = true;
        hasWeight = true;
    }

    private static int u16(byte[] data, int index) {
        return ((data[index] & 0xff) << 8) | (data[index + 1] & 0xff);
    }

    private static String hex(byte[] data, int start, int count) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < start + count; i++) {
            sb.append(String.format("%02X", data[i]));
        }
        return sb.toString();
    }

    public int getProtocolType() {
        return protocolType;
    }

    public double getWeight() {
        return weight;
    }

    public int getImpedance() {
        return impedance;
    }

    public int getSequence() {
        return sequence;
    }

    public int getState() {
        return state;
    }

    public int getFrameCount() {
        return frameCount;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public boolean isSteady() {
        return steady;
    }

    public boolean hasUser() {
        return hasUser;
    }

    public boolean hasWeight() {
        return hasWeight;
    }

    public boolean hasUnit() {
        return hasUnit;
    }

    public String getMac() {
        return mac;
    }

    public boolean isHistory() {
        return history;
    }

    public int getHistoryIndex() {
        return historyIndex;
    }

    public int getHistoryTotal() {
        return historyTotal;
    }

    public Date getMeasureTime() {
        return measureTime;
    }
}
