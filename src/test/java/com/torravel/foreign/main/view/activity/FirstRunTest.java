/*
 * Walks the first-run screens from a fresh launch, tapping by visible label. After each step the
 * test checks which activity is on top and what PrefsManager holds: language de, unit_weight 1 for
 * kg, unit_height cm, and finally WelcomeActivity.
 */
package com.torravel.foreign.main.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.prefs.PrefsManager;
import backend.BackendStandIn;
import host.Screens;

import com.torravel.foreign.user.view.activity.WelcomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** First run from the launcher: language, weight unit, height unit, then welcome. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @BeforeClass
    public static void backend() {
        BackendStandIn.shared();
    }

    @Test
    public void firstRunStoresEachChoiceThenWelcomes() throws Exception {
        Screens screens = Screens.launch();
        assertTrue(screens.top() instanceof FirstLanguageChooseActivity);
        assertTrue(screens.tap("Deutsch"));
        assertTrue(screens.tap("Next"));
        PrefsManager prefs = PrefsManager.instanceOrNull();
        assertEquals("de", prefs.getString("sp_key_language", null, true));

        assertTrue(screens.top() instanceof FirstUnitChooseActivity);
        assertTrue(screens.tap("kg"));
        // The weight unit is stored on the kg tap itself, before Next, while the height unit is
        // only checked after its Next.
        assertEquals(1, prefs.getInt("unit_weight", 0, true));
        assertTrue(screens.tap("Next"));

        assertTrue(screens.top() instanceof FirstHeightUnitChooseActivity);
        assertTrue(screens.tap("cm"));
        assertTrue(screens.tap("Next"));
        assertEquals("cm", prefs.getString("unit_height", null, true));
        assertTrue(screens.top() instanceof WelcomeActivity);
    }
}
