/*
 * Scores visceral fat with the plain applyThresholds, not the directional variant, using fixed cut
 * points 9 and 14 and no priority array. Its three bands start at qualified, so no low band
 * exists.
 */
package app.report.standard;

import android.content.Context;

import app.measure.detail.ReportItemData;
import app.report.indicator.VisceralFat;

import com.etekcity.health.R;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

public class VisceralFatStandard extends VisceralFat {
    public VisceralFatStandard(Context context) {
        super(context);
    }

    @Override
    public ReportItemData evaluate(MeasuredDataModel data, DeviceInfoModel deviceInfo) {
        ReportItemData item = new ReportItemData();

        item.setValueType(1);
        // getVisfat is cast to float here but passed uncast to applyThresholds below.
        item.setValue((float) data.getVisfat());

        // Two cut points give three bands, matching the three colors and three labels.
        float[] checkPoints = new float[]{9.0f, 14.0f};

        item.setValueType(1);
        // The trailing 0 differs from the 1 that percentage indicators pass to
        // applyDirectionalThresholds.
        applyThresholds(item, checkPoints, data.getVisfat(), 0);
        item.setTextInfo(context.getResources().getString(
                R.string.AnalysisReportViewController_standand_visfat));

        return item;
    }

    @Override
    public int[] getColors() {
        return new int[]{COLOR_LIME, COLOR_YELLOW, COLOR_RED};
    }

    @Override
    public String[] getLabels() {
        return new String[]{
                context.getResources().getString(R.string.scale_target_qualified),
                context.getResources().getString(R.string.scale_target_hight),
                context.getResources().getString(
                        R.string.AnalysisReportViewController_seriousExceedStandard)};
    }
}
