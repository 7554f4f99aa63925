/*
 * Static helpers that turn scale frame bytes into unsigned numbers, hex text and UTF-8 strings,
 * and that cut outgoing data into chunks. Each reader masks every byte with 0xff before shifting,
 * so a byte such as 0xFF counts as 255 rather than -1. Several methods are aliases that call
 * another helper unchanged.
 */
package b.e.d.naming;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Byte conversions for the scale frames. Multi-byte values are passed high byte first and read
 * unsigned.
 */
public class ByteUtils {

    /**
     * Example: high 0x12 and low 0x34 give 0x1234, which is 4660; high 0xFF and low 0x00 give
     * 65280.
     */
    public static int bytesToInt(byte high, byte low) {
        return ((high & 0xff) << 8) | (low & 0xff);
    }

    public static int bytesToShort(byte high, byte low) {
        return bytesToInt(high, low);
    }

    /**
     * The long masks keep a top byte of 0x80 or more positive: 0xFF, 0, 0, 0 gives 4278190080.
     */
    public static long bytesToLong(byte b3, byte b2, byte b1, byte b0) {
        return ((b3 & 0xffL) << 24) | ((b2 & 0xffL) << 16) | ((b1 & 0xffL) << 8) | (b0 & 0xffL);
    }

    public static int byteToInt(byte b) {
        return b & 0xff;
    }

    public static int toUnsigned(byte b) {
        return b & 0xff;
    }

    public static byte[] stringToBytes(String text) {
        return text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8);
    }

    public static int[] stringToInts(String text) {
        return bytesToInts(stringToBytes(text));
    }

    public static int[] bytesToInts(byte[] data) {
        int[] values = new int[data.length];
        for (int i = 0; i < data.length; i++) {
            values[i] = data[i] & 0xff;
        }
        return values;
    }

    public static int[] toIntArray(byte[] data) {
        return bytesToInts(data);
    }

    /**
     * Each byte becomes two upper-case digits. %02X prints a negative byte as its unsigned value,
     * so -1 becomes FF. Null gives the empty string.
     */
    public static String bytesToHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    public static String toHexString(byte[] data) {
        return bytesToHex(data);
    }

    /**
     * trim also strips NUL padding and other control characters at both ends.
     */
    public static String bytesToString(byte[] data) {
        return new String(data, StandardCharsets.UTF_8).trim();
    }

    /**
     * Cuts data into chunks: the first at most firstSize bytes, the others at most size bytes.
     */
    public static ArrayList<byte[]> splitChunks(byte[] data, int firstSize, int size) {
        // Example: 10 bytes with firstSize 4 and size 3 give chunks of 4, 3 and 3 bytes; empty
        // data gives an empty list.
        ArrayList<byte[]> chunks = new ArrayList<>();
        int start = 0;
        int chunk = firstSize;
        while (start < data.length) {
            int end = Math.min(data.length, start + chunk);
            byte[] part = new byte[end - start];
            System.arraycopy(data, start, part, 0, part.length);
            chunks.add(part);
            start = end;
            chunk = size;
        }
        return chunks;
    }
}
