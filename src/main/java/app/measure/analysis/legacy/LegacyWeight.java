/*
 * Rates body weight by turning the BMI cut points 18.5, 25 and 30 into weight limits for the
 * user's height. This gives four bands from underweight to obese, shown in the locale's weight
 * unit, with each color and label matched by index.
 */
package app.measure.analysis.legacy;

import android.content.Context;

import app.locale.WeightUnits;
import app.measure.detail.ReportItemData;
import app.report.indicator.Weight;
import app.text.Units;

import com.etekcity.health.R;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

public class LegacyWeight extends Weight {
	
	public LegacyWeight(Context context) {
		super(context);
	}
	
	@Override
	public ReportItemData evaluate(MeasuredDataModel record, DeviceInfoModel deviceInfo) {
		ReportItemData indicator = new ReportItemData();
		indicator.setUnit(WeightUnits.getUnitLabel(context));
		indicator.setValue(record.getWeight());
		// The limits come only from height. The measured weight is compared against them
		// unchanged.
		float[] levels = scaledThresholds(record.getHeight());
		for (int i = 0; i < levels.length; i++) {
			levels[i] = (float)Units.roundDouble(levels[i], 2);
		}
		int[] direction = { 1, 1, 1 };
		// The standard band is index 1, normal. At height 170, a weight of 80 lies between 72.25
		// and 86.7, so it is rated overweight.
		applyDirectionalThresholds(indicator, levels, direction, record.getWeight(), 1);
		final String tip = context.getResources().getString(R.string.AnalysisReportViewController_standand_weight);
		indicator.setTextInfo(tip);
		return indicator;
	}
	
	@Override
	public int[] getColors() {
		return new int[] { COLOR_BLUE, COLOR_LIGHT_GREEN, COLOR_ORANGE, COLOR_PURE_RED };
	}
	
	@Override
	public String[] getLabels() {
		return new String[] { context.getResources().getString(R.string.scale_target_underweight),
				context.getResources().getString(R.string.normality),
				context.getResources().getString(R.string.scale_target_overweight),
				context.getResources().getString(R.string.scale_target_obesity) };
	}
	
	// BMI 界限按身高换算成体重界限
	private float[] scaledThresholds(int mHeight) {
		float[] levels = { 18.5f, 25f, 30f };
		float[] threshold = new float[levels.length];
		for (int i = 0; i < levels.length; i++) {
			// Dividing by 10000 turns a height in centimeters into meters squared. For height 170
			// the divisor gives 2.89, so 25 becomes 72.25 and 30 becomes 86.7.
			threshold[i] = (float)Units.roundDouble((levels[i] * mHeight * mHeight) / 10000f, 2);
		}
		return threshold;
	}
}
