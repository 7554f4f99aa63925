/*
 * Exercises the second pairing flow, where MatchNetworkActivity passes a network name and password
 * on to PairNetWifiActivity. Before each test a fresh account is signed in and given weight 62.
 * After each test the scale is stopped and the user cleared, so every test must assign scale or
 * stopScale throws. Outcomes are read from the next started activity, the latest toast, the retry
 * views, current_device in prefs, and the devices the shared backend records for the account.
 */
package com.torravel.foreign.wifidevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import app.api.client.RequestParams;
import app.data.repository.UserRepository;
import app.db.DbManager;
import app.prefs.PrefsManager;
import backend.BackendStandIn;

import com.dravanex.scale.standin.WifiScaleStandIn;
import com.etekcity.health.R;
import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.user.model.UserManager;
import com.torravel.foreign.wifidevice.wifiview.activity.MatchNetworkActivity;
import com.torravel.foreign.wifidevice.wifiview.activity.PairNetWifiActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** Smart-link pairing v2: the guide's name and password reach the Wi-Fi scale stand-in, its MAC is looked up and bound. */
@RunWith(RobolectricTestRunner.class)
public class PairNetWifiActivityTest {
    /**
     * Read in assertions for the devices bound to this test's account.
     */
    private BackendStandIn backend;
    /**
     * Unique per test through nanoTime, so the device list checked for it starts empty.
     */
    private String email;
    /**
     * Assigned by each test and stopped in stopScale.
     */
    private WifiScaleStandIn scale;

    @Before
    public void signIn() {
        Context context = RuntimeEnvironment.getApplication();
        DbManager.INSTANCE.initDatabase(context);
        backend = BackendStandIn.shared();
        email = "wifi" + System.nanoTime() + "@example.com";
        RequestParams account = new RequestParams();
        account.put("email", email);
        account.put("password", "secret1");
        account.put("account_name", "Wifi");
        new UserRepository().loginWithAccount(account, false).toBlocking().single();
        UserManager.INSTANCE.loadUser(true);
        // A non-zero weight keeps pairing from routing to the weight form first;
        // RegisterWeightActivityTest covers the case of 0.
        UserManager.INSTANCE.getCurrentUser().weight = 62f;
    }

    @After
    public void stopScale() {
        scale.stop();
        UserManager.INSTANCE.clear();
    }

    /** Opens the guide as its caller does, taps its button and opens the pairing screen it starts. */
    private PairNetWifiActivity pair(String password) {
        // The guide gets wifiName and password as extras. The pairing screen is built from the
        // exact intent the guide's button starts, so it sees only what the guide passed on.
        Intent guide = new Intent(RuntimeEnvironment.getApplication(), MatchNetworkActivity.class)
                .putExtra("wifiName", "HomeNet").putExtra("password", password);
        MatchNetworkActivity match = Robolectric.buildActivity(MatchNetworkActivity.class, guide).setup().get();
        match.findViewById(R.id.match_network_btn).performClick();
        return Robolectric.buildActivity(PairNetWifiActivity.class, shadowOf(match).getNextStartedActivity()).setup().get();
    }

    private static Intent waitForNext(PairNetWifiActivity activity) throws InterruptedException {
        Intent next = null;
        // Polls up to 250 rounds of 20 ms, idling the looper each round. It stops as soon as an
        // activity start or any toast appears, and returns null when a toast came first or time
        // ran out.
        for (int i = 0; i < 250 && next == null && ShadowToast.getLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void theScaleAnswersItsMacAndIsBoundAndCurrent() throws Exception {
        scale = new WifiScaleStandIn("F0:FE:6B:12:34:56", "HomeNet", "pass-1234").start();
        PairNetWifiActivity activity = pair("pass-1234");

        Intent next = waitForNext(activity);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("F0:FE:6B:12:34:56", PrefsManager.instanceOrNull().getString("current_device", "", true));
        // The account's first recorded device must carry the MAC the scale reported and the name
        // WiFi-Scale.
        assertEquals("F0:FE:6B:12:34:56", backend.devicesOf(email).get(0).get("mac").getAsString());
        assertEquals("WiFi-Scale", backend.devicesOf(email).get(0).get("scale_name").getAsString());
    }

    @Test
    public void withAWrongPasswordTheScaleNeverAnswersAndPairingFails() throws Exception {
        scale = new WifiScaleStandIn("F0:FE:6B:12:34:57", "HomeNet", "pass-1234").start();
        PairNetWifiActivity activity = pair("wrong-pass");
        // Waits for the scale thread to receive a password, so the next check shows the wrong
        // password is what was sent.
        for (int i = 0; i < 100 && scale.decodedPassword == null; i++) Thread.sleep(20);
        assertEquals("wrong-pass", scale.decodedPassword);

        // After 61 seconds on the looper's clock with no answer, the failure hint and retry button
        // must be visible and no activity started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pair_net_failed_hint).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pair_net_again).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void leavingTheNetworkWhilePairingShowsTheFailureDialog() throws Exception {
        // The scale expects other-pass while the guide sends pass-1234, so a successful pairing
        // cannot end the run before the broadcast does.
        scale = new WifiScaleStandIn("F0:FE:6B:12:34:58", "HomeNet", "other-pass").start();
        PairNetWifiActivity activity = pair("pass-1234");

        // A Wi-Fi NetworkInfo in the DISCONNECTED state is sent through the activity as
        // NETWORK_STATE_CHANGED_ACTION. idle() then lets the screen's receiver handle it.
        NetworkInfo lost = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED);
        activity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, lost));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pair_net_again).getVisibility());
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        // Exactly one view in the latest dialog must show the connection-lost text.
        dialog.findViewsWithText(found, activity.getString(R.string.wifi_connection_lost), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void aConnectedReportWithoutWifiInfoLeavesPairingRunning() throws Exception {
        scale = new WifiScaleStandIn("F0:FE:6B:12:34:5A", "HomeNet", "pass-1234").start();
        PairNetWifiActivity activity = pair("pass-1234");

        // A CONNECTED report that carries no WifiInfo extra. Pairing must carry on to MainActivity
        // rather than stop.
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        activity.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, connected));
        assertEquals(MainActivity.class.getName(), waitForNext(activity).getComponent().getClassName());
    }

    @Test
    public void anUnknownMacShowsTheServersError() throws Exception {
        scale = new WifiScaleStandIn("00:11:22:33:44:55", "HomeNet", "pass-1234").start();
        PairNetWifiActivity activity = pair("pass-1234");

        // The backend answers this MAC with the toast Unknown device. The toast ends waitForNext's
        // loop with null, the retry button shows, and no device is stored for the account.
        assertNull(waitForNext(activity));
        assertEquals("Unknown device", ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pair_net_again).getVisibility());
        assertTrue(backend.devicesOf(email).isEmpty());
    }
}
