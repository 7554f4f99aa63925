/*
 * Scores body water percentage against two gender-specific cut points and sets the override flag
 * from the resulting level. It reuses the skeletal muscle indicator's three-color palette and its
 * first label.
 */
package app.report.standard;

import android.content.Context;

import app.measure.detail.ReportItemData;
import app.report.indicator.Water;

import com.etekcity.health.R;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

public class WaterStandard extends Water {
    public WaterStandard(Context context) {
        super(context);
    }

    @Override
    public ReportItemData evaluate(MeasuredDataModel data, DeviceInfoModel deviceInfo) {
        ReportItemData item = new ReportItemData();

        item.setUnit("%");
        item.setValue(data.getWater());

        float[] checkPoints;
        int[] priority = new int[]{1, 0};
        if (data.isMale()) {
            // Male cut points are 55 and 65, female 45 and 60.
            checkPoints = new float[]{55.0f, 65.0f};
        } else {
            checkPoints = new float[]{45.0f, 60.0f};
        }

        applyDirectionalThresholds(item, checkPoints, priority, data.getWater(), 1);
        // Uses level > 0 where SkeletalMuscle uses != 0; this must follow the threshold call
        // because it reads the level that call writes.
        item.setOverride(item.getLevel() > 0);
        item.setTextInfo(context.getResources().getString(
                R.string.AnalysisReportViewController_standand_water));
        return item;
    }

    @Override
    public int[] getColors() {
        return new int[]{COLOR_CYAN, COLOR_LIME, COLOR_GREEN};
    }

    @Override
    public String[] getLabels() {
        // The first label reuses the skeletal muscle wording for the lowest band.
        return new String[]{
                context.getResources().getString(R.string.report_skeleta_muscle_inadequate),
                context.getResources().getString(R.string.scale_target_qualified),
                context.getResources().getString(R.string.scale_target_enough)};
    }

}
