// Stand-in for MPAndroidChart's LineChart in the fork the app uses (LineChartWithClick; not served by a reachable
// registry). A plain renderer: each data set is drawn as a polyline with its points and value labels over a window
// of the x range that a drag moves; limit lines draw as labelled lines; a tap selects the nearest point and shows
// the marker there, and a tap on the shown marker calls its onClick. The gesture listener hears start, drag and end;
// a chart with no data takes no touch.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class LineChartWithClick extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    /**
     * The legend and description are kept for configuration only and never drawn, while
     * MPAndroidChart draws both.
     */
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF markerBounds = new RectF();
    private LineData data;
    private MarkerView marker;
    private boolean drawMarkers = true;
    private String noDataText = "No chart data available.";
    private int noDataTextColor = 0xFF000000;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private OnChartGestureListener gestureListener;
    private float visibleRange = Float.NaN;
    private float viewX = Float.NEGATIVE_INFINITY;
    private Highlight highlight;
    private float downX;
    private float lastX;
    private boolean dragging;

    public LineChartWithClick(Context context) {
        super(context);
    }

    public LineChartWithClick(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() { return xAxis; }

    public YAxis getAxisLeft() { return axisLeft; }

    public YAxis getAxisRight() { return axisRight; }

    public Legend getLegend() { return legend; }

    public Description getDescription() { return description; }

    public LineData getData() { return data; }

    public void setData(LineData data) {
        this.data = data;
        highlight = null;
        viewX = Float.NEGATIVE_INFINITY;
        invalidate();
    }

    public void setMarker(MarkerView marker) { this.marker = marker; }

    public void setDrawMarkers(boolean enabled) { drawMarkers = enabled; }

    public void setNoDataText(String text) { noDataText = text; }

    public String getNoDataText() { return noDataText; }

    public void setNoDataTextColor(int color) { noDataTextColor = color; }

    public void setTouchEnabled(boolean enabled) { touchEnabled = enabled; }

    public void setDragEnabled(boolean enabled) { dragEnabled = enabled; }

    /**
     * These five setters ignore their argument, while MPAndroidChart uses them for zooming, pinch
     * zoom, logging, the grid background and deceleration after a drag.
     */
    public void setScaleEnabled(boolean enabled) { }

    public void setPinchZoom(boolean enabled) { }

    public void setLogEnabled(boolean enabled) { }

    public void setDrawGridBackground(boolean enabled) { }

    public void setDragDecelerationEnabled(boolean enabled) { }

    /**
     * Only gesture start, translate, single tap and gesture end reach this listener;
     * MPAndroidChart also reports long press, double tap, fling and scale.
     */
    public void setOnChartGestureListener(OnChartGestureListener listener) { gestureListener = listener; }

    /** Shows a window of [maxXRange] x units (this chart does not zoom, so the minimum is not used). */
    public void setVisibleXRange(float minXRange, float maxXRange) {
        visibleRange = maxXRange;
        invalidate();
    }

    /** Moves the window so that it starts at [xValue]. */
    public void moveViewToX(float xValue) {
        viewX = xValue;
        invalidate();
    }

    public float getLowestVisibleX() {
        float min = xMin();
        float max = xMax();
        return Math.max(min, Math.min(viewX, max - range()));
    }

    public float getHighestVisibleX() { return getLowestVisibleX() + range(); }

    private boolean hasEntries() { return data != null && data.getEntryCount() > 0; }

    private float xMin() {
        float min = Float.MAX_VALUE;
        for (int i = 0; hasEntries() && i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) min = Math.min(min, set.getEntryForIndex(j).getX());
        }
        return xAxis.getAxisMinimum(min == Float.MAX_VALUE ? 0f : min);
    }

    private float xMax() {
        float max = -Float.MAX_VALUE;
        for (int i = 0; hasEntries() && i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) max = Math.max(max, set.getEntryForIndex(j).getX());
        }
        return xAxis.getAxisMaximum(max == -Float.MAX_VALUE ? 1f : max);
    }

    private float range() {
        float full = Math.max(xMax() - xMin(), 1e-3f);
        return Float.isNaN(visibleRange) || visibleRange <= 0 ? full : Math.min(visibleRange, full);
    }

    private YAxis axisOf(ILineDataSet set) {
        return set instanceof LineDataSet && ((LineDataSet) set).getAxisDependency() == YAxis.AxisDependency.RIGHT
                ? axisRight : axisLeft;
    }

    /**
     * Entries of every data set count here, whichever axis they depend on, so both axes start from
     * the same data range before the axis's own getAxisMinimum or getAxisMaximum applies;
     * MPAndroidChart sizes each axis only from the sets that depend on it.
     */
    private float yMin(AxisBase axis) {
        float min = Float.MAX_VALUE;
        for (int i = 0; hasEntries() && i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) min = Math.min(min, set.getEntryForIndex(j).getY());
        }
        return axis.getAxisMinimum(min == Float.MAX_VALUE ? 0f : min);
    }

    private float yMax(AxisBase axis) {
        float max = -Float.MAX_VALUE;
        for (int i = 0; hasEntries() && i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) max = Math.max(max, set.getEntryForIndex(j).getY());
        }
        return axis.getAxisMaximum(max == -Float.MAX_VALUE ? 1f : max);
    }

    private float dp(float value) { return value * getResources().getDisplayMetrics().density; }

    private float left() { return dp(10); }

    private float right() { return getWidth() - dp(36); }

    private float top() { return dp(16); }

    private float bottom() { return getHeight() - dp(24); }

    private float pixelX(float x) { return left() + (x - getLowestVisibleX()) / range() * (right() - left()); }

    private float pixelY(float y, AxisBase axis) {
        float min = yMin(axis);
        float span = Math.max(yMax(axis) - min, 1e-3f);
        return bottom() - (y - min) / span * (bottom() - top());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setTextSize(dp(12));
        if (!hasEntries()) {
            paint.setColor(noDataTextColor);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        drawLimitLines(canvas, axisLeft);
        drawLimitLines(canvas, axisRight);
        paint.setTextAlign(Paint.Align.CENTER);
        if (xAxis.isDrawLabelsEnabled()) {
            paint.setColor(xAxis.getTextColor());
            // Labels go at each whole step of at least 1 x unit; MPAndroidChart instead spaces
            // them by the axis label count and allows a granularity below 1.
            float step = Math.max(1f, xAxis.getGranularity());
            for (float x = (float) Math.ceil(getLowestVisibleX()); x <= getHighestVisibleX(); x += step) {
                canvas.drawText(xAxis.getFormattedLabel(x), pixelX(x), getHeight() - dp(6), paint);
            }
        }
        canvas.save();
        canvas.clipRect(0, 0, right() + dp(4), getHeight());
        for (int i = 0; i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            LineDataSet line = set instanceof LineDataSet ? (LineDataSet) set : null;
            AxisBase axis = axisOf(set);
            Path path = new Path();
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                if (j == 0) path.moveTo(pixelX(e.getX()), pixelY(e.getY(), axis));
                else path.lineTo(pixelX(e.getX()), pixelY(e.getY(), axis));
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(line != null ? line.getColor() : 0xFF000000);
            paint.setStrokeWidth(dp(line != null ? line.getLineWidth() : 1f));
            canvas.drawPath(path, paint);
            paint.setStyle(Paint.Style.FILL);
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float px = pixelX(e.getX());
                float py = pixelY(e.getY(), axis);
                if (line == null || line.isDrawCirclesEnabled()) {
                    paint.setColor(line != null ? line.getCircleColor() : 0xFF000000);
                    canvas.drawCircle(px, py, dp(line != null ? line.getCircleRadius() : 3f), paint);
                }
                // Value labels are drawn for every entry; MPAndroidChart skips them once the
                // visible entries reach the chart's maximum visible value count, 100 by default.
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(line != null ? line.getValueTextColor() : 0xFF000000);
                    paint.setTextSize(line != null ? dp(line.getValueTextSize()) : dp(9));
                    String text = set.getValueFormatter() != null
                            ? set.getValueFormatter().getFormattedValue(e.getY(), e, i, viewPortHandler)
                            : String.valueOf(e.getY());
                    canvas.drawText(text, px, py - dp(6), paint);
                }
            }
        }
        canvas.restore();
        if (highlight != null && drawMarkers && marker != null) {
            AxisBase axis = axisOf(data.getDataSetByIndex(highlight.getDataSetIndex()));
            float px = pixelX(highlight.getX());
            float py = pixelY(highlight.getY(), axis);
            marker.draw(canvas, px, py);
            float mx = Math.max(0f, Math.min(px + marker.getOffset().x, getWidth() - marker.getWidth()));
            float my = Math.max(0f, Math.min(py + marker.getOffset().y, getHeight() - marker.getHeight()));
            markerBounds.set(mx, my, mx + marker.getWidth(), my + marker.getHeight());
        } else {
            markerBounds.setEmpty();
        }
    }

    private void drawLimitLines(Canvas canvas, YAxis axis) {
        paint.setStyle(Paint.Style.FILL);
        for (LimitLine line : axis.getLimitLines()) {
            float py = pixelY(line.getLimit(), axis);
            if (Color.alpha(line.getLineColor()) > 0) {
                paint.setColor(line.getLineColor());
                canvas.drawLine(left(), py, right(), py, paint);
            }
            paint.setColor(line.getTextColor());
            paint.setTextSize(dp(line.getTextSize()));
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(line.getLabel(), right() + dp(4), py, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getX();
                dragging = false;
                if (gestureListener != null) gestureListener.onChartGestureStart(event, ChartTouchListener.ChartGesture.NONE);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragEnabled && hasEntries() && (dragging || Math.abs(event.getX() - downX) > ViewConfiguration.get(getContext()).getScaledTouchSlop())) {
                    dragging = true;
                    float dx = event.getX() - lastX;
                    viewX = getLowestVisibleX() - dx / (right() - left()) * range();
                    lastX = event.getX();
                    if (gestureListener != null) gestureListener.onChartTranslate(event, dx, 0f);
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    if (!markerBounds.isEmpty() && markerBounds.contains(event.getX(), event.getY())) {
                        marker.onClick(this);
                    } else {
                        selectNearest(event.getX());
                    }
                    if (gestureListener != null) gestureListener.onChartSingleTapped(event);
                }
                if (gestureListener != null) {
                    gestureListener.onChartGestureEnd(event, dragging ? ChartTouchListener.ChartGesture.DRAG : ChartTouchListener.ChartGesture.SINGLE_TAP);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Picks the entry whose x pixel is nearest the tap and selects it again even when it is
     * already highlighted; MPAndroidChart clears the highlight on a tap at the highlighted value.
     */
    private void selectNearest(float touchX) {
        highlight = null;
        float best = Float.MAX_VALUE;
        Entry bestEntry = null;
        for (int i = 0; hasEntries() && i < data.getDataSetCount(); i++) {
            ILineDataSet set = data.getDataSetByIndex(i);
            if (set instanceof LineDataSet && !((LineDataSet) set).isHighlightEnabled()) continue;
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                if (e.getX() < getLowestVisibleX() || e.getX() > getHighestVisibleX()) continue;
                float distance = Math.abs(pixelX(e.getX()) - touchX);
                if (distance < best) {
                    best = distance;
                    bestEntry = e;
                    highlight = new Highlight(e.getX(), e.getY(), i);
                }
            }
        }
        if (highlight != null && marker != null) marker.refreshContent(bestEntry, highlight);
        invalidate();
    }
}
