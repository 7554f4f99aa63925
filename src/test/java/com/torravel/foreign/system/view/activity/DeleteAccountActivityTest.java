/*
 * Signs in, saves the remembered login account and the remember-password flag, listens for the
 * local logout broadcast, and opens DeleteAccountActivity. The first delete runs with the session
 * key swapped for an expired one, and must leave the server account, the stored login and the
 * broadcast list untouched. The second runs with the real key restored, and must remove the server
 * account, blank the stored login, clear the remember flag, set delete_account and deliver exactly
 * one logout broadcast. Each delete is confirmed through the third child of the dialog's button
 * bar.
 */
package com.torravel.foreign.system.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.api.client.CommonParams;
import app.prefs.PrefsManager;
import backend.BackendStandIn;

import com.etekcity.health.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeleteAccountActivityTest {

    @BeforeClass
    public static void startServer() {
        BackendStandIn.shared();
    }

    @Test
    public void aRefusedDeleteKeepsTheSessionAnAcceptedOneClearsItAndLogsOut() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        String email = SignedIn.as("Dee");
        PrefsManager prefs = PrefsManager.instanceOrNull();
        // Seeds the values the accepted delete is expected to clear, so that their change can be
        // seen afterwards.
        prefs.editPersistent().putString("login_account", email).putBoolean("KEY_REMIND_PSD", true).commit();
        List<String> logouts = new ArrayList<>();
        // Registered with LocalBroadcastManager, so only broadcasts sent through that same manager
        // arrive here.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                logouts.add(intent.getAction());
            }
        }, new IntentFilter("kit_new_action_user_logout"));
        DeleteAccountActivity activity = Robolectric.buildActivity(DeleteAccountActivity.class,
                DeleteAccountActivity.NAVIGATOR.createIntent(app)).setup().get();
        // Keeps the real session key so it can be restored after the refused attempt.
        String session = CommonParams.getSessionKey();

        // The server refuses an expired session: nothing is cleared.
        CommonParams.setSessionKey("expired");
        activity.findViewById(R.id.delete_account).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_bar)).getChildAt(2).performClick();
        // The condition is always false, so nothing can end this wait early. The asserts below
        // count on the refused request having finished within it.
        SignedIn.settle(() -> false);
        assertTrue(BackendStandIn.shared().hasAccount(email));
        assertEquals(email, prefs.getString("login_account", "", true));
        assertTrue(logouts.isEmpty());

        CommonParams.setSessionKey(session);
        activity.findViewById(R.id.delete_account).performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_bar)).getChildAt(2).performClick();
        // Waits for the logout broadcast before checking the server and prefs.
        SignedIn.settle(() -> !logouts.isEmpty());

        assertFalse(BackendStandIn.shared().hasAccount(email));
        // With null as the default, getting back an empty string shows the key was written empty
        // rather than removed.
        assertEquals("", prefs.getString("login_account", null, true));
        // The default is true, so reading false shows the flag was actually written as false.
        assertFalse(prefs.getBoolean("KEY_REMIND_PSD", true, true));
        assertTrue(prefs.getBoolean("delete_account", false, true));
        assertEquals(List.of("kit_new_action_user_logout"), logouts);
    }
}
