/*
 * Checks that isLoggedIn only needs a session_key entry to exist, even an empty one. It also
 * checks that isVersionChanged compares CommonParams.appVersion with key_version_code in the
 * persistent store, ignoring the config store.
 */
package app.prefs;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.api.client.CommonParams;

@RunWith(RobolectricTestRunner.class)
public class PrefsManagerTest {

    @Test
    public void loginAndVersionChecks() {
        PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());
        assertFalse(prefs.isLoggedIn());
        // apply is enough, because SharedPreferences reads see the new value in memory before the
        // write reaches disk.
        prefs.editConfig().putString("session_key", "").apply();
        assertTrue(prefs.isLoggedIn());

        CommonParams.appVersion = "2.0";
        assertTrue(prefs.isVersionChanged());
        prefs.editConfig().putString("key_version_code", "2.0").apply();
        // The same key in the config store does not count.
        assertTrue(prefs.isVersionChanged());
        prefs.editPersistent().putString("key_version_code", "2.0").apply();
        assertFalse(prefs.isVersionChanged());
    }
}
