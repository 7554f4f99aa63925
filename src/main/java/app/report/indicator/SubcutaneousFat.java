/*
 * Scores subcutaneous fat as a percentage against two gender-specific cut points and supplies the
 * indicator's icon, name, type and band presentation. It sets no priority, so it keeps the
 * inherited one.
 */
package app.report.indicator;

import android.content.Context;

import app.measure.detail.ReportItemData;

import com.etekcity.health.R;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

public class SubcutaneousFat extends ReportIndicator {
    public SubcutaneousFat(Context context) {
        super(context);
    }

    @Override
    public ReportItemData evaluate(MeasuredDataModel data, DeviceInfoModel deviceInfo) {
        ReportItemData item = new ReportItemData();

        item.setUnit("%");
        item.setValue(data.getSubfat());

        float[] checkPoints;
        int[] priority = new int[]{1, 0};
        if (data.isMale()) {
            // Male cut points are 8.6 and 16.7, female 18.5 and 26.7, giving three bands for the
            // three colors and labels.
            checkPoints = new float[]{8.6f, 16.7f};
        } else {
            checkPoints = new float[]{18.5f, 26.7f};
        }
        applyDirectionalThresholds(item, checkPoints, priority, data.getSubfat(), 1);
        item.setTextInfo(context.getResources().getString(
                R.string.AnalysisReportViewController_standand_subfat));
        return item;
    }

    @Override
    public int getIconRes() {
        return R.drawable.report_subfat;
    }

    @Override
    public int getNameRes() {
        return R.string.subfat;
    }

    @Override
    public int[] getColors() {
        // The inherited useAlternateStandard flag picks between two three-color palettes; both
        // keep the same band count.
        if (useAlternateStandard()) {
            return new int[]{COLOR_CYAN, COLOR_LIME, COLOR_YELLOW};
        } else {
            return new int[]{COLOR_BLUE, COLOR_SOFT_GREEN, COLOR_ORANGE};
        }
    }

    @Override
    public String[] getLabels() {
        return new String[]{
                context.getResources().getString(R.string.scale_target_low),
                context.getResources().getString(R.string.scale_target_qualified),
                context.getResources().getString(R.string.scale_target_hight)};
    }

    @Override
    public int getTypeId() {
        return 5;
    }
}
