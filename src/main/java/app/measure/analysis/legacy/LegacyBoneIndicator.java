/*
 * Rates bone mass against limits taken from body weight: 3 to 5 percent of weight for men and 2.5
 * to 4 percent for women. The result is three bands, below, within and above average. The value is
 * shown in the locale's weight unit.
 */
package app.measure.analysis.legacy;

import android.content.Context;

import app.locale.WeightUnits;
import app.measure.detail.ReportItemData;
import app.report.indicator.BoneIndicator;

import com.etekcity.health.R;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

public class LegacyBoneIndicator extends BoneIndicator {
	
	public LegacyBoneIndicator(Context context) {
		super(context);
	}
	
	@Override
	public ReportItemData evaluate(MeasuredDataModel record, DeviceInfoModel deviceInfo) {
		ReportItemData indicator = new ReportItemData();
		float bone = record.getBone();
		indicator.setUnit(WeightUnits.getUnitLabel(context));
		indicator.setValue(bone);
		float[] levels;
		
		if (record.isMale()) {
			// 男
			float lower = (float) (record.getWeight() * 0.03);
			adjustValue(lower);
			levels = new float[] { lower, (float) (record.getWeight() * 0.05) };
		} else {
			// 女
			float lower = (float) (record.getWeight() * 0.025);
			adjustValue(lower);
			levels = new float[] { lower, (float) (record.getWeight() * 0.04) };
		}
		// The lower limit uses direction 1 and the upper limit 0. The standard band is index 1,
		// average.
		int[] direction = { 1, 0 };
		applyDirectionalThresholds(indicator, levels, direction, bone, 1);
		final String tip = context.getResources().getString(R.string.AnalysisReportViewController_standand_bone);
		indicator.setTextInfo(tip);
		return indicator;
	}
	
	@Override
	public int[] getColors() {
		return new int[] { COLOR_ORANGE, COLOR_LIGHT_GREEN, COLOR_DARK_GREEN };
	}
	
	@Override
	public String[] getLabels() {
		return new String[] { context.getResources().getString(R.string.scale_below_average),
				context.getResources().getString(R.string.scale_target_average),
				context.getResources().getString(R.string.scale_above_average) };
	}
}
