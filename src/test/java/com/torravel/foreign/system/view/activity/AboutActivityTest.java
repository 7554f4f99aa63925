/*
 * Signs in, opens AboutActivity and taps its version check three times. The first two taps come
 * while the backend has nothing newer, and each must add one more "latest version" toast. The
 * third comes after a newer release is published and must start UpgradeActivity, whose content
 * shows the published version. Declining there finishes the upgrade screen, stores key_new_version
 * in prefs, and makes the about screen show its new-version marker.
 */
package com.torravel.foreign.system.view.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @BeforeClass
    public static void startServer() {
        BackendStandIn.shared();
    }

    @Test
    public void theLatestVersionShowsTheToastANewerOneOpensTheUpgradeScreen() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as("Abe");
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, AboutActivity.newIntent(app)).setup().get();
        View check = about.findViewById(R.id.checkVersionTv);
        // The app's first check after install reports no update; the second asks with the stored version.
        for (int shown = 1; shown <= 2; shown++) {
            check.performClick();
            // The loop counter is copied into an effectively final local so the lambda can capture
            // it. The wait then ends on the n-th toast, not on any toast.
            int toasts = shown;
            SignedIn.settle(() -> ShadowToast.shownToastCount() >= toasts);
            assertEquals(app.getString(R.string.version_is_latest),
                    ((TextView) ShadowToast.getLatestToast().getView()).getText().toString());
        }

        // Publishing a newer version on the backend is what makes the next check find an update.
        BackendStandIn.shared().publish("4", "2.1.0");
        check.performClick();
        // The peek leaves the intent queued, so getNextStartedActivity below can still take it.
        SignedIn.settle(() -> shadowOf(about).peekNextStartedActivity() != null);
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), next.getComponent().getClassName());
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, next).setup().get();
        assertEquals("2.1.0", ((TextView) upgrade.findViewById(R.id.contentTv)).getText().toString());

        // Not now: the new version is remembered and the about screen marks it.
        upgrade.findViewById(R.id.cancelBtn).performClick();
        // Lets the work posted by the cancel click run before the asserts on both screens.
        shadowOf(getMainLooper()).idle();
        assertTrue(upgrade.isFinishing());
        assertTrue(PrefsManager.instanceOrNull().getBoolean("key_new_version", false, true));
        assertEquals(View.VISIBLE, about.findViewById(R.id.newVersionIv).getVisibility());
    }
}
