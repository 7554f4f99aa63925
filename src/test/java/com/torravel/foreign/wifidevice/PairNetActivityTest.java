/*
 * Runs the first Wi-Fi pairing flow end to end. The Wi-Fi manager reports a connection named
 * HomeNet, and a WifiScaleStandIn thread expects that network with the password pass-1234.
 * SetWiFiPwdActivity is given a different password, and the intent it starts for a result builds
 * PairNetActivity, which after a long wait shows its retry views. Changing the password in the
 * dialog returns result 400 with the new password, after which MainActivity starts and the scale's
 * MAC is saved as current_device. Real sleeps wait for the scale's thread while the main looper is
 * idled by hand.
 */
package com.torravel.foreign.wifidevice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.torravel.foreign.wifidevice.view.PairNetActivity;
import com.torravel.foreign.wifidevice.view.SetWiFiPwdActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

/** Smart-link pairing v1: the current network pre-filled, a wrong password retried through the input dialog. */
@RunWith(RobolectricTestRunner.class)
public class PairNetActivityTest {

    /**
     * Depth-first search of a view tree that returns the first view of the given type whose text
     * equals text, or the first of that type when text is null. It returns null if nothing
     * matches. Because of the cast to TextView, a non-null text works only when the type is a
     * TextView subtype, as in both searches below.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void aWrongPasswordIsChangedInTheDialogAndTheScaleIsBound() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        DbManager.INSTANCE.initDatabase(context);
        BackendStandIn.shared();
        RequestParams account = new RequestParams();
        account.put("email", "wifi1" + System.nanoTime() + "@example.com");
        account.put("password", "secret1");
        new UserRepository().loginWithAccount(account, false).toBlocking().single();
        UserManager.INSTANCE.loadUser(true);
        // A non-zero weight keeps pairing on the binding path. RegisterWeightActivityTest shows
        // that with weight 0 the weight form comes first.
        UserManager.INSTANCE.getCurrentUser().weight = 70f;
        WifiInfo network = ShadowWifiInfo.newInstance();
        shadowOf(network).setSSID("HomeNet");
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(network);
        WifiScaleStandIn scale = new WifiScaleStandIn("F0:FE:6B:00:00:21", "HomeNet", "pass-1234").start();

        SetWiFiPwdActivity setup = Robolectric.buildActivity(SetWiFiPwdActivity.class,
                new Intent(context, SetWiFiPwdActivity.class)).setup().get();
        assertEquals("HomeNet", ((TextView) setup.findViewById(R.id.wifiNameEt)).getText().toString());
        ((TextView) setup.findViewById(R.id.wifiPasswordEt)).setText("pass-12345");
        // Next is clicked, the looper idled, then Next is clicked again, and the pairing intent is
        // read only after the second click.
        setup.findViewById(R.id.nextBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        setup.findViewById(R.id.nextBtn).performClick();
        PairNetActivity activity = Robolectric.buildActivity(PairNetActivity.class,
                shadowOf(setup).getNextStartedActivityForResult().intent).setup().get();
        // Waits on the real clock, at most 100 rounds of 20 ms (about two seconds), for the scale
        // thread to record a password. The loop ends early once decodedPassword is set and does
        // not fail if it never is.
        for (int i = 0; i < 100 && scale.decodedPassword == null; i++) Thread.sleep(20);
        // Advances the looper's clock 61 seconds. The reset-connection layout and judgeHasMac must
        // then be visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resetConnectLy).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.judgeHasMac).getVisibility());

        activity.findViewById(R.id.modifyPwdBtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog.getWindow().getDecorView();
        find(root, EditText.class, null).setText("pass-1234");
        find(root, TextView.class, context.getString(R.string.sure)).performClick();
        // Confirming the dialog sets result code 400 and returns the corrected password under
        // key_new_pass_word.
        assertEquals(400, shadowOf(activity).getResultCode());
        assertEquals("pass-1234", shadowOf(activity).getResultIntent().getStringExtra("key_new_pass_word"));

        Intent next = null;
        // Polls up to 250 rounds of 20 ms (about five seconds), idling the looper each round so
        // callbacks from the scale thread run. It stops at the first started activity.
        for (int i = 0; i < 250 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("F0:FE:6B:00:00:21", PrefsManager.instanceOrNull().getString("current_device", "", true));
        scale.stop();
        UserManager.INSTANCE.clear();
    }
}
