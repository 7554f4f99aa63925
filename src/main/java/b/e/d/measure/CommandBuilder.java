/*
 * Builds the byte frames sent to the scale. Every frame is laid out as command, total length,
 * sequence, data bytes and checksum, so it is four bytes longer than its data. The helpers fix the
 * command and payload for user profile, time, device info and query frames, and delegate to
 * buildFrame.
 */
package b.e.d.measure;

import com.dravanex.scale.model.BleUser;

import b.e.d.naming.ByteUtils;

public class CommandBuilder {
    public static byte[] buildFrame(int cmd, int seq, int... data) {
        byte[] bytes = new byte[data.length + 4];
        int length = bytes.length;
        bytes[0] = (byte) cmd;
        // The length byte counts the whole frame, header and checksum included, so two data values
        // give 6.
        bytes[1] = (byte) length;
        bytes[2] = (byte) seq;
        for (int i = 0; i < data.length; i++) {
            // The byte cast keeps only the low eight bits, so a value of 300 is sent as 44.
            bytes[i + 3] = (byte) data[i];
        }
        // last byte holds the sum of all preceding bytes
        int checksumIndex = bytes.length - 1;
        for (int i = 0; i < checksumIndex; i++) {
            // Byte addition wraps modulo 256. For example, buildFrame(0x32, 1) is 0x32, 0x04, 0x01
            // followed by checksum 0x37.
            bytes[checksumIndex] += bytes[i];
        }
        return bytes;
    }

    public static byte[] buildRawFrame(int cmd, int seq, int... data) {
        // Produces exactly the same bytes as buildFrame for the same arguments.
        byte[] bytes = new byte[data.length + 4];
        int length = bytes.length;
        bytes[0] = (byte) cmd;
        bytes[1] = (byte) length;
        bytes[2] = (byte) seq;
        for (int i = 0; i < data.length; i++) {
            bytes[i + 3] = (byte) data[i];
        }
        int checksumIndex = bytes.length - 1;
        for (int i = 0; i < checksumIndex; i++) {
            bytes[checksumIndex] += bytes[i];
        }
        return bytes;
    }

    public static byte[] buildSimpleFrame(int seq, int value) {
        return buildFrame(0x1f, seq, value);
    }

    public static byte[] buildUserFrame(int cmd, int seq, BleUser user) {
        int[] values = new int[4];
        int height = (int) user.getHeight();
        int age = user.getAge();
        int sex = user.getGender();
        // Height is clamped to 60..220 and age to 6..80, so a height of 250 goes out as 220.
        // Gender passes through unchecked, and the fourth value is always 1.
        if (height < 60) {
            height = 60;
        } else if (height > 220) {
            height = 220;
        }
        if (age < 6) {
            age = 6;
        } else if (age > 80) {
            age = 80;
        }
        values[0] = height;
        values[1] = age;
        values[2] = sex;
        values[3] = 1;
        return buildFrame(cmd, seq, values);
    }

    public static byte[] buildTimeFrame(int seq, long timestampMs) {
        return buildFrame(0x20, seq, encodeTime(timestampMs));
    }

    // seconds since 2000-01-01 00:00 (UTC+8), split into 4 little-endian bytes
    public static int[] encodeTime(long timestampMs) {
        long adjusted = timestampMs / 1000 - 946656000L;
        int[] values = new int[4];
        for (int i = 0; i < values.length; i++) {
            // Little-endian split: an offset of 0x01020304 seconds yields 4, 3, 2, 1.
            values[i] = (int) ((adjusted >> (i * 8)) & 0xff);
        }
        return values;
    }

    public static byte[] buildDeviceInfoFrame(int seq, String model, long timestampMs) {
        int[] timeValues = encodeTime(timestampMs);
        int[] modelValues = ByteUtils.stringToInts(model);
        int xor = timeValues[0] ^ timeValues[1] ^ timeValues[2];
        xor ^= timeValues[3];
        // Needs at least six model values, or this throws ArrayIndexOutOfBoundsException. The sum
        // can exceed 255, and only its low byte is sent.
        int value = xor + (modelValues[5] << 1)
                + (modelValues[4] << 1)
                + (modelValues[3] << 1)
                + (modelValues[2] << 2)
                + (modelValues[1] << 2)
                + (modelValues[0] << 2);
        return buildFrame(0x40, seq, value);
    }

    /**
     * With no data, the frame is four bytes: command, length 4, sequence and checksum.
     */
    public static byte[] buildQueryFrame(int seq) {
        return buildFrame(0x32, seq);
    }
}
