package com.torravel.foreign.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.PrefsManager;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {

    @Test
    public void logoutClearsSessionAndRestartsFromLauncher() {
        BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
        assertSame(app, BaseApplication.getAppContext());
        PrefsManager.instanceOrNull().editConfig().putString("session_key", "s1").commit();

        app.getLogoutReceiver().onReceive(app, new Intent("action_logout_type_has_tourist"));

        assertNull(app.getSessionKey());
        assertTrue(PrefsManager.instanceOrNull().getBoolean2("key_is_tourist_enter", false, true));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.torravel.foreign.main.view.activity.LauncherActivity", next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
