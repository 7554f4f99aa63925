/*
 * Base for weight indicators: index-only, priority 0, with a height-based standard weight and a
 * rounding helper that subclasses use to build their cut points.
 */
package app.report.indicator;

import android.content.Context;

import app.text.Units;

import com.etekcity.health.R;

public abstract class Weight extends ReportIndicator {
    public Weight(Context context) {
        super(context);
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean isIndexOnly() {
        return true;
    }

    /**
     * Multiplies and passes the product through Units.roundFloatTenth, so each cut point is
     * derived from the standard in one step.
     */
    public float roundProduct(float a, float b) {
        return Units.roundFloatTenth(a * b);
    }

    @Override
    public int getIconRes() {
        return R.drawable.report_weight;
    }

    @Override
    public int getNameRes() {
        return R.string.weight;
    }

    @Override
    public int getTypeId() {
        return 2;
    }

    // Standard weight derived from height; the formula depends on the gender code.
    public static float calcStandardOffset(int gender, float height) {
        // Gender code 0 with height 170 gives (232.9 - 110) * 0.45 = 55.305; any other code gives
        // (170 - 80) * 0.7 = 63.
        if (gender == 0) {
            return Math.abs((height * 1.37f - 110) * 0.45f);
        } else {
            return Math.abs((height - 80) * 0.7f);
        }
    }
}
