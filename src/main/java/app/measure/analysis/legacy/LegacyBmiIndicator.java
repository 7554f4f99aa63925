/*
 * Rates a measured BMI against the fixed cut points 18.5, 25 and 30, giving four bands from
 * underweight to obese. evaluate fills a ReportItemData with the value, the bands and a reference
 * tip. getColors and getLabels supply one color and one label per band, in the same order.
 */
package app.measure.analysis.legacy;

import android.content.Context;

import app.measure.detail.ReportItemData;
import app.report.indicator.BmiIndicator;

import com.etekcity.health.R;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

public class LegacyBmiIndicator extends BmiIndicator {
	
	public LegacyBmiIndicator(Context context) {
		super(context);
	}
	
	@Override
	public ReportItemData evaluate(MeasuredDataModel record, DeviceInfoModel deviceInfo) {
		ReportItemData indicator = new ReportItemData();
		indicator.setValue(record.getBmi());
		// Three ascending cut points give four bands, one for each color and label. A BMI of 27
		// lies between 25 and 30, so it falls in the overweight band.
		float[] levels = { 18.5f, 25f, 30f };
		int[] direction = { 1, 1, 1 };
		// The standard range is band index 1, labelled normal.
		indicator.setStandIndex(1);
		applyDirectionalThresholds(indicator, levels, direction, record.getBmi(), 1);
		final String tip = context.getResources().getString(R.string.AnalysisReportViewController_standand_bmi);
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
}
