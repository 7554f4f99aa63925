package app.report.indicator;

import android.content.Context;

import com.etekcity.health.R;

/**
 * Inherits evaluate from ReportIndicator. WaterStandard supplies the cut points.
 */
public class Water extends ReportIndicator {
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
