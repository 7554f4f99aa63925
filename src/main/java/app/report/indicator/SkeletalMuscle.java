/*
 * Scores skeletal muscle mass against two cut points chosen by gender and height band, and
 * supplies the indicator's icon, name, three colors and three labels for the resulting bands.
 * Every cut point passes through adjustValue, so one override of that method changes them all. The
 * override flag is read from the level that applyDirectionalThresholds leaves on the item, so it
 * must be set after that call.
 */
package app.report.indicator;

import android.content.Context;

import app.locale.WeightUnits;
import app.measure.detail.ReportItemData;

import com.etekcity.health.R;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

public class SkeletalMuscle extends ReportIndicator {
    public SkeletalMuscle(Context context) {
        super(context);
    }

    @Override
    public ReportItemData evaluate(MeasuredDataModel data, DeviceInfoModel deviceInfo) {
        ReportItemData item = new ReportItemData();

        item.setUnit(WeightUnits.getUnitLabel(context));
        item.setValue(data.getSkeletalMuscle());
        float[] checkPoints;
        if (data.isMale()) {
            // Male bands are under 160, 160 to 170 inclusive, and above 170, so height 165 gives
            // 44.0 and 52.4.
            if (data.getHeight() < 160) {
                checkPoints = new float[]{adjustValue(38.5f), adjustValue(46.5f)};
            } else if (data.getHeight() <= 170) {
                checkPoints = new float[]{adjustValue(44.0f), adjustValue(52.4f)};
            } else {
                checkPoints = new float[]{adjustValue(49.4f), adjustValue(59.4f)};
            }
        } else {
            // Female bands are under 150, 150 to 160 inclusive, and above 160.
            if (data.getHeight() < 150) {
                checkPoints = new float[]{adjustValue(29.1f), adjustValue(34.7f)};
            } else if (data.getHeight() <= 160) {
                checkPoints = new float[]{adjustValue(32.9f), adjustValue(37.5f)};
            } else {
                checkPoints = new float[]{adjustValue(36.5f), adjustValue(42.5f)};
            }
        }
        int[] priority = new int[]{1, 0};
        applyDirectionalThresholds(item, checkPoints, priority, data.getSkeletalMuscle(), 1);

        // Reads the level written by the preceding threshold call; moving this line above it would
        // read a stale level.
        item.setOverride(item.getLevel() != 0);
        item.setTextInfo(context.getResources().getString(
                R.string.AnalysisReportViewController_standand_sinew));
        return item;
    }

    @Override
    public int getIconRes() {
        return R.drawable.report_skeletal_muscle;
    }

    @Override
    public int getNameRes() {
        return R.string.sinew;
    }

    @Override
    public int[] getColors() {
        // Two cut points make three bands, matched one-to-one by these three colors and the three
        // labels below.
        return new int[]{COLOR_CYAN, COLOR_LIME, COLOR_GREEN};
    }

    @Override
    public String[] getLabels() {
        return new String[]{
                context.getResources().getString(
                        R.string.report_skeleta_muscle_inadequate),
                context.getResources().getString(
                        R.string.scale_target_qualified),
                context.getResources().getString(
                        R.string.scale_target_enough)};
    }

    @Override
    public int getTypeId() {
        return 9;
    }

    @Override
    public int getPriority() {
        return 18;
    }

    /**
     * Returns its input unchanged; it is public and non-final so a subclass can rescale every cut
     * point in evaluate at once.
     */
    public float adjustValue(float f) {
        return f;
    }
}
