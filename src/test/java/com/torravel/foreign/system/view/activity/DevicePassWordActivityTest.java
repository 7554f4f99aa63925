/*
 * Types PINs on DevicePassWordActivity's digit keypad and checks the two-entry set-up. A first
 * entry asks for the PIN again. A second entry that differs stores nothing and shows the mismatch
 * text. Two equal entries store the PIN, turn lock_flag on and hide the PIN pad, and tapping
 * lockOffTv then clears lock_flag and shows the pad again.
 */
package com.torravel.foreign.system.view.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import app.prefs.PrefsManager;
import backend.BackendStandIn;

import com.etekcity.health.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DevicePassWordActivityTest {

    @BeforeClass
    public static void startServer() {
        BackendStandIn.shared();
    }

    private static void type(DevicePassWordActivity activity, String pin) {
        // The array is indexed by digit value, so the key ids must stay in order from 0 to 9.
        int[] keys = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5, R.id.key_6,
                R.id.key_7, R.id.key_8, R.id.key_9};
        for (char digit : pin.toCharArray()) {
            // Subtracting '0' turns a character into its value, so '7' minus '0' is 7, which picks
            // R.id.key_7.
            activity.findViewById(keys[digit - '0']).performClick();
        }
        // Gives the activity 400 ms of looper time to handle the finished entry before anything is
        // asserted.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void aPinEnteredTwiceTheSameIsStoredAMismatchIsNotAndTheLockTurnsOff() {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as("Pia");
        PrefsManager prefs = PrefsManager.instanceOrNull();
        DevicePassWordActivity activity = Robolectric.buildActivity(DevicePassWordActivity.class,
                DevicePassWordActivity.newIntent(app)).setup().get();
        TextView top = activity.findViewById(R.id.topTextView);

        type(activity, "1234");
        assertEquals(app.getString(R.string.lock_pwd_again), top.getText().toString());
        type(activity, "1235");
        assertFalse(prefs.getBoolean("lock_flag", false));
        assertEquals(app.getString(R.string.lock_pwd_mismatch),
                ((TextView) activity.findViewById(R.id.bottomTextView)).getText().toString());

        // The mismatch restarts the flow, so 2580 has to be typed twice to count as a first entry
        // and its repeat.
        type(activity, "2580");
        type(activity, "2580");
        assertEquals("2580", prefs.getString("lock_pwd", null));
        assertTrue(prefs.getBoolean("lock_flag", false));
        assertEquals(View.GONE, activity.findViewById(R.id.lockPwdView).getVisibility());

        activity.findViewById(R.id.lockOffTv).performClick();
        // The default is true here, so false shows the flag was written off rather than removed.
        assertFalse(prefs.getBoolean("lock_flag", true));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lockPwdView).getVisibility());
    }
}
