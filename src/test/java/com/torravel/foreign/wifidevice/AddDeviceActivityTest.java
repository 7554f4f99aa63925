/*
 * Checks two screens directly with Robolectric activity controllers rather than the Screens
 * helper. The first is the add-device chooser, whose second and third child views start the
 * Bluetooth binding screen and the Wi-Fi scale screen. The second is the Wi-Fi scale screen with
 * Wi-Fi switched off: a fresh account is signed in and loaded into UserManager before the screen
 * is built, and the main looper's clock is then advanced so the screen's timed work runs.
 * UserManager is cleared at the end.
 */
package com.torravel.foreign.wifidevice;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import app.api.client.RequestParams;
import app.data.repository.UserRepository;
import app.db.DbManager;
import backend.BackendStandIn;

import com.etekcity.health.R;
import com.torravel.foreign.measure.view.view.AddDeviceActivity;
import com.torravel.foreign.measure.view.view.BindDeviceActivity;
import com.torravel.foreign.user.model.UserManager;
import com.torravel.foreign.wifidevice.wifiview.activity.NativeWifiSacleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The add-device chooser and the Wi-Fi scale entry screen. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceActivityTest {

    @Test
    public void theCardsOpenBluetoothBindingAndTheWifiScaleScreen() {
        AddDeviceActivity activity = Robolectric.buildActivity(AddDeviceActivity.class).setup().get();
        // The cards are found by position: child 0 of the content view is the page, and its
        // children 1 and 2 are clicked, so reordering the layout changes which activity each click
        // starts.
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);

        page.getChildAt(1).performClick();
        // getNextStartedActivity removes the intent it returns, so the second assertion sees only
        // the intent from the second click.
        assertEquals(BindDeviceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        page.getChildAt(2).performClick();
        assertEquals(NativeWifiSacleActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withWifiOffTheRingRunsThenTheSettingsButtonShows() {
        Context context = RuntimeEnvironment.getApplication();
        DbManager.INSTANCE.initDatabase(context);
        BackendStandIn.shared();
        RequestParams account = new RequestParams();
        // System.nanoTime gives each run a new address, so the login never meets one the shared
        // backend already holds from an earlier run.
        account.put("email", "wifioff" + System.nanoTime() + "@example.com");
        account.put("password", "secret1");
        new UserRepository().loginWithAccount(account, false).toBlocking().single();
        UserManager.INSTANCE.loadUser(true);
        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);

        NativeWifiSacleActivity activity = Robolectric.buildActivity(NativeWifiSacleActivity.class,
                new Intent(context, NativeWifiSacleActivity.class)).setup().get();
        Button settings = activity.findViewById(R.id.wifi_btn);
        // Advances the main looper's clock by six seconds so the screen's delayed tasks run. The
        // settings button is then expected to be shown and the progress bar gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(View.VISIBLE, settings.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.native_wifi_progressbar).getVisibility());

        settings.performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        // Back in the title bar is expected to start AddDeviceActivity rather than simply finish.
        activity.getTitleBar().getBackBtn().performClick();
        assertEquals(AddDeviceActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        UserManager.INSTANCE.clear();
    }
}
