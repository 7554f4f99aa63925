// Stand-in for MPAndroidChart (com.github.mikephil.charting, the fork the app uses; not served by a reachable registry): the chart's description text (only switched on or off).
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public boolean isEnabled() { return enabled; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
