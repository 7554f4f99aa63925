/*
 * Gives the app one shared wrapper around two private SharedPreferences files. The wrapper is
 * created on the first getInstance call and later fetched with instanceOrNull. Each getter returns
 * the stored value or the given default. Each editor method returns a fresh Editor, on which the
 * caller must call apply or commit. isLoggedIn and isVersionChanged derive app state from single
 * keys.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.api.client.CommonParams;

/**
 * Wraps two preference files. The two-argument getters and editConfig use the config file, and the
 * persistent flag selects the other one.
 */
public class PrefsManager {

    private SharedPreferences configPrefs;
    private SharedPreferences persistentPrefs;
    private static PrefsManager instance;

    public PrefsManager(Context context) {
        configPrefs = context.getSharedPreferences("king_new_foreign_config", Context.MODE_PRIVATE);
        persistentPrefs = context.getSharedPreferences("king_new_foreign_persistent", Context.MODE_PRIVATE);
    }

    public static PrefsManager getInstance(Context ctx) {
        // Only the first call builds the instance; later calls return that same object and ignore
        // their ctx argument.
        if (instance == null) instance = new PrefsManager(ctx);
        return instance;
    }

    /**
     * Returns null until getInstance has run once, so callers such as DebugLog.init depend on that
     * call order.
     */
    public static PrefsManager instanceOrNull() {
        return instance;
    }

    public SharedPreferences.Editor editPersistent() {
        return persistentPrefs.edit();
    }

    public SharedPreferences getPersistentPrefs() {
        return persistentPrefs;
    }

    public boolean isLoggedIn() {
        // Logged in means only that a session_key string exists in the config file; its value is
        // not checked.
        return getString("session_key", null) != null;
    }

    //版本號是否变化了
    public boolean isVersionChanged() {
        String version = getString("key_version_code", null, true);
        // A missing stored version, as on first run or after app data is cleared, also counts as
        // changed. Otherwise any difference from CommonParams.appVersion counts.
        return version == null || !version.equals(CommonParams.appVersion);
    }

    public SharedPreferences.Editor editConfig() {
        return configPrefs.edit();
    }

    public int getInt(String key, int defValue, boolean persistent) {
        SharedPreferences sharedPreferences = persistent ? persistentPrefs : configPrefs;
        return sharedPreferences.getInt(key, defValue);
    }

    public int getInt(String key, int defVal) {
        return getInt(key, defVal, false);
    }

    public long getLong(String key, long defValue, boolean persistent) {
        SharedPreferences sharedPreferences = persistent ? persistentPrefs : configPrefs;
        return sharedPreferences.getLong(key, defValue);
    }

    public long getLong(String key, long defVal) {
        return getLong(key, defVal, false);
    }

    public boolean getBoolean(String key, boolean defValue, boolean persistent) {
        SharedPreferences sharedPreferences = persistent ? persistentPrefs : configPrefs;
        return sharedPreferences.getBoolean(key, defValue);
    }

    public boolean getBoolean(String key, boolean defVal) {
        return getBoolean(key, defVal, false);
    }

    public String getString(String key, String defVal, boolean persistent) {
        SharedPreferences target = persistent ? persistentPrefs : configPrefs;
        return target.getString(key, defVal);
    }

    public String getString(String key, String defVal) {
        return getString(key, defVal, false);
    }
}
