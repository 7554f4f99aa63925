/*
 * Scores BMI against fixed cut points 18.5 and 25.0, which split it into three bands shown with
 * three colors and three labels. No unit is set, unlike the percentage and weight indicators.
 */
package app.report.standard;

import android.content.Context;

import app.measure.detail.ReportItemData;
import app.report.indicator.BmiIndicator;

import com.etekcity.health.R;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

public class BmiStandard extends BmiIndicator {
    public BmiStandard(Context context) {
        super(context);
    }

    @Override
    public ReportItemData evaluate(MeasuredDataModel data, DeviceInfoModel deviceInfo) {
        ReportItemData item = new ReportItemData();

        item.setValue(data.getBmi());
        // Stand index 1 is set before the threshold call, which can read or overwrite item fields.
        item.setStandIndex(1);
        int[] priority = new int[]{1, 0};
        float[] checkPoints = new float[]{18.5f, 25.0f};
        // The priority array has one entry per cut point, so both arrays stay the same length.
        applyDirectionalThresholds(item, checkPoints, priority, data.getBmi(), 1);
        item.setTextInfo(context.getResources().getString(
                R.string.AnalysisReportViewController_standand_bmi));
        return item;
    }

    @Override
    public int[] getColors() {
        return new int[]{COLOR_CYAN, COLOR_LIME, COLOR_YELLOW};
    }

    @Override
    public String[] getLabels() {
        return new String[]{context.getResources().getString(R.string.scale_target_low),
                context.getResources().getString(R.string.scale_target_qualified),
                context.getResources().getString(R.string.scale_target_hight)};
    }
}
