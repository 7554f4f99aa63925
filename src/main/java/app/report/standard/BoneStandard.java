/*
 * Scores bone mass against two cut points chosen by gender and body weight band, with each cut
 * point passed through the inherited adjustValue. The unit label follows the locale's weight unit,
 * and three colors and labels describe the three bands.
 */
package app.report.standard;

import android.content.Context;

import app.locale.WeightUnits;
import app.measure.detail.ReportItemData;
import app.report.indicator.BoneIndicator;

import com.etekcity.health.R;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

public class BoneStandard extends BoneIndicator {
    public BoneStandard(Context context) {
        super(context);
    }

    @Override
    public ReportItemData evaluate(MeasuredDataModel data, DeviceInfoModel deviceInfo) {
        ReportItemData item = new ReportItemData();

        float bone = data.getBone();
        item.setUnit(WeightUnits.getUnitLabel(context));
        item.setValue(bone);
        float[] checkPoints;
        if (data.isMale()) {
            // Male weight bands are up to 60 inclusive, above 60 and under 75, and 75 or more, so
            // weight 75.0 takes the third band, 3.0 and 3.4.
            if (data.getWeight() <= 60.0f) {
                checkPoints = new float[]{adjustValue(2.3f), adjustValue(2.7f)};
            } else if (data.getWeight() < 75.0f) {
                checkPoints = new float[]{adjustValue(2.7f), adjustValue(3.1f)};
            } else {
                checkPoints = new float[]{adjustValue(3.0f), adjustValue(3.4f)};
            }
        } else {
            // Female bands are up to 45 inclusive, above 45 and under 60, and 60 or more; the
            // first band's bound is inclusive but the second's is not.
            if (data.getWeight() <= 45.0f) {
                checkPoints = new float[]{adjustValue(1.6f), adjustValue(2.0f)};
            } else if (data.getWeight() < 60.0f) {
                checkPoints = new float[]{adjustValue(2.0f), adjustValue(2.4f)};
            } else {
                checkPoints = new float[]{adjustValue(2.3f), adjustValue(2.7f)};
            }
        }

        int[] priority = new int[]{1, 0};
        // The raw bone value read once above is both displayed and scored, so the two cannot
        // differ.
        applyDirectionalThresholds(item, checkPoints, priority, bone, 1);
        item.setTextInfo(context.getResources().getString(
                R.string.AnalysisReportViewController_standand_bone));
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
