/*
 * Scores weight against four cut points scaled from the standard weight that Weight derives from
 * gender code and height, giving five bands shown with five colors and labels. Each cut point is
 * rounded twice: by roundProduct, then to two decimals by Units.roundDouble.
 */
package app.report.standard;

import android.content.Context;

import app.locale.WeightUnits;
import app.measure.detail.ReportItemData;
import app.report.indicator.Weight;
import app.text.Units;

import com.etekcity.health.R;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

public class WeightStandard extends Weight {
    public WeightStandard(Context context) {
        super(context);
    }

    @Override
    public ReportItemData evaluate(MeasuredDataModel data, DeviceInfoModel deviceInfo) {
        ReportItemData item = new ReportItemData();
        item.setUnit(WeightUnits.getUnitLabel(context));
        item.setValue(data.getWeight());
        // The gender code goes straight to calcStandardOffset, where code 0 takes a different
        // formula.
        float standard = calcStandardOffset(data.getGender(), data.getHeight());
        float[] checkPoints = new float[4];
        // The multipliers 0.8, 0.9, 1.1 and 1.2 bracket the standard; for a standard of 63 they
        // give 50.4, 56.7, 69.3 and 75.6.
        checkPoints[0] = roundProduct(standard, 0.8f);
        checkPoints[1] = roundProduct(standard, 0.9f);
        checkPoints[2] = roundProduct(standard, 1.1f);
        checkPoints[3] = roundProduct(standard, 1.2f);
        for (int i = 0; i < checkPoints.length; i++) {
            checkPoints[i] = (float) Units.roundDouble(checkPoints[i], 2);
        }
        // One priority entry per cut point, four in all.
        int[] priority = new int[]{1, 1, 0, 1};
        // This indicator passes 2 as the last argument, where the two-cut-point indicators pass 1.
        applyDirectionalThresholds(item, checkPoints, priority, data.getWeight(), 2);
        item.setTextInfo(context.getResources().getString(
                R.string.AnalysisReportViewController_standand_weight));
        return item;
    }

    @Override
    public int[] getColors() {
        // Five colors, one per band formed by the four cut points, in the same order as the labels
        // below.
        return new int[]{COLOR_PURPLE, COLOR_CYAN, COLOR_LIME, COLOR_YELLOW, COLOR_RED};
    }

    @Override
    public String[] getLabels() {
        return new String[]{context.getResources().getString(
                R.string.AnalysisReportViewController_seriousShortage),
                context.getResources().getString(R.string.scale_target_low),
                context.getResources().getString(R.string.scale_target_qualified),
                context.getResources().getString(R.string.scale_target_hight),
                context.getResources().getString(R.string.AnalysisReportViewController_seriousExceedStandard)};
    }
}
