/*
 * Draws a horizontal bar split into colored level segments, with boundary values above, level
 * names below and a ring marking where the current value falls. setData copies level names,
 * boundaries, colors, value and level from a ReportItemData, formats one label per boundary and
 * triggers a redraw. onDraw lays out equal-width segments between 30dp side margins and places the
 * marker inside the selected segment by linear interpolation between its boundaries. setData must
 * have supplied non-null names, colors and boundaries before the first draw.
 */
package app.widget.scale;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.log.DebugLog;
import app.locale.WeightUnits;
import app.common.base.ui.util.DensityUtil;
import app.measure.detail.ReportItemData;

import com.etekcity.health.R;

public class ScaleView extends View {
    Context context;
    /**
     * Text paint for the value and level labels
     **/
    private Paint textPaint = new Paint();
    /**
     * 画阶梯区
     */
    private Paint barPaint = new Paint();
    /**
     * 画阶梯分界线的小圆点
     */
    private Paint markerPaint = new Paint();

    /**
     * valueLabels holds one formatted string per boundary; thresholds is the boundaries array
     * itself, and minValue and maxValue are its first and last entries.
     */
    String[] valueLabels;
    String[] bottomLabels;
    float[] thresholds;
    /**
     * Level index; it selects both the marker's segment and the ring color.
     */
    int selectedIndex;
    int[] colors;
    float currentValue, minValue, maxValue;

    public ScaleView(Context context) {
        this(context, null, 0);
    }

