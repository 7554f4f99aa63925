/*
 * Rates the visceral fat index against the cut points 6, 11 and 15, giving four bands from
 * excellent to severely high, each with a matching color and label. The value is marked as value
 * type 1 and gets no unit.
 */
package app.measure.analysis.legacy;

import android.content.Context;

import app.measure.detail.ReportItemData;
import app.report.indicator.VisceralFat;

import com.etekcity.health.R;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

public class LegacyVisceralFat extends VisceralFat {
	
	public LegacyVisceralFat(Context context) {
		super(context);
	}
	
	@Override
	public ReportItemData evaluate(MeasuredDataModel record, DeviceInfoModel deviceInfo) {
		ReportItemData indicator = new ReportItemData();
		indicator.setValueType(1);
		
		// The raw value is cast to float for display. The unconverted value goes to
		// applyDirectionalThresholds.
		indicator.setValue((float) record.getVisfat());
		// Three cut points give four bands. An index of 12 lies between 11 and 15, so it falls in
		// the high band.
		float[] levels = { 6, 11, 15 };
		// The first two cut points use direction 0 and the last uses 1.
		int[] direction = { 0, 0, 1 };
		indicator.setValueType(1);
		// The standard band is index 1, labelled acceptable.
		applyDirectionalThresholds(indicator, levels, direction, record.getVisfat(), 1);
		final String tip = context.getResources().getString(R.string.AnalysisReportViewController_standand_visfat);
		indicator.setTextInfo(tip);
		return indicator;
	}
	
	@Override
	public int[] getColors() {
		return new int[] { COLOR_LIGHT_GREEN, COLOR_SOFT_GREEN, COLOR_ORANGE, COLOR_PURE_RED };
	}
	
	@Override
	public String[] getLabels() {
		return new String[] { context.getResources().getString(R.string.scale_target_excellent),
				context.getResources().getString(R.string.scale_target_acceptable),
				context.getResources().getString(R.string.scale_target_hight),
				context.getResources().getString(R.string.scale_target_severely_high) };
	}
}
