package common.index

import com.etekcity.health.R

/**
 * The chart's indicators, numbered by indicator type id (ReportItemData.type): the six that the
 * chart's IndicatorType lists (weight, BMI, body fat, water, muscle, BMR) with their names and
 * chart icons, indexed by type; and the ids that ChartValueFormatter treats apart (weight units,
 * as WeightUnits.getUnitSymbol gives them, and body age).
 */
object IndexConstant {
    const val fatFreeWeightIndex = 1
    const val weightIndex = 2
    const val muscleIndex = 9
    const val boneIndex = 10
    const val bodyAgeIndex = 13

    val indexArray = intArrayOf(2, 3, 4, 7, 8, 12)

    val nameArray = IntArray(13).apply {
        this[2] = R.string.weight
        this[3] = R.string.bmi
        this[4] = R.string.bodyfat
        this[7] = R.string.water
        this[8] = R.string.muscle
        this[12] = R.string.bmr
    }

    val imageArray = IntArray(13).apply {
        this[2] = R.drawable.chart_logo_weight_small
        this[3] = R.drawable.chart_logo_bmi_small
        this[4] = R.drawable.chart_logo_bodyfat_small
        this[7] = R.drawable.chart_logo_water_small
        this[8] = R.drawable.chart_logo_muscle_small
        this[12] = R.drawable.chart_logo_bmr_small
    }
}
