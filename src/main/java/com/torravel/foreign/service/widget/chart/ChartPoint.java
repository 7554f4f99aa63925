/*
 * Holds a point's screen position in chart pixels plus the record it was computed from.
 */
package com.torravel.foreign.service.widget.chart;

import app.chart.index.MeasureRecord;

/**
 * 图表上的点位置
 */
public class ChartPoint {
    public MeasureRecord data;
    public float x, y;

    public ChartPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
