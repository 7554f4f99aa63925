// Stand-in for MPAndroidChart (com.github.mikephil.charting, the fork the app uses; not served by a reachable registry): the chart's legend (kept as settings; this chart draws no legend).
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendForm { NONE, EMPTY, DEFAULT, SQUARE, CIRCLE, LINE }

    private LegendForm form = LegendForm.SQUARE;
    private boolean enabled = true;

    public LegendForm getForm() { return form; }

    public void setForm(LegendForm form) { this.form = form; }

    public void setEnabled(boolean enabled) { this.enabled = enabled; }
}
