/*
 * Keeps the base body age evaluation and replaces only its display: two bands, younger in soft
 * green and older in orange, with each color matching the label at the same index.
 */
package app.measure.analysis.legacy;

import android.content.Context;

import app.report.indicator.BodyAgeIndicator;

import com.etekcity.health.R;

public class LegacyBodyAgeIndicator extends BodyAgeIndicator {
	
	public LegacyBodyAgeIndicator(Context context) {
		super(context);
	}
	
	@Override
	public int[] getColors() {
		return new int[] { COLOR_SOFT_GREEN, COLOR_ORANGE };
	}
	
	@Override
	public String[] getLabels() {
		return new String[] { context.getResources().getString(R.string.scale_target_younger),
				context.getResources().getString(R.string.scale_target_older) };
	}
}