    public ScaleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        textPaint.setTextSize(DensityUtil.spToPx(12f));
        // make text paint smooth because it's maybe small and we would like it to look good
        textPaint.setAntiAlias(true);
        // center align
        textPaint.setTextAlign(Paint.Align.CENTER);
        barPaint.setAntiAlias(true);
        markerPaint.setAntiAlias(true);
    }

    public void setData(ReportItemData reportItemData) {

        this.bottomLabels = reportItemData.getLevelNames();
        float[] boundaries = reportItemData.getBoundaries();
        // When boundaries is null, thresholds, valueLabels, minValue and maxValue keep whatever an
        // earlier call set.
        if (boundaries != null) {
            this.valueLabels = new String[boundaries.length];
            this.thresholds = boundaries;
        }
        currentValue = reportItemData.getValue();
        colors = reportItemData.getColors();
        if (boundaries != null) {
            minValue = thresholds[0];
            maxValue = thresholds[thresholds.length - 1];
        }
        for (int i = 0; boundaries != null && i < valueLabels.length; i++) {
            String temp;
            // Value type 1 truncates the boundary to an int before appending the unit (18.7
            // becomes "18" plus the unit); types 15 and 16 print the raw float.
            if (reportItemData.getValueType() == 1) {
                temp = (int) reportItemData.getBoundaries()[i] + WeightUnits.normalizeUnit(reportItemData.getUnit(), this.context);
            } else {
                if (reportItemData.getType() == 15 || reportItemData.getType() == 16) {
                    temp = String.valueOf(reportItemData.getBoundaries()[i]);
                } else {
                    final String normalizedUnit = WeightUnits.normalizeUnit(reportItemData.getUnit(), context);
                    temp = WeightUnits.formatWeightWithUnit(reportItemData.getBoundaries()[i], normalizedUnit,
                            reportItemData.getType(), context);
                }
            }
            valueLabels[i] = temp;
        }
        selectedIndex = reportItemData.getLevel();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int startX = DensityUtil.dpToPx(30);
        int padding = DensityUtil.dpToPx(3);
        int startY = padding * 7;
        // Equal segment width with 30dp left free on each side, e.g. 1080px wide at 3px/dp:
        // (1080-180)/4 levels = 225px, truncated by integer division.
        int itemWidth = (getWidth() - DensityUtil.dpToPx(60)) / bottomLabels.length;
        int textHeight = DensityUtil.dpToPx(6);
        int labelY = startY + textHeight;

        barPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        barPaint.setStrokeCap(Paint.Cap.SQUARE);

        // Reset on every draw because the ring pass at the end leaves the paint in STROKE style.
        markerPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        DebugLog.logDebug("画", new Object[]{"padding     :" + padding});
        // draw each one of the classification bars
        for (int i = 0; i < colors.length; i++) {

            barPaint.setStrokeWidth(padding * 2);
            barPaint.setColor(colors[i]);
            // The bar is centered on startY+padding with thickness 2×padding; the square cap
            // extends each end by padding, so neighbors overlap and later segments cover earlier
            // ones.
            canvas.drawLine(startX + i * itemWidth, startY + padding, startX + (i + 1f) * itemWidth, startY + padding, barPaint);
        }

        textPaint.setTextSize(DensityUtil.spToPx(10));
        textPaint.setColor(this.getContext().getResources().getColor(R.color.color_gray_666666));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // draw the boundary value labels above the bars
        for (int i = 0; i < valueLabels.length; i++) {
            String s = valueLabels[i];

            // Boundary label i is centered on the right end of segment i, the joint between
            // segments i and i+1. Its baseline is |fontMetrics.top| minus 2dp from the view's top.
            canvas.drawText(s, startX + (i + 1) * itemWidth, -(fontMetrics.top + DensityUtil.dpToPx(2)), textPaint);
        }

        // Center of the first segment; each level name is shifted from it by i×itemWidth.
        int labelX = startX + itemWidth / 2;
        textPaint.setTextSize(DensityUtil.spToPx(10));

        // draw each one of the labels
        for (int i = 0; i < bottomLabels.length; i++) {

            // draw text center aligned
            canvas.drawText(bottomLabels[i], labelX + i * itemWidth, labelY - fontMetrics.top + DensityUtil.dpToPx(2), textPaint);
        }

        float x = 0;
        //对应分界点的大小和符标值的差距，算出对应的距离
        if (selectedIndex == 0 || selectedIndex == valueLabels.length) {//刚好是下限或者上限
            // For the first or last level, a value at or beyond its outer boundary puts the marker
            // at the segment's center.
            if (selectedIndex == 0) {
                if (currentValue <= minValue) {
                    x = labelX;
                } else {
                    if (thresholds[0] - minValue < 1) {
                        x = startX + (currentValue - minValue) * 10 * itemWidth / ((thresholds[0] - minValue) * 10);
                    } else {
                        x = startX + (currentValue - minValue) * itemWidth / (thresholds[0] - minValue);
                    }
                }
            } else {
                if (currentValue >= maxValue) {
                    x = labelX;
                } else {
                    if (maxValue - thresholds[thresholds.length - 1] < 1) {
                        x = startX + (currentValue - thresholds[thresholds.length - 1]) * 10 * itemWidth / ((maxValue - thresholds[thresholds.length - 1]) * 10);
                    } else {
                        x = startX + (currentValue - thresholds[thresholds.length - 1]) * itemWidth / (maxValue - thresholds[thresholds.length - 1]);
                    }
                }
            }
        } else {//刚好对应某个等级的下限或上限（不包括下限为0和上限为无穷大的等级）
            // A value exactly on the segment's lower boundary puts the marker at the segment's
            // start; one exactly on the upper boundary puts it at the segment's end.
            if (currentValue == thresholds[selectedIndex - 1]) {
                x = startX;
            } else if (currentValue == thresholds[selectedIndex]) {
                x = startX + itemWidth;
            } else {
                // For ranges narrower than 1, both numerator and denominator are scaled by 10,
                // which leaves the ratio unchanged. Example: boundaries 18.5 and 24 at level 1
                // with value 21.25 give 2.75/5.5 = 0.5, so x = startX + itemWidth/2.
                if (thresholds[selectedIndex] - thresholds[selectedIndex - 1] < 1) {
                    x = startX + (currentValue - thresholds[selectedIndex - 1]) * 10 * itemWidth / ((thresholds[selectedIndex] - thresholds[selectedIndex - 1]) * 10);
                } else {
                    x = startX + (currentValue - thresholds[selectedIndex - 1]) * itemWidth / (thresholds[selectedIndex] - thresholds[selectedIndex - 1]);
                }
            }
        }

        // Moves x from the first segment into segment selectedIndex; in the example it ends at the
        // middle of the second segment.
        x = x + selectedIndex * itemWidth;


        // A white 4dp disc hides the bar under the marker, then a 6dp ring of 3dp stroke is drawn
        // in the level's color on top.
        markerPaint.setColor(Color.WHITE);
        canvas.drawCircle(x, startY + padding, DensityUtil.dpToPx(4f), markerPaint);
        //画on的circle
        markerPaint.setStyle(Paint.Style.STROKE);
        markerPaint.setStrokeWidth(padding);
        markerPaint.setColor(colors[selectedIndex]);
        canvas.drawCircle(x, startY + padding, padding * 2, markerPaint);

    }

}
