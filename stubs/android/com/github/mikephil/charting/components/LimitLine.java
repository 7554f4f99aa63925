// Stand-in for MPAndroidChart (com.github.mikephil.charting, the fork the app uses; not served by a reachable registry): a horizontal line with a label at a value of an axis.
package com.github.mikephil.charting.components;

public class LimitLine {
    /** How far the line runs (the fork's addition): across the whole chart. */
    public enum LineExtent { HORIZONTAL_FULL }

    public enum LimitLabelPosition { LEFT_TOP, RIGHT_TOP, OUTSIDE_RIGHT_TOP }

    private final float limit;
    private final String label;
    private float textSize = 10f;
    private int lineColor = 0xFFED5B5B;
    private int textColor = 0xFF000000;
    private LineExtent extent = LineExtent.HORIZONTAL_FULL;
    private LimitLabelPosition labelPosition = LimitLabelPosition.RIGHT_TOP;

    public LimitLine(float limit, String label) {
        this.limit = limit;
        this.label = label;
    }

    public float getLimit() { return limit; }

    public String getLabel() { return label; }

    public void setLineExtent(LineExtent extent) { this.extent = extent; }

    public void setTextSize(float size) { textSize = size; }

    public float getTextSize() { return textSize; }

    public void setLineColor(int color) { lineColor = color; }

    public int getLineColor() { return lineColor; }

    public void setTextColor(int color) { textColor = color; }

    public int getTextColor() { return textColor; }

    public void setLabelPosition(LimitLabelPosition position) { labelPosition = position; }

    public LimitLabelPosition getLabelPosition() { return labelPosition; }
}
