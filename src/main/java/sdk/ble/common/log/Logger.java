/*
 * Every level method funnels into out, which prints to Logcat at once and then hands the line to
 * record, the only code that touches the file. setLogFile, setEnabled, close and record are
 * synchronized on the class, so lines from several threads do not interleave in the file. The
 * writer opens lazily on the first recorded line and stays open until close or the next
 * setLogFile.
 */
package sdk.ble.common.log;

import android.util.Log;

import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.Date;

/**
 * The scale layer's one logger: every call goes to android.util.Log (tag "ScaleSdk" when none is
 * given) and, while recording is enabled, is also appended to the log file (setLogFile), which the
 * BLE check reports.
 */
public class Logger {
    private static final String TAG = "ScaleSdk";
    private static String logFile;
    private static boolean enabled;
    /**
     * Append writer on logFile, or null until the next recorded line opens it.
     */
    private static Writer writer;

    public static synchronized void setLogFile(String path) {
        // Closing first makes the next line open the new path instead of writing on into the old
        // file.
        close();
        logFile = path;
    }

    public static String getFilePath() {
        return logFile;
    }

    public static synchronized void setEnabled(boolean on) {
        enabled = on;
    }

    /** Closes the log file; the next recorded line opens it again, appending. */
    public static synchronized void close() {
        if (writer != null) {
            try {
                writer.close();
            } catch (IOException ignored) {
            }
            writer = null;
        }
    }

    private static void out(int priority, String tag, String msg) {
        // String.valueOf prints a null message as the text "null".
        Log.println(priority, tag, String.valueOf(msg));
        record(tag, msg);
    }

    private static synchronized void record(String tag, String msg) {
        // Both the flag and a path are needed; without either the line reaches Logcat only.
        if (!enabled || logFile == null) {
            return;
        }
        try {
            if (writer == null) {
                // Append mode keeps lines written before a close or by earlier runs.
                writer = new FileWriter(logFile, true);
            }
            writer.write(new Date() + " " + tag + ": " + msg + "\n");
            // Flushing each line keeps the file complete if the process dies, at the cost of a
            // write per call.
            writer.flush();
        } catch (IOException e) {
            // Errors go to Logcat and are not rethrown, so logging never fails its caller; if
            // opening failed the writer stays null and the next line tries again.
            Log.e(TAG, "log file: " + e);
        }
    }

    public static void e(String msg) {
        out(Log.ERROR, TAG, msg);
    }

    public static void e(String tag, String msg) {
        out(Log.ERROR, tag, msg);
    }

    public static void e(String tag, String msg, long value) {
        // The number follows the message with no separator: ("T", "count=", 3) logs "count=3".
        out(Log.ERROR, tag, msg + value);
    }

    public static void w(String tag, String msg) {
        out(Log.WARN, tag, msg);
    }

    public static void d(String msg) {
        out(Log.DEBUG, TAG, msg);
    }

    public static void d(String tag, String msg) {
        out(Log.DEBUG, tag, msg);
    }

    public static void debug(String tag, String msg) {
        out(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        out(Log.INFO, tag, msg);
    }

    public static void infoMessage(String msg) {
        out(Log.INFO, TAG, msg);
    }

    public static void log(Object[] parts) {
        // Arrays.toString gives "[a, b]", and a null array logs "null".
        out(Log.DEBUG, TAG, Arrays.toString(parts));
    }

    public static void log(String msg, Object... args) {
        // With no args the message goes out as is; otherwise the args follow in brackets, so
        // log("rssi", -60) logs "rssi [-60]".
        out(Log.DEBUG, TAG, args.length == 0 ? msg : msg + " " + Arrays.toString(args));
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
            // Two upper-case hex digits per byte, negative bytes as their unsigned value: {0x0A,
            // -1} gives "0A FF" once trim drops the last space.
            sb.append(String.format("%02X ", b));
        }
        return sb.toString().trim();
    }
}
