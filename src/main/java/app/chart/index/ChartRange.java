/*
 * Defines the three chart time ranges, week, month and year, each declared with a name string
 * resource and a color resource.
 */
package app.chart.index;

import com.etekcity.health.R;

public enum ChartRange {
    WEEK(R.string.ChartViewController_week, R.color.service_chart_week), MONTH(
            R.string.ChartViewController_month, R.color.service_chart_month), YEAR(
            R.string.ChartViewController_year, R.color.service_chart_year);

    private ChartRange(int nameId, int colorId) {
    }

}
