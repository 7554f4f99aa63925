package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import app.api.client.CommonParams;

/**
 * Wraps two preference files. The *Default accessors and editConfig use the config file, and the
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
        // Only the first context is used, and later calls ignore theirs.
        if (instance == null) instance = new PrefsManager(ctx);
        return instance;
    }

    /**
     * Returns null until getInstance has been called once.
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
        // Any stored session_key counts as logged in, including an empty string.
        return getStringDefault("session_key", null) != null;
    }

    //版本號是否变化了
    public boolean isVersionChanged() {
        // This is read from the persistent file, and a missing value also counts as a change.
        String version = getString2("key_version_code", null, true);
        return version == null || !version.equals(CommonParams.appVersion);
    }

    public SharedPreferences.Editor editConfig() {
        return configPrefs.edit();
    }

    public int getInt2(String key, int defValue, boolean persistent) {
        // Reading a key stored with another type throws ClassCastException, as SharedPreferences
        // does.
        SharedPreferences sharedPreferences = persistent ? persistentPrefs : configPrefs;
        return sharedPreferences.getInt(key, defValue);
    }

    public int getIntDefault(String key, int defVal) {
        return getInt2(key, defVal, false);
    }

    public long getLong2(String key, long defValue, boolean persistent) {
        SharedPreferences sharedPreferences = persistent ? persistentPrefs : configPrefs;
        return sharedPreferences.getLong(key, defValue);
    }

    public long getLongDefault(String key, long defVal) {
        return getLong2(key, defVal, false);
    }

    public boolean getBoolean2(String key, boolean defValue, boolean persistent) {
        SharedPreferences sharedPreferences = persistent ? persistentPrefs : configPrefs;
        return sharedPreferences.getBoolean(key, defValue);
    }

    public boolean getBooleanDefault(String key, boolean defVal) {
        return getBoolean2(key, defVal, false);
    }

    public String getString2(String key, String defVal, boolean persistent) {
        SharedPreferences target = persistent ? persistentPrefs : configPrefs;
        return target.getString(key, defVal);
    }

    public String getStringDefault(String key, String defVal) {
        return getString2(key, defVal, false);
    }
}
