/*
 * Keeps the base skeletal muscle evaluation and replaces only its display: three bands, low,
 * normal and high, colored blue, soft green and dark green by matching index.
 */
package app.measure.analysis.legacy;

import android.content.Context;

import app.report.indicator.SkeletalMuscle;

import com.etekcity.health.R;

public class LegacySkeletalMuscle extends SkeletalMuscle {
	
	public LegacySkeletalMuscle(Context context) {
		super(context);
	}
	
	@Override
	public int[] getColors() {
		return new int[] { COLOR_BLUE, COLOR_SOFT_GREEN, COLOR_DARK_GREEN };
	}
	
	@Override
	public String[] getLabels() {
		return new String[] { context.getResources().getString(R.string.scale_target_low),
				context.getResources().getString(R.string.normality),
				context.getResources().getString(R.string.scale_target_hight) };
	}
}
