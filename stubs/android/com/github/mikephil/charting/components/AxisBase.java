// Stand-in for MPAndroidChart (com.github.mikephil.charting, the fork the app uses; not served by a reachable registry): an axis: its range, labels, grid and limit lines.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds axis settings as plain fields that callers set and read back; nothing here lays out or
 * draws the axis.
 */
public class AxisBase {
    private Float axisMinimum;
    private Float axisMaximum;
    private int labelCount = 6;
    private float granularity = 0f;
    private int textColor = 0xFF000000;
    private int gridColor = 0xFFC0C0C0;
    private int axisLineColor = 0xFF808080;
    private boolean drawGridLines = true;
    private boolean drawAxisLine = true;
    private boolean drawLabels = true;
    private boolean drawLimitLinesBehindData = false;
    private float xOffset = 5f;
    private float yOffset = 5f;
    private float gridDashLength = 0f;
    private IAxisValueFormatter valueFormatter;
    private final List<LimitLine> limitLines = new ArrayList<>();

    public void setAxisMinimum(float min) { axisMinimum = min; }

    public void setAxisMaximum(float max) { axisMaximum = max; }

    /** The set minimum, or [dataMin] when none is set. */
    public float getAxisMinimum(float dataMin) { return axisMinimum != null ? axisMinimum : dataMin; }

    public float getAxisMaximum(float dataMax) { return axisMaximum != null ? axisMaximum : dataMax; }

    /**
     * Stores any count as given, unlike MPAndroidChart, whose setLabelCount clamps the count to
     * between 2 and 25.
     */
    public void setLabelCount(int count) { labelCount = count; }

    public int getLabelCount() { return labelCount; }

    public void setGranularity(float granularity) { this.granularity = granularity; }

    public float getGranularity() { return granularity; }

    public void setTextColor(int color) { textColor = color; }

    public int getTextColor() { return textColor; }

    public void setGridColor(int color) { gridColor = color; }

    public int getGridColor() { return gridColor; }

    public void setAxisLineColor(int color) { axisLineColor = color; }

    public int getAxisLineColor() { return axisLineColor; }

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public boolean isDrawGridLinesEnabled() { return drawGridLines; }

    public void setDrawAxisLine(boolean enabled) { drawAxisLine = enabled; }

    public boolean isDrawAxisLineEnabled() { return drawAxisLine; }

    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }

    public boolean isDrawLabelsEnabled() { return drawLabels; }

    public void setDrawLimitLinesBehindData(boolean enabled) { drawLimitLinesBehindData = enabled; }

    public void setXOffset(float offset) { xOffset = offset; }

    public void setYOffset(float offset) { yOffset = offset; }

    public float getYOffset() { return yOffset; }

    /**
     * Keeps only the dash length and ignores the space length and phase, which MPAndroidChart
     * turns into a dash path effect for the grid lines.
     */
    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) { gridDashLength = lineLength; }

    public void setValueFormatter(IAxisValueFormatter formatter) { valueFormatter = formatter; }

    /** The label of [value]: the formatter's text, else the value itself. */
    public String getFormattedLabel(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : String.valueOf(value);
    }

    public void addLimitLine(LimitLine line) { limitLines.add(line); }

    public void removeAllLimitLines() { limitLines.clear(); }

    public List<LimitLine> getLimitLines() { return limitLines; }
}
