/*
 * Abstract BMI indicator that fixes the icon, the name, type id 3, priority 4 and index-only
 * display, and adds a static BMI formula; subclasses supply the evaluation, colours and labels.
 */
package app.report.indicator;

import android.content.Context;

import app.text.Units;

import com.etekcity.health.R;

public abstract class BmiIndicator extends ReportIndicator {
    public BmiIndicator(Context context) {
        super(context);
    }

    public static final float calcBmi(float weightKg, float height) {
        // Height is divided by 100 before squaring, so 70 and 175 give 70 / 1.75² ≈ 22.857 before
        // rounding; a height of 0 gives float Infinity, not an exception.
        float heightM = height / 100.0f;
        return Units.roundFloatTenth(weightKg / (heightM * heightM));
    }

    @Override
    public boolean isIndexOnly() {
        return true;
    }

    @Override
    public int getIconRes() {
        return R.drawable.report_bmi;
    }

    @Override
    public int getPriority() {
        return 4;
    }

    @Override
    public int getNameRes() {
        return R.string.bmi;
    }

    @Override
    public int getTypeId() {
        return 3;
    }
}
