package com.torravel.foreign.system.view.activity;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.api.client.CommonParams;
import app.data.repository.UserTermsRepository;
import app.prefs.PrefsManager;
import backend.BackendStandIn;
import host.Screens;

import com.torravel.foreign.user.model.UserManager;
import com.torravel.foreign.user.view.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import sdk.ble.common.log.Logger;

/** From the mine tab, a settings row opens its screen (the Bluetooth check, its log named after the app, comes back to the list), and logging out returns to the start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsListTest {

    @Test
    public void aRowOpensItsScreenAndLogoutReturnsToTheStart() throws Exception {
        BackendStandIn.shared();
        PrefsManager prefs = PrefsManager.instanceOrNull();
        prefs.editPersistent().putBoolean("is_setting_language", true).putString("key_version_code", CommonParams.appVersion).commit();
        SignedIn.as("Set");
        UserTermsRepository.INSTANCE.saveTerms(UserManager.INSTANCE.getCurrentUser().userId, true, 0);

        Screens screens = Screens.launch();
        screens.tap("Me");
        screens.tap("#setLly");
        assertTrue(screens.top() instanceof NewSystemActivity);
        screens.tap("Weight unit");
        assertTrue(screens.top() instanceof WeightUnitShiftActivity);
        screens.back();
        // the Bluetooth check runs over its intro, which its result returns to
        screens.tap("Bluetooth check");
        screens.tap("Start check");
        screens.weigh(71.5);
        assertTrue(new File(Logger.getFilePath()).getName().startsWith("blecheck-Health Scale-"));
        screens.tap("OK");
        screens.back();
        assertTrue(screens.top() instanceof NewSystemActivity);
        screens.tap("Log out");
        screens.tap("OK");
        assertTrue(screens.top() instanceof WelcomeActivity);
        assertNull(prefs.getString("session_key", null));
    }
}
