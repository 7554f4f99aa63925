package app.prefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.client.CommonParams;

@RunWith(RobolectricTestRunner.class)
public class PrefsManagerTest {

    @Test
    public void configAndPersistentFilesStayApart() {
        PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());
        prefs.editConfig().putString("k", "config").putInt("n", 1).apply();
        prefs.editPersistent().putString("k", "persistent").apply();

        assertEquals("config", prefs.getStringDefault("k", null));
        assertEquals("config", prefs.getString2("k", null, false));
        assertEquals("persistent", prefs.getString2("k", null, true));
        assertEquals(1, prefs.getIntDefault("n", 0));
        assertEquals(0, prefs.getInt2("n", 0, true));
        assertEquals("persistent", RuntimeEnvironment.getApplication()
                .getSharedPreferences("king_new_foreign_persistent", Context.MODE_PRIVATE).getString("k", null));
    }

    @Test
    public void loginAndVersionChecks() {
        PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());
        assertFalse(prefs.isLoggedIn());
        prefs.editConfig().putString("session_key", "").apply();
        assertTrue(prefs.isLoggedIn());

        CommonParams.appVersion = "2.0";
        assertTrue(prefs.isVersionChanged());
        prefs.editConfig().putString("key_version_code", "2.0").apply();
        assertTrue(prefs.isVersionChanged());
        prefs.editPersistent().putString("key_version_code", "2.0").apply();
        assertFalse(prefs.isVersionChanged());
    }
}
