/*
 * Taps a colour cell in ThemeColorActivity and checks where the choice goes: the persistent
 * theme_color pref, the application's theme colour and a single action_themecolor local broadcast.
 * It also checks that the check mark moves from the default cell to the tapped one in the grid.
 */
package com.torravel.foreign.system.view.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feedback.view.ThemeColorView;
import app.prefs.PrefsManager;
import backend.BackendStandIn;

import com.etekcity.health.R;
import com.torravel.foreign.base.BaseApplication;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeColorActivityTest {

    @BeforeClass
    public static void startServer() {
        BackendStandIn.shared();
    }

    @Test
    public void aTappedColourIsStoredAppliedAndBroadcastAndTheCheckMoves() {
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as("Tia");
        List<String> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, new IntentFilter("action_themecolor"));
        ThemeColorActivity activity = Robolectric.buildActivity(ThemeColorActivity.class,
                ThemeColorActivity.createIntent(app)).setup().get();
        RecyclerView grid = activity.findViewById(R.id.themeColorRecyclerView);
        // All 12 colours are offered, and the check starts on the third cell.
        assertEquals(12, grid.getAdapter().getItemCount());
        // The default colour (green, third) carries the check.
        assertEquals(View.VISIBLE, grid.getChildAt(2).findViewById(R.id.checkboxIv).getVisibility());

        grid.getChildAt(4).performClick();
        // Idles the main looper so work posted by the click has run before the checks.
        shadowOf(getMainLooper()).idle();

        // The fifth cell is the pink one; with a default of 0, the check fails if nothing was
        // stored.
        assertEquals(ThemeColorView.colorPink, PrefsManager.instanceOrNull().getInt("theme_color", 0, true));
        assertEquals(ThemeColorView.colorPink, ((BaseApplication) app).getThemeColor());
        // Equality with a one-item list means the action was broadcast exactly once.
        assertEquals(List.of("action_themecolor"), broadcasts);
        // Only the tapped cell shows the check; the former default loses it.
        assertEquals(View.VISIBLE, grid.getChildAt(4).findViewById(R.id.checkboxIv).getVisibility());
        assertEquals(View.GONE, grid.getChildAt(2).findViewById(R.id.checkboxIv).getVisibility());
    }
}
