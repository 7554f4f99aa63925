/*
 * Holds process-wide debug switches and one listener slot each for BLE, Fitbit and Google Fit
 * output. init reads the DEBUG_MODE flag from the app's manifest meta-data and the saved BLE
 * switch from PrefsManager, so PrefsManager.getInstance must have run first. The log methods join
 * their arguments with spaces and write to Logcat when debugMode is on. The channel methods also
 * pass the text to their listener without a null check, so that listener must be set before they
 * log.
 */
package app.log;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import app.prefs.PrefsManager;

/**
 * 日志调试类
 */
@SuppressWarnings("unused")
public class DebugLog {
    public static boolean googleFitEnabled = true;
    public static boolean fitbitEnabled = true, debugMode = true, bleDebugEnabled = false;

    public static DebugListener bleListener;
    public static DebugListener fitbitListener;
    public static DebugListener googleFitListener;

    public static void init(Context context) {
        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        //从Metadata中获取是否打开调试模式
        debugMode = ai != null && ai.metaData.getBoolean("DEBUG_MODE");
        bleDebugEnabled = PrefsManager.instanceOrNull().getBoolean("key_ble_debug_enable", false);
    }

    /* Setters */
    public static void setFitbitListener(DebugListener fitbitListener) {
        DebugLog.fitbitListener = fitbitListener;
    }

    public static void setGoogleFitListener(DebugListener googleFitListener) {
        DebugLog.googleFitListener = googleFitListener;
    }

    public static void logGoogleFit(Object... msgs) {
        if (fitbitEnabled) {
            String logMsg = joinArgs(msgs);
            if (debugMode) Log.i("GOOGLE_FIT_DEBUG", logMsg);
            googleFitListener.onMessage(logMsg);
        }
    }

    public static void logDebug(String TAG, Object... msgs) {
        if (!debugMode) return;
        String logMsg = joinArgs(msgs);
        Log.d(TAG, logMsg);
    }

    public static void logFitbit(Object... msgs) {
        if (fitbitEnabled) {
            String logMsg = joinArgs(msgs);
            if (debugMode) Log.i("FITBIT_DEBUG", logMsg);
            fitbitListener.onMessage(logMsg);
        }
    }

    /* Listeners */

    public static void setBleListener(DebugListener bleListener) {
        DebugLog.bleListener = bleListener;
    }

    public static void logBle(Object... msgs) {
        // The listener receives BLE text when either switch is on, but Logcat gets it only in
        // debugMode. With only the saved BLE switch on, the text reaches the listener alone.
        if (debugMode || bleDebugEnabled) {
            String logMsg = joinArgs(msgs);
            if (debugMode) Log.i("yolanda-ble", logMsg);
            bleListener.onMessage(logMsg);
        }
    }

    /**
     * Unlike the other methods, this logs whatever debugMode is, and it calls toString on TAG, so
     * TAG must not be null.
     */
    public static void logVerbose(Object TAG, String logMsg) {
        Log.v(TAG.toString(), logMsg);
    }

    public static void logError(String TAG, Object... msgs) {
        if (!debugMode) return;
        // A trailing Throwable is split off only when at least one message comes before it.
        // logError(TAG, "save failed", e) logs "save failed " with e's stack trace, while
        // logError(TAG, e) logs only e's toString text.
        if (msgs.length < 2 || !(msgs[msgs.length - 1] instanceof Throwable)) {
            String logMsg = joinArgs(msgs);
            Log.e(TAG, logMsg);
        } else {
            Throwable tr = (Throwable) msgs[msgs.length - 1];
            Object[] msgsNoTrace = new Object[msgs.length - 1];
            System.arraycopy(msgs, 0, msgsNoTrace, 0, msgsNoTrace.length);
            String logMsg = joinArgs(msgsNoTrace);
            Log.e(TAG, logMsg, tr);
        }
    }

    /**
     * The debugMode parameter shadows the field, so the caller's value decides here, not the one
     * init set.
     */
    public static void notifyGoogleFit(boolean debugMode) {
        if (googleFitEnabled && debugMode) {
            if (googleFitListener != null) googleFitListener.onToggle();
        }
    }

    public static void notifyFitbit(boolean debugMode) {
        if (fitbitEnabled && debugMode) {
            if (fitbitListener != null) fitbitListener.onToggle();
        }
    }

    public static void setBleDebugEnabled(boolean enabled) {
        // onToggle fires only when the switch was already on and is set on again. After that, the
        // new value is kept in memory and written with apply, which saves asynchronously.
        if (bleDebugEnabled && enabled) {
            if (bleListener != null) bleListener.onToggle();
        }
        bleDebugEnabled = enabled;
        //保存到配置偏好设置文件
        PrefsManager.instanceOrNull().editConfig().putBoolean("key_ble_debug_enable", enabled).apply();
    }

    /**
     * Every argument, the last one included, is followed by one space, and nulls print as "null":
     * {"a", 1} gives "a 1 ".
     */
    public static String joinArgs(Object[] msgs) {
        StringBuilder sb = new StringBuilder();
        for (Object msg : msgs) {
            sb.append(msg).append(' ');
        }
        return sb.toString();
    }
}
