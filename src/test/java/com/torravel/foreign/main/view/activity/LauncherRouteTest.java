/*
 * Relaunches the app through Screens for a series of stored states and checks which activity the
 * launcher opens first. route() records the top activity, presses back, and asserts that the
 * launcher is not what remains. Each step builds on the preferences and account left by the one
 * before, so the assertions must run in this order.
 */
package com.torravel.foreign.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.api.client.CommonParams;
import app.api.client.RequestParams;
import app.data.repository.UserRepository;
import app.data.repository.UserTermsRepository;
import app.prefs.PrefsManager;
import backend.BackendStandIn;
import host.Screens;

import com.torravel.foreign.user.model.UserManager;
import com.torravel.foreign.user.view.activity.UpdateWarnActivity;
import com.torravel.foreign.user.view.activity.WelcomeActivity;
import com.torravel.foreign.user.view.activity.WithdrawalActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher's route for each stored state; the launcher itself always closes. */
@RunWith(RobolectricTestRunner.class)
public class LauncherRouteTest {

    @BeforeClass
    public static void backend() {
        BackendStandIn.shared();
    }

    private static Class<? extends Activity> route() throws Exception {
        Screens screens = Screens.launch();
        Class<? extends Activity> front = screens.top().getClass();
        screens.back();
        // back on the first screen leaves the app: the launcher is gone
        assertTrue(screens.top() == null || screens.top().getClass() != LauncherActivity.class);
        return front;
    }

    @Test
    public void routePerStoredState() throws Exception {
        assertEquals(FirstLanguageChooseActivity.class, route());
        PrefsManager prefs = PrefsManager.instanceOrNull();
        prefs.editPersistent().putBoolean("is_setting_language", true).commit();
        assertEquals(FirstUnitChooseActivity.class, route());

        // an older version: the upgrade path stores the new one; no user goes to welcome
        prefs.editPersistent().putString("key_version_code", "0.1").commit();
        assertEquals(WelcomeActivity.class, route());
        assertEquals(CommonParams.appVersion, prefs.getString("key_version_code", null, true));

        RequestParams account = new RequestParams();
        account.put("email", "route@example.com");
        account.put("password", "secret1");
        account.put("account_name", "Route");
        new UserRepository().loginWithAccount(account, false).toBlocking().single();
        UserManager.INSTANCE.loadUser(true);
        // The user id comes from UserManager after loadUser(true), so saveTerms targets the
        // account just signed in.
        long userId = UserManager.INSTANCE.getCurrentUser().userId;
        // With the terms flag false the route is UpdateWarnActivity; saving it as true below
        // routes to MainActivity instead.
        UserTermsRepository.INSTANCE.saveTerms(userId, false, 0);
        assertEquals(UpdateWarnActivity.class, route());
        UserTermsRepository.INSTANCE.saveTerms(userId, true, 0);
        assertEquals(MainActivity.class, route());

        // Removing only session_key from the config, while the user stays stored, is enough to
        // route back to welcome.
        prefs.editConfig().remove("session_key").commit();
        assertEquals(WelcomeActivity.class, route());

        // the launcher fetches the service's flags: with logins limited, Login opens the notice
        BackendStandIn.shared().config("limit_login");
        Screens screens = Screens.launch();
        screens.tap("#loginBtn");
        assertEquals(WithdrawalActivity.class, screens.top().getClass());
    }
}
