/*
 * Holds one dated measurement of six body values, plus links to the records picked for the month
 * and year ranges. getValue maps an IndicatorType to its field, and getPoint maps a ChartRange to
 * its linked record, so chart code can read any indicator at any range through the two enums
 * alone.
 */
package app.chart.index;

import java.util.Date;

public class MeasureRecord {
    /**
     * 测量日期
     */
    public Date measureDate;
    /**
     * 体重值
     */
    public float weight;
    /**
     * bmi值
     */
    public float bmi;
    /**
     * 体脂值
     */
    public float bodyFat;
    /**
     * 水分值
     */
    public float water;
    /**
     * 肌肉值
     */
    public float muscle;
    /**
     * 基础代谢值
     */
    public float bmr;

    /**
     * 按月范围取到的记录
     */
    public MeasureRecord monthPoint;
    /**
     * 按年范围取到的记录
     */
    public MeasureRecord yearPoint;

    public Date getMeasureDate() {
        return measureDate;
    }

    /**
     * All six current IndicatorType constants have a case, so the trailing 0 is returned only for
     * a type without one.
     */
    public float getValue(IndicatorType type) {
        switch (type) {
            case BMI:
                return bmi;
            case BMR:
                return bmr;
            case BODYFAT:
                return bodyFat;
            case MUSCLE:
                return muscle;
            case WATER:
                return water;
            case WEIGHT:
                return weight;
            default: break;
        }

        return 0f;
    }

    /**
     * WEEK has no linked record and yields null, and so do MONTH and YEAR while their fields are
     * unset.
     */
    public MeasureRecord getPoint(ChartRange range) {
        switch (range) {
            case MONTH:
                return monthPoint;
            case YEAR:
                return yearPoint;
            default:
                return null;
        }
    }
}
