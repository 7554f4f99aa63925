/*
 * Builds a MainTabHost directly in a plain activity, records each index the tab listener reports,
 * and taps the service tab twice. It checks that only one change, to index 1, is reported and that
 * the host's current index is 1. The tapped label must take the color passed to setTabColor while
 * another label keeps the tab_font_color resource.
 */
package com.torravel.foreign.main.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.widget.TextView;

import com.etekcity.health.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainTabHostTest {

    @Test
    public void tappingATabSelectsItOnceAndTintsIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Constructed in code with a null attribute set, not inflated from a layout.
        MainTabHost host = new MainTabHost(activity, null);
        final List<Integer> changes = new ArrayList<>();
        host.setTabListener(changes::add);
        int themeColor = Color.parseColor("#ff7143");
        host.setTabColor(themeColor);

        host.findViewById(R.id.serviceRly).performClick();
        host.findViewById(R.id.serviceRly).performClick();

        // The second tap on the selected tab changes nothing.
        assertEquals(1, changes.size());
        assertEquals(1, (int) changes.get(0));
        assertEquals(1, host.getCurTabIndex());
        // The selected tab's label shows the theme color; the unselected measure label below keeps
        // the default font color.
        assertEquals(themeColor, ((TextView) host.findViewById(R.id.serviceTv)).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.tab_font_color),
                ((TextView) host.findViewById(R.id.measureTv)).getCurrentTextColor());
    }
}
