/*
 * Abstract body-fat indicator that fixes only the icon, the name and type id 4; subclasses supply
 * the evaluation, colours and labels, and the priority stays at the base default of 10.
 */
package app.report.indicator;

import android.content.Context;

import com.etekcity.health.R;

public abstract class BodyFatIndicator extends ReportIndicator {
    public BodyFatIndicator(Context context) {
        super(context);
    }
    @Override
    public int getIconRes() {
        return R.drawable.report_bodyfat;
    }

    @Override
    public int getNameRes() {
        return R.string.bodyfat;
    }

    @Override
    public int getTypeId() {
        return 4;
    }
}
