package app.report.indicator;

import android.content.Context;

import com.etekcity.health.R;

/**
 * Abstract: WaterStandard and LegacyWater supply evaluate with their cut points.
 */
public abstract class Water extends ReportIndicator {
    public Water(Context context) {
        super(context);
    }

    @Override
    public int getIconRes() {
        return R.drawable.report_water;
    }

    @Override
    public int getNameRes() {
        return R.string.water;
    }

    @Override
    public int getTypeId() {
        return 7;
    }
}
