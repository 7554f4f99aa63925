/*
 * Rates body fat percent against cut points that depend on sex, with an extra extremely low band
 * for women under 10 percent. evaluate records which layout it used in a field that getColors and
 * getLabels read afterwards. Those two must therefore be called after evaluate on the same
 * instance, so that their arrays match the bands that were applied.
 */
package app.measure.analysis.legacy;

import android.content.Context;

import app.measure.detail.ReportItemData;
import app.report.indicator.BodyFatIndicator;

import com.etekcity.health.R;
import com.torravel.foreign.measure.model.DeviceInfoModel;
import com.torravel.foreign.measure.model.MeasuredDataModel;

public class LegacyBodyFatIndicator extends BodyFatIndicator {
	/**
	 * Set by evaluate for women, true when the value is below 10. getColors and getLabels read it
	 * to choose six bands instead of five.
	 */
	private boolean lowBodyFat;
	
	public LegacyBodyFatIndicator(Context context) {
		super(context);
	}
	
	@Override
	public ReportItemData evaluate(MeasuredDataModel record, DeviceInfoModel deviceInfo) {
		ReportItemData indicator = new ReportItemData();
		indicator.setUnit("%");
		indicator.setValue(record.getBodyfat());
		float[] levels;
		if (record.isMale()) {
			// 男
			levels = new float[] { 6, 13, 17, 25 };
		} else { // 女
			// Women under 10 get a leading cut point of 10. With five cut points there are six
			// bands, so a value of 8 lands in the extra extremely low band.
			if (indicator.getValue() < 10) {
				lowBodyFat = true;
				levels = new float[] { 10, 14, 21, 25, 32 };
			} else {
				lowBodyFat = false;
				levels = new float[] { 14, 21, 25, 32 };
			}
		}
		// One direction flag per cut point. The array is cut to four entries when the extra low
		// cut point is absent.
		int[] direction = { 1, 1, 1, 1, 1 };
		if (levels.length == 4) {
			direction = new int[] { 1, 1, 1, 1 };
		}
		// The standard index is 3 with the extra low band and 2 without it. In both layouts it
		// points at the fitness label.
		int standardIndex = 3;
		if (levels.length == 4) {
			standardIndex = 2;
		}
		applyDirectionalThresholds(indicator, levels, direction, record.getBodyfat(), standardIndex);
		final String tip = context.getResources().getString(R.string.AnalysisReportViewController_standand_bodyfat);
		indicator.setTextInfo(tip);
		// The override flag is set only for values strictly between 13 and 25, whatever the sex. A
		// value of exactly 13 or 25 does not set it.
		indicator.setOverride(indicator.getValue() > 13 && indicator.getValue() < 25);
		return indicator;
	}
	
	@Override
	public int[] getColors() {
		if (lowBodyFat) {
			return new int[] { COLOR_MAGENTA, COLOR_BLUE, COLOR_DARK_GREEN, COLOR_LIGHT_GREEN, COLOR_SOFT_GREEN,
					COLOR_PURE_RED };
		} else {
			return new int[] { COLOR_BLUE, COLOR_DARK_GREEN, COLOR_LIGHT_GREEN, COLOR_SOFT_GREEN, COLOR_PURE_RED };
		}
	}
	
	@Override
	public String[] getLabels() {
		if (lowBodyFat) {
			return new String[] { context.getResources().getString(R.string.scale_target_extremely_low),
					context.getResources().getString(R.string.scale_target_thin),
					context.getResources().getString(R.string.scale_target_robust),
					context.getResources().getString(R.string.scale_target_fitness),
					context.getResources().getString(R.string.scale_target_acceptable),
					context.getResources().getString(R.string.scale_target_obesity) };
		} else {
			return new String[] { context.getResources().getString(R.string.scale_target_thin),
					context.getResources().getString(R.string.scale_target_robust),
					context.getResources().getString(R.string.scale_target_fitness),
					context.getResources().getString(R.string.scale_target_acceptable),
					context.getResources().getString(R.string.scale_target_obesity) };
		}
	}
}
