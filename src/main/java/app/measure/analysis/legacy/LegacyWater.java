/*
 * Rates body water percent against normal ranges that depend on sex, 50 to 65 for men and 45 to 60
 * for women. The result is low, normal and high bands with matching colors and labels.
 */
package app.measure.analysis.legacy;

import android.content.Context;

import app.measure.detail.ReportItemData;
import app.report.indicator.Water;

import com.etekcity.health.R;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

public class LegacyWater extends Water {
	
	public LegacyWater(Context context) {
		super(context);
	}
	
	@Override
	public ReportItemData evaluate(MeasuredDataModel record, DeviceInfoModel deviceInfo) {
		ReportItemData indicator = new ReportItemData();
		indicator.setUnit("%");
		float[] levels;
		indicator.setValue(record.getWater());
		// A woman at 47 percent is rated normal, while a man at 47 is rated low, because only the
		// male lower limit is 50.
		if (record.isMale()) {
			// 男
			levels = new float[] { 50, 65 };
		} else { // 女
			levels = new float[] { 45, 60 };
		}
		// The lower limit uses direction 1 and the upper limit 0. The standard band is index 1,
		// normal.
		int[] direction = { 1, 0 };
		applyDirectionalThresholds(indicator, levels, direction, record.getWater(), 1);
		// Must come after applyDirectionalThresholds, because it reads the level that call sets. Override
		// holds for every level above the lowest.
		indicator.setOverride(indicator.getLevel() > 0);
		final String tip = context.getResources().getString(R.string.AnalysisReportViewController_standand_water);
		indicator.setTextInfo(tip);
		return indicator;
	}
	
	@Override
	public int[] getColors() {
		return new int[] { COLOR_BLUE, COLOR_LIGHT_GREEN, COLOR_ORANGE };
	}
	
	@Override
	public String[] getLabels() {
		return new String[] { context.getResources().getString(R.string.scale_target_low),
				context.getResources().getString(R.string.normality),
				context.getResources().getString(R.string.scale_target_hight) };
	}
}
