/*
 * Scores body fat percentage against three gender-specific cut points, so the result falls into
 * one of four bands. That is why getColors and getLabels each return four entries, the last for
 * seriously exceeding the standard.
 */
package app.report.standard;

import android.content.Context;

import app.measure.detail.ReportItemData;
import app.report.indicator.BodyFatIndicator;

import com.etekcity.health.R;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

public class BodyFatStandard extends BodyFatIndicator {
    public BodyFatStandard(Context context) {
        super(context);
    }

    @Override
    public ReportItemData evaluate(MeasuredDataModel data, DeviceInfoModel deviceInfo) {
        ReportItemData item = new ReportItemData();

        item.setUnit("%");
        item.setValue(data.getBodyfat());

        float[] checkPoints;
        // One priority entry per cut point; adding a cut point needs a matching entry here and a
        // fifth color and label.
        int[] priority = new int[]{1, 0, 0};
        if (data.isMale()) {
            // Male cut points sit 10 points below the female ones: 11, 21, 26 against 21, 31, 36.
            checkPoints = new float[]{11.0f, 21.0f, 26.0f};
        } else {
            checkPoints = new float[]{21.0f, 31.0f, 36.0f};
        }

        applyDirectionalThresholds(item, checkPoints, priority, data.getBodyfat(), 1);
        item.setTextInfo(context.getResources().getString(
                R.string.AnalysisReportViewController_standand_bodyfat));
        return item;
    }

    @Override
    public int[] getColors() {
        return new int[]{COLOR_CYAN, COLOR_LIME, COLOR_YELLOW, COLOR_RED};
    }

    @Override
    public String[] getLabels() {
        return new String[]{context.getResources().getString(R.string.scale_target_low),
                context.getResources().getString(R.string.scale_target_qualified),
                context.getResources().getString(R.string.scale_target_hight),
                context.getResources().getString(
                        R.string.AnalysisReportViewController_seriousExceedStandard)};
    }


}
