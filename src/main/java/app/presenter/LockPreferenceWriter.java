/*
 * Writes the lock password and the lock flag into the config preferences, each through its own
 * editor and a blocking commit.
 */
package app.presenter;

import android.content.SharedPreferences;

import com.torravel.foreign.base.marker.Selectable;

import app.prefs.PrefsManager;

public class LockPreferenceWriter implements Selectable<Object> {

    PrefsManager preferences = PrefsManager.instanceOrNull();

    public void saveLockPassword(String password) {
        SharedPreferences.Editor editor = preferences.editConfig();
        editor.putString("lock_pwd", password);
        // commit returns only after the write, so a read right after sees the new value.
        editor.commit();
    }

    public void saveLockFlag(boolean lockFlag) {
        SharedPreferences.Editor editor = preferences.editConfig();
        editor.putBoolean("lock_flag", lockFlag);
        editor.commit();
    }
}
