/*
 * Shows fat-free weight as a single value, with no boundaries and one label. It takes the stored
 * figure when there is one and otherwise derives the value from weight and body-fat percentage.
 */
package app.report.indicator;

import android.content.Context;
import android.graphics.Color;

import app.locale.WeightUnits;
import app.measure.detail.ReportItemData;

import com.etekcity.health.R;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

public class FatFreeWeightIndicator extends ReportIndicator {
    public FatFreeWeightIndicator(Context context) {
        super(context);
    }

    public static float calcFatFreeWeight(MeasuredDataModel oldMeasuredData) {
        // Body fat is a percentage, so 70 and 20 give 70 × 0.8 = 56; the result is in whatever
        // unit getWeight returns.
        return oldMeasuredData.getWeight() * (1.0f - oldMeasuredData.getBodyfat() / 100.0f);
    }

    @Override
    public String[] getLabels() {
        return new String[]{context.getResources().getString(R.string.scale_target_qualified)};
    }

    @Override
    public ReportItemData evaluate(MeasuredDataModel oldMeasuredData, DeviceInfoModel deviceInfoModel) {
        ReportItemData itemData = new ReportItemData();
        itemData.setType(1);
        itemData.setUnit(WeightUnits.getUnitLabel(context));
        // A stored ffm of exactly 0 counts as not measured and triggers the derived value; any
        // other stored value, even a negative one, is used as it is.
        if (oldMeasuredData.getFfm() == 0.0f) {
            itemData.setValue(calcFatFreeWeight(oldMeasuredData));
        } else {
            itemData.setValue(oldMeasuredData.getFfm());
        }
        itemData.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_fatFreeWeight));
        // Override is set without any condition, and no boundaries or level are set here, which
        // fits the single label and the null colours.
        itemData.setOverride(true);
        itemData.setPointerColor(Color.argb(255, 99, 201, 23));

        return itemData;
    }

    @Override
    public int[] getColors() {
        return null;
    }

    @Override
    public int getIconRes() {
        return R.drawable.report_ffm;
    }

    @Override
    public int getNameRes() {
        return R.string.fatFreeWeight;
    }

    @Override
    public int getTypeId() {
        return 1;
    }
}
