// Stand-in for MPAndroidChart (com.github.mikephil.charting, the fork the app uses; not served by a reachable registry): the entries of one line with its drawing settings.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one line's entries, copied into its own list, with drawing settings that are only stored
 * and read back.
 */
public class LineDataSet implements ILineDataSet {
    public enum Mode { LINEAR, STEPPED, CUBIC_BEZIER, HORIZONTAL_BEZIER }

    private final List<Entry> entries;
    private final String label;
    private int color = 0xFF8CEAFF;
    private int circleColor = 0xFF8CEAFF;
    private int valueTextColor = 0xFF000000;
    private int highLightColor = 0xFFBBBBBB;
    private int fillColor = 0;
    private int fillAlpha = 85;
    private float lineWidth = 1f;
    private float circleRadius = 4f;
    private float valueTextSize = 17f;
    private float highlightLineWidth = 0.5f;
    private float cubicIntensity = 0.2f;
    private boolean drawValues = true;
    private boolean drawCircles = true;
    private boolean drawCircleHole = true;
    private boolean drawFilled = false;
    private boolean drawHorizontalHighlight = true;
    private boolean drawVerticalHighlight = true;
    private boolean highlightEnabled = true;
    private Drawable fillDrawable;
    private YAxis.AxisDependency axisDependency = YAxis.AxisDependency.LEFT;
    private Mode mode = Mode.LINEAR;
    private IValueFormatter valueFormatter;

    public LineDataSet(List<Entry> entries, String label) {
        this.entries = new ArrayList<>(entries);
        this.label = label;
    }

    @Override
    public int getEntryCount() { return entries.size(); }

    @Override
    public Entry getEntryForIndex(int index) { return entries.get(index); }

    public String getLabel() { return label; }

    /**
     * Keeps only the first color, so an empty array throws here, while MPAndroidChart keeps the
     * whole array as the set's colors.
     */
    public void setColors(int... colors) { color = colors[0]; }

    public int getColor() { return color; }

    public void setCircleColor(int color) { circleColor = color; }

    public int getCircleColor() { return circleColor; }

    public void setValueTextColor(int color) { valueTextColor = color; }

    public int getValueTextColor() { return valueTextColor; }

    public void setHighLightColor(int color) { highLightColor = color; }

    public int getHighLightColor() { return highLightColor; }

    public void setFillColor(int color) { fillColor = color; }

    public void setFillAlpha(int alpha) { fillAlpha = alpha; }

    public void setFillDrawable(Drawable drawable) { fillDrawable = drawable; }

    public Drawable getFillDrawable() { return fillDrawable; }

    /**
     * Does nothing, unlike MPAndroidChart, which builds a dash path effect for the line from these
     * lengths and phase.
     */
    public void enableDashedLine(float lineLength, float spaceLength, float phase) { }

    public void enableDashedHighlightLine(float lineLength, float spaceLength, float phase) { }

    public void setAxisDependency(YAxis.AxisDependency dependency) { axisDependency = dependency; }

    public YAxis.AxisDependency getAxisDependency() { return axisDependency; }

    public void setLineWidth(float width) { lineWidth = width; }

    public float getLineWidth() { return lineWidth; }

    public void setHighlightLineWidth(float width) { highlightLineWidth = width; }

    public void setCircleRadius(float radius) { circleRadius = radius; }

    public float getCircleRadius() { return circleRadius; }

    public void setDrawFilled(boolean filled) { drawFilled = filled; }

    public boolean isDrawFilledEnabled() { return drawFilled; }

    public void setValueTextSize(float size) { valueTextSize = size; }

    public float getValueTextSize() { return valueTextSize; }

    public void setDrawCircles(boolean enabled) { drawCircles = enabled; }

    public boolean isDrawCirclesEnabled() { return drawCircles; }

    public void setDrawCircleHole(boolean enabled) { drawCircleHole = enabled; }

    public void setDrawHorizontalHighlightIndicator(boolean enabled) { drawHorizontalHighlight = enabled; }

    public void setDrawVerticalHighlightIndicator(boolean enabled) { drawVerticalHighlight = enabled; }

    public boolean isVerticalHighlightIndicatorEnabled() { return drawVerticalHighlight; }

    public void setHighlightEnabled(boolean enabled) { highlightEnabled = enabled; }

    public boolean isHighlightEnabled() { return highlightEnabled; }

    /**
     * Stores any intensity, where MPAndroidChart clamps it to between 0.05 and 1.
     */
    public void setCubicIntensity(float intensity) { cubicIntensity = intensity; }

    public void setMode(Mode mode) { this.mode = mode; }

    public Mode getMode() { return mode; }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }

    @Override
    public boolean isDrawValuesEnabled() { return drawValues; }

    public void setValueFormatter(IValueFormatter formatter) { valueFormatter = formatter; }

    @Override
    public IValueFormatter getValueFormatter() { return valueFormatter; }
}
