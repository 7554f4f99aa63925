/*
 * Shared base for visceral fat indicators that fixes the icon, name, type id 6 and priority 18,
 * leaving evaluate and its cut points to subclasses.
 */
package app.report.indicator;

import android.content.Context;

import com.etekcity.health.R;

/**
 * Abstract: VisceralFatStandard and LegacyVisceralFat supply evaluate with concrete cut
 * points.
 */
public abstract class VisceralFat extends ReportIndicator {
    public VisceralFat(Context context) {
        super(context);
    }

    @Override
    public int getIconRes() {
        return R.drawable.report_visfat;
    }

    @Override
    public int getNameRes() {
        return R.string.visfat;
    }

    @Override
    public int getTypeId() {
        return 6;
    }

    @Override
    public int getPriority() {
        return 18;
    }
}
