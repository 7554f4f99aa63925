/*
 * Checks that a logout broadcast handled by the application's logout receiver clears the stored
 * session, sets the tourist flag, and restarts at LauncherActivity with the task cleared. The test
 * first seeds the session key in both PrefsManager and CommonParams. It then registers the
 * receiver with LocalBroadcastManager for the three logout actions, sends the tourist variant, and
 * drains the main looper so the receiver has run before the asserts.
 */
package com.torravel.foreign.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.api.client.CommonParams;
import app.prefs.PrefsManager;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void logoutClearsSessionAndRestartsFromLauncher() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BaseApplication.getAppContext());
        PrefsManager.instanceOrNull().editConfig().putString("session_key", "s1").commit();
        CommonParams.setSessionKey("s1"); // as a sign-in leaves it

        // Registered the way the main screen does it, then a screen logs out as a tourist.
        IntentFilter filter = new IntentFilter("kit_new_action_user_logout");
        filter.addAction("action_logout_type_no_tourist");
        filter.addAction("action_logout_type_has_tourist");
        LocalBroadcastManager.getInstance(app).registerReceiver(app.getLogoutReceiver(), filter);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("action_logout_type_has_tourist"));
        // LocalBroadcastManager delivers on the main looper, so without this idle none of the
        // asserts below would see the logout.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(app.getSessionKey());
        assertNull(CommonParams.getSessionKey());
        assertTrue(PrefsManager.instanceOrNull().getBoolean("key_is_tourist_enter", false, true));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.torravel.foreign.main.view.activity.LauncherActivity", next.getComponent().getClassName());
        // The clear-task flag is tested as a single bit because other flags may be set beside it.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
