/*
 * Keeps the base BMR evaluation and replaces only its display: two bands, below average in orange
 * and above average in soft green, with each color paired to the label at the same index.
 */
package app.measure.analysis.legacy;

import android.content.Context;

import app.report.indicator.BmrIndicator;

import com.etekcity.health.R;

public class LegacyBmrIndicator extends BmrIndicator {
	
	public LegacyBmrIndicator(Context context) {
		super(context);
	}
	
	@Override
	public int[] getColors() {
		return new int[] { COLOR_ORANGE, COLOR_SOFT_GREEN };
	}
	
	@Override
	public String[] getLabels() {
		return new String[] { context.getResources().getString(R.string.scale_below_average),
				context.getResources().getString(R.string.scale_above_average) };
	}
}
