/*
 * Rates muscle percentage against gender-specific bounds: 49 and 59 for men, 40 and 50 otherwise.
 * The result is level 0, 1 or 2, which lines up with the three labels (low, qualified, high) and
 * with the three region-dependent colours.
 */
package app.report.indicator;

import android.content.Context;

import app.measure.detail.ReportItemData;

import com.etekcity.health.R;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

public class MuscleIndicator extends ReportIndicator {
    public MuscleIndicator(Context context) {
        super(context);
    }

    @Override
    public ReportItemData evaluate(MeasuredDataModel oldMeasuredData, DeviceInfoModel deviceInfoModel) {
        ReportItemData itemData = new ReportItemData();
        itemData.setUnit("%");
        itemData.setValue(oldMeasuredData.getMuscle());
        float[] standards = oldMeasuredData.isMale() ? new float[]{49f, 59f} : new float[]{40f, 50f};
        // Directions 1 then 0: a value equal to the lower bound rises to level 1, and a value
        // equal to the upper bound stays at level 1. A woman at 50 gets level 1 and at 50.1 gets
        // level 2; standIndex 1 is the qualified band.
        this.applyDirectionalThresholds(itemData, standards, new int[]{1, 0},
                oldMeasuredData.getMuscle(), 1);
        itemData.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_muscle));

        return itemData;
    }

    @Override
    public int[] getColors() {
        // The palette switches with useAlternateStandard, the region check in ReportIndicator.
        if (useAlternateStandard()) {
            return new int[]{COLOR_CYAN, COLOR_LIME, COLOR_YELLOW};
        }
        return new int[]{COLOR_BLUE, COLOR_SOFT_GREEN, COLOR_ORANGE};
    }

    @Override
    public String[] getLabels() {
        return new String[]{context.getResources().getString(R.string.scale_target_low),
                context.getResources().getString(R.string.scale_target_qualified),
                context.getResources().getString(R.string.scale_target_hight)};
    }

    @Override
    public int getIconRes() {
        return R.drawable.report_muscle;
    }

    @Override
    public int getPriority() {
        return 18;
    }

    @Override
    public int getNameRes() {
        return R.string.muscle;
    }

    @Override
    public int getTypeId() {
        return 8;
    }
}
