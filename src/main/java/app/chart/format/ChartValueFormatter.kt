package app.chart.format

import app.locale.isKgUnit
import app.locale.isLbUnit
import app.text.NumberUtils
import b.a.a.a.d.f_2
import b.a.a.a.k.j
import com.github.mikephil.charting.data.Entry
import common.index.IndexConstant

class ChartValueFormatter : f_2 {

    /**
     * Defaults to the first index until a caller sets it.
     */
    var unitType = IndexConstant.indexArray[0]

    /**
     * Mass indices show kg with 2 decimals, lb with 1 decimal, and stone otherwise. Body age is
     * truncated, so 35.9 shows as 35.
     */
    override fun a(value: Float, entry: Entry?, dataSetIndex: Int, viewPortHandler: j?): String = when (unitType) {
        IndexConstant.weightIndex,
        IndexConstant.muscleIndex, IndexConstant.boneIndex, IndexConstant.fatFreeWeightIndex ->
            if (isKgUnit)
                NumberUtils.getPrecisionShow(value.toDouble(), 2)
            else if (isLbUnit)
                NumberUtils.getPrecisionShow(NumberUtils.kgToLb(value).toDouble(), 1)
            else if (unitType == IndexConstant.boneIndex) {
                var kgToSt = NumberUtils.kgToSt(value)
                // Values below one stone are shown without the "lb" suffix
                if (!kgToSt.contains("st", true))
                    kgToSt = kgToSt.replace("lb", "")
                kgToSt
            } else NumberUtils.kgToSt(value)

        IndexConstant.bodyAgeIndex -> value.toInt().toString()

        else -> NumberUtils.format(value)
    }
}
