/*
 * Lists the six body indicators that can be charted, each declared with a name string, a small
 * icon and a unit suffix. The unit is stored and read back through getUnit.
 */
package app.chart.index;

import com.etekcity.health.R;

public enum IndicatorType {
    WEIGHT(R.string.weight, R.drawable.chart_logo_weight_small, ""),
    BMI(R.string.bmi, R.drawable.chart_logo_bmi_small, ""),
    BODYFAT(R.string.bodyfat, R.drawable.chart_logo_bodyfat_small, "%"),
    WATER(R.string.water, R.drawable.chart_logo_water_small, "%"),
    MUSCLE(R.string.muscle, R.drawable.chart_logo_muscle_small, "%"),
    BMR(R.string.bmr, R.drawable.chart_logo_bmr_small, "kcal");

    /**
     * Unit suffix shown after a value: empty for WEIGHT and BMI, percent for the composition
     * indicators, kcal for BMR.
     */
    String unit;

    private IndicatorType(int nameId, int iconId, String unit) {
        this.unit = unit;
    }

    public String getUnit() {
        return unit;
    }
}
