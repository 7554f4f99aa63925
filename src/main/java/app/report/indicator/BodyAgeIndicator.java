/*
 * Compares the measured body age with the person's actual age. The actual age becomes the single
 * boundary of a two-level row, whose first colour and label mean standard and whose second mean
 * not standard.
 */
package app.report.indicator;

import android.content.Context;
import android.graphics.Color;

import app.measure.detail.ReportItemData;

import com.etekcity.health.R;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

public class BodyAgeIndicator extends ReportIndicator {
    public BodyAgeIndicator(Context context) {
        super(context);
    }

    @Override
    public ReportItemData evaluate(MeasuredDataModel oldMeasuredData, DeviceInfoModel deviceInfoModel) {
        ReportItemData itemData = new ReportItemData();
        itemData.setValue((float) oldMeasuredData.getBodyage());
        itemData.setValueType(1);
        itemData.setUnit("");
        itemData.setTextInfo(context.getResources().getString(R.string.AnalysisReportViewController_standand_bodyage));
        itemData.setValueType(1);
        // The override flag is true when body age is no greater than real age, for example body
        // age 30 at age 35; equal ages also count.
        itemData.setOverride(oldMeasuredData.getBodyage() <= oldMeasuredData.getAge());
        itemData.setBoundaries(new float[]{oldMeasuredData.getAge()});
        // Level and pointer colour follow the item's isChecked, read after the override is set:
        // checked gives level 0, with the first colour and label, and otherwise level 1.
        if (itemData.isChecked()) {
            itemData.setPointerColor(Color.argb(255, 99, 201, 23));
            itemData.setLevel(0);
        } else {
            itemData.setLevel(1);
            itemData.setPointerColor(Color.argb(255, 255, 192, 40));
        }
        return itemData;
    }

    @Override
    public int[] getColors() {
        return new int[]{COLOR_LIME, COLOR_YELLOW};
    }

    @Override
    public String[] getLabels() {
        return new String[]{context.getResources().getString(R.string.scale_target_standard),
                context.getResources().getString(R.string.scale_target_noStandard)};
    }

    @Override
    public int getIconRes() {
        return R.drawable.report_bodyage;
    }

    /**
     * Priority 18 replaces the base default of 10.
     */
    @Override
    public int getPriority() {
        return 18;
    }

    @Override
    public int getNameRes() {
        return R.string.bodyage;
    }

    @Override
    public int getTypeId() {
        return 13;
    }
}
