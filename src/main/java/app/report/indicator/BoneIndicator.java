/*
 * Abstract bone-mass indicator that fixes the icon, the name, type id 10 and priority 18;
 * adjustValue returns its input unchanged, and subclasses supply the evaluation, colours and
 * labels.
 */
package app.report.indicator;

import android.content.Context;

import com.etekcity.health.R;

public abstract class BoneIndicator extends ReportIndicator {
    public BoneIndicator(Context context) {
        super(context);
    }

    public float adjustValue(float boneMass) {
        return boneMass;
    }

    @Override
    public int getIconRes() {
        return R.drawable.report_bone;
    }

    @Override
    public int getPriority() {
        return 18;
    }

    @Override
    public int getNameRes() {
        return R.string.bone;
    }

    @Override
    public int getTypeId() {
        return 10;
    }
}
