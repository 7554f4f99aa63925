/*
 * Rates protein percentage against gender-specific bounds: 16 and 18 for men, 14 and 16 otherwise.
 * The result is level 0, 1 or 2, matching the inadequate, qualified and enough labels, and the row
 * is flagged when the level is above 0.
 */
package app.report.indicator;

import android.content.Context;

import app.measure.detail.ReportItemData;

import com.etekcity.health.R;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

public class ProteinIndicator extends ReportIndicator {
    public ProteinIndicator(Context context) {
        super(context);
    }

    @Override
    public ReportItemData evaluate(MeasuredDataModel oldMeasuredData, DeviceInfoModel deviceInfoModel) {
        ReportItemData itemData = new ReportItemData();
        itemData.setUnit("%");
        itemData.setValue(oldMeasuredData.getProtein());
        float[] standards = oldMeasuredData.isMale() ? new float[]{16f, 18f} : new float[]{14f, 16f};
        // With directions 1 then 0, a man at 16 reaches level 1, at 18 he is still at level 1, and
        // 18.1 gives level 2.
        this.applyDirectionalThresholds(itemData, standards, new int[]{1, 0},
                oldMeasuredData.getProtein(), 1);
        // Set after applyDirectionalThresholds, so it reads the computed level: true from the
        // lower bound upward, while 15.9 for a man gives false.
        itemData.setOverride(itemData.getLevel() > 0);
        itemData.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_protein));

        return itemData;
    }

    @Override
    public int[] getColors() {
        // The palette follows the region check in useAlternateStandard.
        if (useAlternateStandard()) {
            return new int[]{COLOR_CYAN, COLOR_LIME, COLOR_GREEN};
        }
        return new int[]{COLOR_BLUE, COLOR_SOFT_GREEN, COLOR_DARK_GREEN};
    }

    @Override
    public String[] getLabels() {
        return new String[]{context.getResources().getString(R.string.report_skeleta_muscle_inadequate),
                context.getResources().getString(R.string.scale_target_qualified),
                context.getResources().getString(R.string.scale_target_enough)};
    }

    @Override
    public int getIconRes() {
        return R.drawable.report_protein;
    }

    @Override
    public int getPriority() {
        return 18;
    }

    @Override
    public int getNameRes() {
        return R.string.protein;
    }

    @Override
    public int getTypeId() {
        return 11;
    }
}
