/*
 * Draws a pageable line chart over an 18-slot record window: slots 6 to 11 span the visible plot,
 * and slots 0 to 5 and 12 to 17 sit one page to the left and right. setOlderData and setNewerData
 * shift the window by six slots and call recalculate, which derives the value axis and point
 * coordinates; buildPaths then makes the line, fill and dotted edge paths that onDraw paints under
 * a drag offset. Horizontal drags move that offset, taps select a point, and flings hand a page
 * animation to ChartScroller, whose end callback moves the date fields and notifies the listener.
 */
package com.torravel.foreign.service.widget.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import app.chart.index.ChartRange;
import app.chart.index.IndicatorType;
import app.chart.index.MeasureRecord;
import app.report.chart.ChartDateUtil;
import app.datetime.DateUtils;
import app.text.Units;
import app.common.base.ui.util.DensityUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChartView extends View {
    /**
     * Outer radius of each point marker; the selected point gets a disc of twice this.
     */
    public static final float pointRadius = DensityUtil.dpToPx(3f);
    final ChartScroller scroller;
    private ChartListener listener;
    private IndicatorType valueKind;
    private ChartRange range;
    /**
     * A fifth of plotWidth, so six slots span the visible plot and one page is plotWidth plus
     * stepWidth.
     */
    private float stepWidth;
    private float plotHeight;
    private float plotWidth;
    private String[] labels;
    /**
     * X of the first caption, placed left of plotLeft so captions line up with the offscreen
     * slots.
     */
    private float labelStartX;
    private float bottomMargin;
    private float plotLeft, plotRight, plotBottom, plotTop;
    private Path downArrowPath;
    private Path linePath;
    private Path fillPath;
    private Path prevPath;
    private Path nextPath;
    private Path upArrowPath;
    private Path gridPath;
    private List<ChartPoint> points = new ArrayList<>(18);
    private ChartPoint firstPoint;
    private ChartPoint lastPoint;
    /**
     * recalculate sets this to the rightmost record among slots 6 to 11, and a tap replaces it.
     */
    private ChartPoint selectedPoint;
    private ChartPoint nextPoint;
    private ChartPoint prevPoint;
    /**
     * Neighbour records outside the window, drawn as dotted links only when edge slot 0 or 17 is
     * empty.
     */
    private MeasureRecord prevData;
    private MeasureRecord nextData;
    Paint textPaint;
    Paint prevNextPaint;
    Paint gridPaint;
    int pointColor;
    Paint linePaint;
    Paint fillPaint;
    private ScrollView parentScrollView;
    private float labelX;
    /**
     * Horizontal translation of lines, points and x-axis captions, written by drags and by the
     * scroller.
     */
    private float offset;
    /**
     * Set when recalculate ran before the paints existed, so the next onDraw repeats it.
     */
    private boolean dirty = false;
    /**
     * Starts at 0, so the first draw with a real height builds the geometry.
     */
    private float lastHeight;
    private PathEffect dashEffect = new DashPathEffect(new float[]{DensityUtil.dpToPx(2f), DensityUtil.dpToPx(2f)}, 1);
    private PathEffect dotEffect = new DashPathEffect(new float[]{DensityUtil.dpToPx(4f), DensityUtil.dpToPx(5f)}, 1);
    private float padding;
    /**
     * The x of slot i is plotLeft + stepWidth * (i - 6); null slots are skipped when drawing.
     */
    private MeasureRecord[] dataArray = new MeasureRecord[18];
    private Context context;
    private float maxValue, minValue;
    private float pixelsPerUnit;
    private String maxLabel, minLabel;
    /**
     * startDate opens the first page and midDate the second; prevMidDate and endDate close the
     * second and third pages. The page animations move all four by one period.
     */
    private Date startDate, endDate, midDate, prevMidDate;

    /**
     * Only the top and left plot edges are fixed here; the rest of the geometry waits for
     * updateSize.
     */
    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.padding = DensityUtil.dpToPx(10f);
        plotTop = padding / 2;
        plotLeft = padding;
        bottomMargin = DensityUtil.dpToPx(17f);
        scroller = new ChartScroller(this);
    }

    void setOffset(float offset) {
        this.offset = offset;
    }

    /**
     * On the first call, derives midDate as the day after startDate's period and prevMidDate as
     * the end of midDate's period. WEEK gets one day-of-month caption per slot starting at
     * startDate; other ranges get the closing date of each page's period.
     */
    private void updateLabels() {
        if (midDate == null) {
            midDate = DateUtils.addDays(ChartDateUtil.getPeriodEnd(startDate, range), 1);
            prevMidDate = ChartDateUtil.getPeriodEnd(midDate, range);
        }
        if (range == ChartRange.WEEK) {
            labels = new String[18];
            Date cur = startDate;
            for (int j = 0; j < labels.length; j++) {
                labels[j] = cur.getDate() + "";
                cur = DateUtils.addDays(cur, 1);
            }
            // Shifting by six steps puts caption j exactly at slot j's x, e.g. caption 6 at
            // plotLeft.
            labelStartX = plotLeft - stepWidth * 6;
        } else {
            labels = new String[3];
            // The day before midDate is the last day of the first page's period.
            Date cur = DateUtils.addDays(midDate, -1);
            labels[0] = ChartDateUtil.formatPeriodLabel(context, cur, range);
            cur = prevMidDate;
            labels[1] = ChartDateUtil.formatPeriodLabel(context, cur, range);
            cur = endDate;
            labels[2] = ChartDateUtil.formatPeriodLabel(context, cur, range);
            labelStartX = plotLeft - DensityUtil.dpToPx(75f);
        }
    }

    /**
     * true lets the parent intercept the gesture; false keeps it in this view.
     */
    private void setParentScrollAble(boolean flag) {
        getParent().requestDisallowInterceptTouchEvent(!flag);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //第一次主动绘制时调用，后续由数据改变确认是否需要调用
        boolean resized = updateSize(getWidth(), getHeight());
        if (dirty || (resized && linePath != null)) {
            recalculate();
        }
        //绘制坐标系
        drawAxes(canvas);
        //绘制点
        canvas.save();
        // Only the data layers move with the offset; the axes and value labels stay fixed.
        canvas.translate(offset, 0);
        drawLines(canvas);
        drawPoints(canvas);
        drawXLabels(canvas);
        canvas.restore();
        drawValueLabels(canvas);
    }

    /**
     * Rebuilds the plot bounds, arrow paths and every paint, but only when the height differs from
     * the last one seen; otherwise it returns false and changes nothing.
     */
    private boolean updateSize(float width, float height) {
        if (lastHeight == height) return false;
        lastHeight = height;
        plotWidth = width - padding * 2;
        // The bottom margin and the double padding leave room for the x-axis captions below
        // plotBottom.
        plotBottom = height - bottomMargin - padding * 2;
        plotHeight = plotBottom - plotTop;
        plotRight = width - padding;
        stepWidth = plotWidth / 5f;
        gridPath = new Path();
        gridPath.moveTo(plotRight, (plotBottom + plotTop) / 2);
        gridPath.lineTo(plotLeft, (plotBottom + plotTop) / 2);
        float arrowSize = DensityUtil.dpToPx(6f);
        labelX = width - DensityUtil.dpToPx(50f);
        upArrowPath = new Path();
        upArrowPath.moveTo(labelX, plotTop);
        // A height of √3 times the half-base makes each arrow equilateral: a 6 dp half-base gives
        // a 12 dp base and about 10.4 dp of height.
        float offset = 1.732f * arrowSize;
        upArrowPath.lineTo(labelX - arrowSize, plotTop + offset);
        upArrowPath.lineTo(labelX + arrowSize, plotTop + offset);
        upArrowPath.close();
        downArrowPath = new Path();
        downArrowPath.moveTo(labelX, plotBottom);
        downArrowPath.lineTo(labelX - arrowSize, plotBottom - offset);
        downArrowPath.lineTo(labelX + arrowSize, plotBottom - offset);
        downArrowPath.close();
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        //添加虚线
        gridPaint = new Paint();
        gridPaint.setColor(Color.WHITE);
        gridPaint.setAntiAlias(true);
        gridPaint.setPathEffect(dashEffect);
        gridPaint.setStrokeWidth(DensityUtil.dpToPx(1f));
        gridPaint.setStyle(Paint.Style.STROKE);
        //前后趋势的画笔
        prevNextPaint = new Paint();
        prevNextPaint.setColor(Color.WHITE);
        prevNextPaint.setAntiAlias(true);
        prevNextPaint.setPathEffect(dotEffect);
        prevNextPaint.setStyle(Paint.Style.STROKE);
        //实线画笔
        linePaint = new Paint();
        linePaint.setColor(Color.WHITE);
        linePaint.setAntiAlias(true);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(DensityUtil.dpToPx(1f));
        //阴影区域
        fillPaint = new Paint();
        fillPaint.setColor(Color.WHITE);
        fillPaint.setAntiAlias(true);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are refused while a page animation runs, so the offsets it writes are not
        // overwritten.
        if (scroller.running) return false;
        float x, y;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downTime = System.currentTimeMillis();
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                x = event.getX();
                y = event.getY();
                // Compares movement since the previous event, not since the press, so each move
                // step decides whether the parent may take the gesture.
                if (Math.abs(y - lastY) > Math.abs(x - lastX)) {
                    setParentScrollAble(true); //父控件处理当手指在上下区域时
                    lastX = event.getX();
                    lastY = event.getY();
                    return true;
                } else {
                    setParentScrollAble(false); //当手指在左右滑动时不允许父控件处理
                    float delta = x - downX;
                    setOffsetAndRedraw(delta);
                    lastX = event.getX();
                    lastY = event.getY();
                    return true;
                }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                long endTime = System.currentTimeMillis();
                float deltaX = event.getX() - downX;
                float deltaY = event.getY() - downY;
                // A tap is less than 4 dp of horizontal travel within 100 ms; it selects the point
                // under the finger and drops any small drag offset.
                if (Math.abs(deltaX) < DensityUtil.dpToPx(4f) && (endTime - downTime) < 100) {
                    selectPointAt(event.getX(), event.getY());
                    resetOffset();
                } else if (!handleFling(deltaX, deltaY)) {
                    resetOffset();
                }
                break;
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    /**
     * 根据数据计算取值范围和各点坐标
     */
    private void recalculate() {
        // Paints and plot size come from updateSize; without them, the work is deferred to the
        // next onDraw through dirty.
        if (fillPaint == null) {
            dirty = true;
            return;
        }
        // max starts at 0 and min at Float.MAX_VALUE. An empty page leaves min at Float.MAX_VALUE
        // and takes the branch with blank labels.
        float maxAllVal = 0, minnAllVal = Float.MAX_VALUE;
        for (MeasureRecord measureRecord : dataArray) {
            if (measureRecord != null) {
                if (measureRecord.getValue(valueKind) > maxAllVal) {
                    maxAllVal = measureRecord.getValue(valueKind);
                }
                if (measureRecord.getValue(valueKind) < minnAllVal) {
                    minnAllVal = measureRecord.getValue(valueKind);
                }
            }
        }
        // Neighbour values count toward the range only when they will be drawn, that is, when the
        // matching edge slot is empty.
        if (dataArray[0] == null && prevData != null) {
            if (prevData.getValue(valueKind) > maxAllVal) {
                maxAllVal = prevData.getValue(valueKind);
            }
            if (prevData.getValue(valueKind) < minnAllVal) {
                minnAllVal = prevData.getValue(valueKind);
            }
        }
        if (dataArray[dataArray.length - 1] == null && nextData != null) {
            if (nextData.getValue(valueKind) > maxAllVal)
                maxAllVal = nextData.getValue(valueKind);
            if (nextData.getValue(valueKind) < minnAllVal)
                minnAllVal = nextData.getValue(valueKind);
        }
        if (minnAllVal != Float.MAX_VALUE) {
            //最大值和最小值相等
            if (maxAllVal == minnAllVal) {
                // A flat series gets a span of 2 so the padding below is not zero; e.g. 50 becomes
                // 49 to 51.
                maxAllVal += 1;
                minnAllVal -= 1;
            }
            // Pads each side by 2.5 times the span: values 60 to 70 give a fluctuation of 25 and
            // an axis from 35 to 95. A lower bound below 0 is clamped to 0.
            double fluctuation = (((maxAllVal - minnAllVal) * 2) / 0.8f);
            this.maxValue = (float) (maxAllVal + fluctuation);//价值轴的最大值
            this.minValue = (float) (minnAllVal - fluctuation);
            if (this.minValue < 0) {
                this.minValue = 0;
            }
            maxLabel = Units.formatOneDecimal(maxValue);
            minLabel = Units.formatOneDecimal(minValue);
        } else {
            // With no values at all, the labels go blank and the previous bounds stay in place.
            maxLabel = "";
            minLabel = "";
        }
        // E.g. a 200 px plot over an axis of 35 to 95 gives about 3.33 px per unit.
        pixelsPerUnit = plotHeight / (maxValue - minValue);//每单位数值所占的高度
        points.clear();
        firstPoint = null;
        lastPoint = null;
        nextPoint = null;
        prevPoint = null;
        selectedPoint = null;
        for (int i = 0; i < dataArray.length; i++) {
            if (dataArray[i] != null) {
                ChartPoint cp = toPoint(i, dataArray[i].getValue(valueKind));//计算点
                points.add(cp);
                cp.data = dataArray[i];//为点赋值
                if (firstPoint == null) {
                    firstPoint = cp;
                }
                lastPoint = cp;
                //给选中点赋值,将中间的一点对标为选中的点
                if (i >= 6 && i < 12) {
                    // Each visible record overwrites the last one, so the selection ends on the
                    // rightmost record in slots 6 to 11, or stays null.
                    selectedPoint = cp;
                }
            }
        }
        buildPaths();
        // Called unconditionally, possibly with null, so the listener must be set before any data
        // arrives.
        listener.onPointSelected(selectedPoint);
        updateLabels();
        dirty = false;
    }

    /**
     * @param index  数据下标
     * @param rawVal 数值值
     * @return chartPoint
     */
    private ChartPoint toPoint(int index, float rawVal) {
        // Slot 6 lands on plotLeft and slot 11 on plotRight; with stepWidth 60 and plotLeft 30,
        // slot 0 lands at -330.
        float x = plotLeft + stepWidth * (index - 6);
        // minValue maps to plotBottom and maxValue to plotTop, because screen y grows downward.
        float y = plotBottom - pixelsPerUnit * (rawVal - minValue);
        return new ChartPoint(x, y);
    }

    /**
     * Turns the points from recalculate into a solid line, a gradient fill under it and dotted
     * links to the neighbour records; it relies on firstPoint, lastPoint and pixelsPerUnit being
     * current.
     */
    void buildPaths() {
        //绘制线条
        nextPath = null;
        prevPath = null;
        if (dataArray[0] == null && prevData != null) {
            prevPoint = toPoint(0, prevData.getValue(valueKind));
            if (firstPoint != null) {
                prevPath = new Path();
                prevPath.moveTo(prevPoint.x, prevPoint.y);
                prevPath.lineTo(firstPoint.x, firstPoint.y);
            }
        }
        if (dataArray[dataArray.length - 1] == null && nextData != null) {
            nextPoint = toPoint(dataArray.length - 1, nextData.getValue(valueKind));
            // With no points in the window, the dotted line runs from the previous record straight
            // to the next one, and lastPoint is left pointing at prevPoint.
            if (lastPoint == null) {
                lastPoint = prevPoint;
            }
            if (lastPoint != null) {
                nextPath = new Path();
                nextPath.moveTo(nextPoint.x, nextPoint.y);
                nextPath.lineTo(lastPoint.x, lastPoint.y);
            }
        }
        //绘制主path
        linePath = new Path();
        fillPath = new Path();
        // min and max track the highest and lowest screen y of the filled shape. Without a
        // previous record they start at the plot edges, so the fill reaches plotBottom.
        float min = prevPoint == null ? plotTop : prevPoint.y;//上边界的边
        float max = prevPoint == null ? plotBottom : prevPoint.y;//下边界
        if (firstPoint != null) {
            linePath.moveTo(firstPoint.x, firstPoint.y);
        }
        if (prevPoint != null) {
            fillPath.moveTo(prevPoint.x, prevPoint.y);
        } else if (firstPoint != null) {
            fillPath.moveTo(firstPoint.x, firstPoint.y);
        }
        // A single point only adds a fill vertex; the solid line stays a bare moveTo.
        if (points.size() == 1) {
            fillPath.lineTo(firstPoint.x, firstPoint.y);
            float firstY = firstPoint.y;
            if (min > firstY) {
                min = firstY;
            }
            if (max < firstY) {
                max = firstY;
            }
        } else {
            for (int i = 0; i < points.size(); i++) {
                float pointY = points.get(i).y;
                if (min > pointY) {
                    min = pointY;
                }
                if (max < pointY) {
                    max = pointY;
                }
                ChartPoint pt = points.get(i);
                linePath.lineTo(pt.x, pt.y);
                fillPath.lineTo(pt.x, pt.y);
            }
        }
        if (nextPoint != null) {
            if (min > nextPoint.y)
                min = nextPoint.y;
            if (max < nextPoint.y)
                max = nextPoint.y;
            fillPath.lineTo(nextPoint.x, nextPoint.y);
            // The closing vertices drop to the lowest drawn y, so with a previous record the fill
            // stops at the lowest point rather than at plotBottom.
            fillPath.lineTo(nextPoint.x, max);
        } else if (lastPoint != null) {
            fillPath.lineTo(lastPoint.x, max);
        }
        if (prevPoint != null) {
            fillPath.lineTo(prevPoint.x, max);
        } else if (firstPoint != null) {
            fillPath.lineTo(firstPoint.x, max);
        }
        fillPath.close();//封口
        // A vertical gradient from translucent white at the top of the shape to fully transparent
        // at its bottom.
        LinearGradient shader = new LinearGradient(0, min, 0, max, new int[]{0x60ffffff, 0x00ffffff}, null, Shader.TileMode.REPEAT);
        fillPaint.setShader(shader);
    }

    void drawLines(Canvas canvas) {
        // Nothing is drawn until buildPaths has run once; the fill is painted over the line.
        if (linePath == null) return;
        canvas.drawPath(linePath, linePaint);
        canvas.drawPath(fillPath, fillPaint);
        if (prevPath != null) {
            canvas.drawPath(prevPath, prevNextPaint);
        }
        if (nextPath != null) {
            canvas.drawPath(nextPath, prevNextPaint);
        }

    }

    /**
     * 绘制两条坐标线和两个箭头
     */
    void drawAxes(Canvas canvas) {
        Paint paint = textPaint;
        paint.setStrokeWidth(DensityUtil.dpToPx(2f));
        canvas.drawLine(plotLeft, plotTop, plotRight, plotTop, paint);
        canvas.drawLine(plotLeft, plotBottom, plotRight, plotBottom, paint);
        canvas.drawPath(upArrowPath, paint);
        canvas.drawPath(downArrowPath, paint);
        canvas.drawPath(gridPath, gridPaint);
    }

    /**
     * draw the max/min value labels
     */
    void drawValueLabels(Canvas canvas) {
        Paint paint = textPaint;
        // The labels stay null until the first recalculate and are blank when there is no data.
        if (maxLabel != null) {
            paint.setTextSize(DensityUtil.spToPx(10f));
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(maxLabel, labelX + DensityUtil.dpToPx(9f), plotTop + DensityUtil.dpToPx(11f), paint);
        }
        if (minLabel != null) {
            paint.setTextSize(DensityUtil.spToPx(10f));
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText(minLabel, labelX + DensityUtil.dpToPx(9f), plotBottom - DensityUtil.dpToPx(3f), paint);
        }
    }

    void drawPoints(Canvas canvas) {
        // Each point is a white ring with a pointColor centre; the selected one is then covered by
        // a solid white disc.
        Paint p = textPaint;
        for (ChartPoint pt : points) {
            p.setColor(Color.WHITE);
            canvas.drawCircle(pt.x, pt.y, pointRadius, p);
            p.setColor(pointColor);
            canvas.drawCircle(pt.x, pt.y, pointRadius / 2f, p);
        }
        p.setColor(Color.WHITE);
        if (selectedPoint != null) {
            canvas.drawCircle(selectedPoint.x, selectedPoint.y, pointRadius * 2, p);

        }
    }

    /**
     * 选中点击位置所在的点
     */
    private boolean selectPointAt(float x, float y) {
        // Each point owns a band half a step wide on either side, so the bands tile the plot and
        // the first matching point wins; y is ignored. Returns false when the tap falls beside
        // every point.
        float slop = stepWidth / 2;
        for (ChartPoint cp : points) {
            if (x > cp.x - slop && x < cp.x + slop) {//点击的点为有效触碰范围
                selectedPoint = cp;
                postInvalidate();
                listener.onPointSelected(cp);
                return true;
            }
        }
        return false;
    }

    private void setOffsetAndRedraw(float delta) {
        this.offset = delta;
        invalidate();
    }

    private void resetOffset() {
        offset = 0;
        invalidate();
    }

    private float downX, downY, lastX, lastY;
    private long downTime;

    /**
     * 判断方向
     */
    public boolean handleFling(float deltaX, float deltaY) {
        // A fling needs mostly horizontal travel plus either more than 10 dp or a speed above 0.3
        // dp per ms since the press; e.g. 8 dp in 20 ms is 0.4 and counts. A rightward swipe pages
        // back. It returns true even when the page animation then refuses and snaps back.
        float absDx = Math.abs(deltaX);
        float absDy = Math.abs(deltaY);
        boolean flingDetected = false;
        //判断数轴上水平偏移
        if (absDx > absDy) {
            //如果绝对值橫向滑动距离大于10，或者速度大于0.3
            if (absDx > DensityUtil.dpToPx(10f) || (absDx / DensityUtil.dpToPx(1f) / (System.currentTimeMillis() - downTime)) > 0.3) {
                flingDetected = true;
            }
            if (flingDetected) {
                if (deltaX > 0) {
                    animatePrevPage();
                } else {
                    animateNextPage();
                }
            }
        }
        return flingDetected;
    }

    private boolean isRangeEmpty(int startIndex, int endIndex) {
        // Covers startIndex inclusive to endIndex exclusive; a record whose value is 0 counts as
        // empty.
        for (int i = startIndex; i < endIndex; i++) {
            //范围内有数据，并且有值，不空
            if (dataArray[i] != null && dataArray[i].getValue(valueKind) != 0)
                return false;
        }
        return true;
    }

    /**
     * Ignored while another animation runs. Starting from the current drag offset continues the
     * slide where the finger let go; action runs once the target is passed.
     */
    private void scrollWithAnimation(final Runnable action, float toOffset) {
        if (scroller.running) {
            return;
        }
        scroller.onEnd = action;
        scroller.startScroll(offset, toOffset);
    }

    private void animatePrevPage() {
        // Without older data it only snaps back; otherwise it slides right by one page, moves
        // every date field back one period and reports the new first page's range.
        if (!hasPrevData()) {
            resetOffset();
            return;
        }
        Runnable action = new Runnable() {
            @Override
            public void run() {
                endDate = prevMidDate;
                prevMidDate = DateUtils.addDays(midDate, -1);
                midDate = startDate;
                startDate = ChartDateUtil.offsetPeriod(startDate, range, -1);
                Date end = ChartDateUtil.getPeriodEnd(startDate, range);
                listener.onPreviousRange(startDate, end);
            }
        };
        scrollWithAnimation(action, plotWidth + stepWidth);
    }

    private void animateNextPage() {
        // Mirrors animatePrevPage: it slides left one page, moves the dates forward one period and
        // reports the new third page, which starts the day after the old endDate.
        if (!hasNextData()) {
            resetOffset();
            return;
        }

        Runnable action = new Runnable() {
            @Override
            public void run() {
                startDate = midDate;
                midDate = DateUtils.addDays(prevMidDate, 1);
                prevMidDate = endDate;
                Date next = DateUtils.addDays(endDate, 1);
                endDate = ChartDateUtil.getPeriodEnd(next, range);
                listener.onNextRange(next, endDate);
            }
        };
        scrollWithAnimation(action, -plotWidth - stepWidth);
    }

    /**
     * 判断是否有前一周期的数据
     */
    private boolean hasPrevData() {
        boolean rangeEmpty = isRangeEmpty(0, 6);
        // Older data means a neighbour record or any non-zero value in slots 0 to 5.
        return prevData != null || !rangeEmpty;
    }

    /**
     * 判断是否有下一周期的数据
     */
    private boolean hasNextData() {
        boolean rangeEmpty = isRangeEmpty(12, dataArray.length);
        return nextData != null || !rangeEmpty;
    }


    /**
     * 向左平移6格，新数据放在末尾
     */
    public void setOlderData(MeasureRecord[] data, MeasureRecord prev) {
        // Drops slots 0 to 5, moves 6 to 17 down to 0 to 11 and copies data into slot 12 onward,
        // so data may hold at most six records or arraycopy throws. The dropped record with the
        // highest index becomes prevData, which keeps its old value if all six were null; prev
        // becomes nextData.
        MeasureRecord[] replaced = new MeasureRecord[dataArray.length];
        MeasureRecord measureRecord = null;
        for (int i = 0; i < dataArray.length; i++) {
            if (dataArray[i] != null) {
                if (i < 6) {
                    measureRecord = dataArray[i];
                } else {
                    replaced[i - 6] = dataArray[i];
                }
            }
        }
        if (measureRecord != null) {
            prevData = measureRecord;
        }
        System.arraycopy(data, 0, replaced, 12, data.length);
        dataArray = replaced;
        nextData = prev;
        // If the view is not sized yet, recalculate only marks dirty and the queued redraw
        // finishes the work.
        recalculate();
        postInvalidate();
    }

    public void setNewerData(MeasureRecord[] newer, MeasureRecord next) {
        //dataArray新数组，老版本数据平移到新数组
        MeasureRecord[] replaced = new MeasureRecord[dataArray.length];
        MeasureRecord measureRecord = null;
        for (int i = dataArray.length - 1; i >= 0; i--) {
            if (dataArray[i] != null) {
                if (i >= dataArray.length - 6) {
                    measureRecord = dataArray[i];
                } else {
                    replaced[i + 6] = dataArray[i];
                }
            }
        }
        if (measureRecord != null) {
            nextData = measureRecord;
        }
        System.arraycopy(newer, 0, replaced, 0, newer.length);
        dataArray = replaced;
        prevData = next;
        recalculate();
        postInvalidate();
    }

    //图表的x轴label
    void drawXLabels(Canvas canvas) {
        Paint paint = textPaint;
        // Null captions are skipped but still advance x, keeping each caption on its slot or page.
        if (labels != null) {
            paint.setColor(Color.WHITE);
            // WEEK captions are centred one per step; afterwards the paint is left at 15 sp and
            // left aligned.
            if (this.range == ChartRange.WEEK) {
                paint.setTextSize(DensityUtil.spToPx(13f));
                paint.setTextAlign(Paint.Align.CENTER);
                float x = labelStartX;
                float y = plotBottom + paint.getTextSize();
                for (String label : labels) {
                    if (label != null) {
                        canvas.drawText(label, x, y, paint);
                    }
                    x += stepWidth;
                }
                paint.setTextSize(DensityUtil.spToPx(15f));
                paint.setTextAlign(Paint.Align.LEFT);
            } else {
                // Other ranges draw three right-aligned captions one page apart.
                paint.setTextAlign(Paint.Align.RIGHT);
                paint.setTextSize(DensityUtil.spToPx(20f));
                float x = labelStartX;
                float y = plotBottom + paint.getTextSize();
                for (String label : labels) {
                    if (label != null) {
                        canvas.drawText(label, x, y, paint);
                    }
                    x += plotWidth + stepWidth;
                }
            }
        }
    }

    /**
     * Returns this for chaining.
     */
    public ChartView setListener(ChartListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 图表事件回调
     */
    public interface ChartListener {
        void onPointSelected(ChartPoint point);

        void onPreviousRange(Date start, Date end);

        void onNextRange(Date start, Date end);
    }

}
