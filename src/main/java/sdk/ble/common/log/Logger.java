package sdk.ble.common.log;

import android.util.Log;

import java.util.Arrays;

/**
 * The scale layer's one logger: every call goes to android.util.Log (tag "ScaleSdk" when none is
 * given).
 */
public class Logger {
    private static final String TAG = "ScaleSdk";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, long value) {
        Log.e(tag, msg + value);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void infoMessage(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(Object[] parts) {
        Log.d(TAG, Arrays.toString(parts));
    }

    public static void log(String msg, Object... args) {
        Log.d(TAG, args.length == 0 ? msg : msg + " " + Arrays.toString(args));
    }

    public static void print(Object[] parts) {
        log(parts);
    }

    public static String formatBytes(byte[] data) {
        if (data == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02X ", b));
        }
        return sb.toString().trim();
    }
}
