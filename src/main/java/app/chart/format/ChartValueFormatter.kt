/*
 * Formats chart point labels according to the index type held in unitType. Weight-like indices
 * follow the active weight unit: two decimals for kg, one decimal after normalizeWeight for lb,
 * otherwise stone-pounds text. Body age prints as a whole number, and every other index uses one
 * decimal.
 */
package app.chart.format

import app.locale.WeightUnits.isKgUnit
import app.locale.WeightUnits.isLbUnit
import app.text.Units
import com.github.mikephil.charting.formatter.IValueFormatter
import com.github.mikephil.charting.utils.ViewPortHandler
import com.github.mikephil.charting.data.Entry
import common.index.IndexConstant

class ChartValueFormatter : IValueFormatter {

    /**
     * Starts as the first entry of indexArray until a caller sets it.
     */
    var unitType = IndexConstant.indexArray[0]

    override fun getFormattedValue(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: ViewPortHandler?): String = when (unitType) {
        IndexConstant.weightIndex,
        IndexConstant.muscleIndex, IndexConstant.boneIndex, IndexConstant.fatFreeWeightIndex ->
            if (isKgUnit)
                Units.formatDecimal(value.toDouble(), 2)
            else if (isLbUnit)
                Units.formatDecimal(Units.normalizeWeight(value).toDouble(), 1)
            else if (unitType == IndexConstant.boneIndex) {
                var kgToSt = Units.formatStonePounds(value)
                // Values below one stone are shown without the "lb" suffix
                if (!kgToSt.contains("st", true))
                    kgToSt = kgToSt.replace("lb", "")
                kgToSt
            } else Units.formatStonePounds(value)

        // toInt truncates, so 34.9 is shown as "34".
        IndexConstant.bodyAgeIndex -> value.toInt().toString()

        else -> Units.formatOneDecimal(value)
    }
}
