/*
 * Signs an account in as the main-screen test does, launches the app through Screens and starts
 * the binding screen on top. screens.weigh(70) presents a reading from the helper's scale, then a
 * tap inside the wave view's bounds picks it. System.err is captured during that tap so the test
 * can fail on a "Receiver not registered" message. Afterwards the main activity must be on top,
 * the scale's MAC must be current in prefs and in BleCase, and the backend must list it for the
 * account.
 */
package com.torravel.foreign.measure.view.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.api.client.CommonParams;
import app.api.client.RequestParams;
import app.ble.wave.BleWaveView;
import app.data.device.BleCase;
import app.data.repository.UserRepository;
import app.data.repository.UserTermsRepository;
import app.prefs.PrefsManager;
import backend.BackendStandIn;
import host.Screens;

import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.user.model.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Signed in, the binding screen lists the scale that wakes up; the one tapped is bound and current. */
@RunWith(RobolectricTestRunner.class)
public class BindDeviceTest {

    @Test
    public void tappedScaleIsBoundAndStoredAsCurrent() throws Exception {
        BackendStandIn backend = BackendStandIn.shared();
        PrefsManager prefs = PrefsManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication());
        prefs.editPersistent().putBoolean("is_setting_language", true).putString("key_version_code", CommonParams.appVersion).commit();
        RequestParams account = new RequestParams();
        account.put("email", "bind@example.com");
        account.put("password", "secret1");
        account.put("account_name", "Bind");
        new UserRepository().loginWithAccount(account, false).toBlocking().single();
        UserManager.INSTANCE.loadUser(true);
        UserTermsRepository.INSTANCE.saveTerms(UserManager.INSTANCE.getCurrentUser().userId, true, 0);

        Screens screens = Screens.launch();
        // the measure tab's device action with no device bound
        screens.start(BindDeviceActivity.Companion.getCallIntent(screens.app));
        screens.weigh(70);
        // the user taps the scale where the wave view draws it
        BleWaveView wave = ((BindDeviceActivity) screens.top()).bleWaveView;
        int[] at = new int[2];
        wave.getLocationInWindow(at);
        java.io.ByteArrayOutputStream err = new java.io.ByteArrayOutputStream();
        java.io.PrintStream stderr = System.err;
        // Autoflush makes each write reach the buffer at once; the finally block restores the real
        // stream even if the tap throws.
        System.setErr(new java.io.PrintStream(err, true));
        try {
            // "@x1-x2,y1-y2" names the wave view's whole window rectangle; for a view at (0, 300)
            // sized 1080×900 it reads "@0-1080,300-1200".
            screens.tap("@" + at[0] + "-" + (at[0] + wave.getWidth()) + "," + at[1] + "-" + (at[1] + wave.getHeight()));
        } finally {
            System.setErr(stderr);
        }
        // the closed binding screen released its scan once
        assertFalse(err.toString(), err.toString().contains("Receiver not registered"));

        assertTrue(screens.top() instanceof MainActivity);
        String mac = screens.scale.macString();
        // The stored current device must be the MAC of the scale that was tapped.
        assertEquals(mac, prefs.getString("current_device", "", true));
        assertEquals(mac, new BleCase().getCurrentDevice().mac);
        // The backend binding can arrive after the screen closes, so it polls up to 20 times, 0.1
        // apart, before reading the first device.
        for (int i = 0; i < 20 && backend.devicesOf("bind@example.com").isEmpty(); i++) screens.waitFor(0.1);
        assertEquals(mac, backend.devicesOf("bind@example.com").get(0).get("mac").getAsString());
    }
}
