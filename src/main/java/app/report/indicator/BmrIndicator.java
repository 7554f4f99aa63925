/*
 * Rates a measurement's basal metabolic rate against one reference value built for that person.
 * evaluate reads the stored BMR and builds the reference with calcBmr, using an age- and
 * gender-dependent factor from getBmrStandard. The reference becomes the only boundary, so the
 * item has two levels. Their order matches getColors and getLabels: below the reference first, at
 * or above it second.
 */
package app.report.indicator;

import android.content.Context;
import android.graphics.Color;

import app.measure.detail.ReportItemData;

import com.etekcity.health.R;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

public class BmrIndicator extends ReportIndicator {
    public BmrIndicator(Context context) {
        super(context);
        int[] colors = {COLOR_YELLOW, COLOR_LIME};
        int[] alternateColors = {COLOR_ORANGE, COLOR_SOFT_GREEN};
    }

    @Override
    public ReportItemData evaluate(MeasuredDataModel oldMeasuredData, DeviceInfoModel deviceInfoModel) {
        float bmr = oldMeasuredData.getBmr();

        ReportItemData itemData = new ReportItemData();
        itemData.setValue(bmr);
        itemData.setUnit("kcal");
        itemData.setValueType(1);
        // The reference is rebuilt from height, weight, gender and age on every call; it is an
        // int, so the comparison below is made against a truncated value.
        int oldBmrStandard = calcBmr(oldMeasuredData, getBmrStandard(oldMeasuredData.getGender(), oldMeasuredData.getAge()));
        itemData.setBoundaries(new float[]{oldBmrStandard});
        // standIndex 1 matches the level set below when bmr reaches the reference.
        itemData.setStandIndex(1);
        if (bmr >= oldBmrStandard) {
            itemData.setLevel(1);
        } else {
            itemData.setLevel(0);
        }
        itemData.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_bmr));
        if (itemData.isChecked()) {
            itemData.setPointerColor(Color.argb(255, 99, 201, 23));
        } else {
            itemData.setPointerColor(Color.argb(255, 255, 192, 40));
        }
        return itemData;
    }

    @Override
    public int[] getColors() {
        return new int[]{COLOR_YELLOW, COLOR_LIME};
    }

    @Override
    public String[] getLabels() {
        return new String[]{context.getResources().getString(R.string.scale_target_noStandard),
                context.getResources().getString(R.string.scale_target_standard)};
    }

    public static int calcBmr(MeasuredDataModel oldMeasuredData, float deletionRatio) {
        // A linear estimate from height and weight is scaled by 24 and the factor, 80 is
        // subtracted, and the int cast truncates toward zero. Height 170, weight 65, factor 37.7:
        // 1.037 + 0.832 − 0.1529 = 1.7161, × 24 = 41.186, × 37.7 ≈ 1552.7, − 80 ≈ 1472.7, returned
        // as 1472.
        double bmr_temp = (oldMeasuredData.getHeight() * 0.0061) + (oldMeasuredData.getWeight() * 0.0128) - 0.1529;
        return (int) ((bmr_temp * 24) * deletionRatio - 80);
    }

    protected float getBmrStandard(int gender, int age) {

        // Gender 1 selects the first table and any other value selects the second; each age bound
        // is inclusive, so age 17 falls in the ≤17 row and any age above 50 falls in the last row.
        if (gender == 1) {
            if (age <= 15) return 46.7f;
            else if (age <= 17) return 46.2f;
            else if (age <= 19) return 39.7f;
            else if (age <= 30) return 37.7f;
            else if (age <= 40) return 37.9f;
            else if (age <= 50) return 36.8f;
            else return 35.6f;
        } else {
            if (age <= 15) return 41.2f;
            else if (age <= 17) return 43.4f;
            else if (age <= 19) return 36.8f;
            else if (age <= 30) return 35.0f;
            else if (age <= 40) return 35.0f;
            else if (age <= 50) return 34.0f;
            else return 33.1f;
        }
    }


    @Override
    public int getIconRes() {
        return R.drawable.report_bmr;
    }

    @Override
    public int getNameRes() {
        return R.string.bmr;
    }

    @Override
    public int getTypeId() {
        return 12;
    }
}
