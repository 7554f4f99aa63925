/*
 * Follows a signed-in user with weight 0 through Wi-Fi pairing. PairNetWifiActivity must start
 * RegisterWeightActivity instead of the main screen. After a weight is entered and submitted
 * there, MainActivity starts, the current user's weight is updated, and the shared backend records
 * the scale's MAC for the account. Each screen is built from the intent the previous one started,
 * and a real-time polling helper bridges the scale thread and the main looper.
 */
package com.torravel.foreign.wifidevice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import app.api.client.RequestParams;
import app.data.repository.UserRepository;
import app.db.DbManager;
import backend.BackendStandIn;

import com.dravanex.scale.standin.WifiScaleStandIn;
import com.etekcity.health.R;
import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.user.model.UserManager;
import com.torravel.foreign.user.view.activity.RegisterWeightActivity;
import com.torravel.foreign.wifidevice.wifiview.activity.MatchNetworkActivity;
import com.torravel.foreign.wifidevice.wifiview.activity.PairNetWifiActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A user without a weight pairs a Wi-Fi scale: the weight is registered, then the scale is bound. */
@RunWith(RobolectricTestRunner.class)
public class RegisterWeightActivityTest {

    /**
     * Polls up to 250 rounds of 20 ms (about five seconds), idling the main looper so posted
     * callbacks run. It returns the first started intent, or null on timeout, in which case the
     * caller's getComponent throws.
     */
    private static Intent next(android.app.Activity activity) throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 250 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }

    @Test
    public void theWeightIsSavedAndTheScaleBound() throws Exception {
        DbManager.INSTANCE.initDatabase(RuntimeEnvironment.getApplication());
        BackendStandIn backend = BackendStandIn.shared();
        String email = "noweight" + System.nanoTime() + "@example.com";
        RequestParams account = new RequestParams();
        account.put("email", email);
        account.put("password", "secret1");
        new UserRepository().loginWithAccount(account, false).toBlocking().single();
        UserManager.INSTANCE.loadUser(true);
        // Zero weight is the condition under test. With weight 62, PairNetWifiActivityTest goes
        // straight to MainActivity, while here the next screen must be the weight form.
        UserManager.INSTANCE.getCurrentUser().weight = 0f;
        WifiScaleStandIn scale = new WifiScaleStandIn("F0:FE:6B:12:34:59", "HomeNet", "pass-1234").start();

        Intent guide = new Intent(RuntimeEnvironment.getApplication(), MatchNetworkActivity.class)
                .putExtra("wifiName", "HomeNet").putExtra("password", "pass-1234");
        MatchNetworkActivity match = Robolectric.buildActivity(MatchNetworkActivity.class, guide).setup().get();
        match.findViewById(R.id.match_network_btn).performClick();
        PairNetWifiActivity pairing = Robolectric.buildActivity(PairNetWifiActivity.class,
                shadowOf(match).getNextStartedActivity()).setup().get();
        Intent register = next(pairing);
        assertEquals(RegisterWeightActivity.class.getName(), register.getComponent().getClassName());

        RegisterWeightActivity activity = Robolectric.buildActivity(RegisterWeightActivity.class, register).setup().get();
        // The form is found by position: child 0 of the page takes the weight text and child 1
        // submits it, so reordering the layout breaks this cast and click.
        ViewGroup form = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        ((TextView) form.getChildAt(0)).setText("64.5");
        form.getChildAt(1).performClick();
        assertEquals(MainActivity.class.getName(), next(activity).getComponent().getClassName());
        // Compared within 0.01 of 64.5, so the typed text must be parsed and stored on the current
        // user before MainActivity starts.
        assertEquals(64.5f, UserManager.INSTANCE.getCurrentUser().weight, 0.01f);
        assertEquals("F0:FE:6B:12:34:59", backend.devicesOf(email).get(0).get("mac").getAsString());
        scale.stop();
    }
}
