/*
 * Shows a chart marker with the date and formatted value of the highlighted point, and opens the
 * history screen for that date when the marker is clicked. Callers must fill datesAry and datasAry
 * as parallel arrays and set indexType before any point is highlighted. refreshContent reads the
 * entry's x as an index into both arrays and stores it in mXPos, which onClick later uses to pick
 * the date. getOffset places the marker centred above the point.
 */
package com.torravel.foreign.service.widget.chart

import android.content.Context
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.etekcity.health.R
import com.github.mikephil.charting.components.MarkerView
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.utils.MPPointF
import com.torravel.foreign.history.view.NewHistoryActivity
import app.datetime.DateUtils
import app.log.DebugLog
import app.text.Units
import app.locale.WeightUnits
import core.common.business.model.index.IndexType
import java.util.Date

class TopMarkerView(val mContext: Context, layoutResource: Int) : MarkerView(mContext,layoutResource) {
    /**
     * Compared against IndexType values in formatValue to choose the unit suffix and precision.
     */
    var indexType: Int = 0
    /**
     * Values shown in the marker, indexed by the entry's x. It must be at least as long as the
     * largest highlighted x.
     */
    var datasAry: Array<Float> = arrayOf()
    /**
     * Dates parallel to datasAry, used for the displayed time and for the click target.
     */
    var datesAry: Array<Date> = arrayOf()
    private lateinit var chartDataTime:TextView
    private lateinit var chartDataValue:TextView
    //图表X位置
    private var mXPos: Int = 0


    init {
        val layout = findViewById<RelativeLayout>(R.id.rvContent)
        chartDataTime = findViewById(R.id.chart_data_time)
        chartDataValue = findViewById(R.id.chart_data_value)
    }

    override fun onClick(view: View?) {
        // mXPos holds the index from the last refreshContent, so a click opens the date of the
        // most recently shown point.
        mContext.startActivity(NewHistoryActivity.buildDateIntent(context, DateUtils.formatDate(datesAry[mXPos]), 0L))
    }

    override fun getOffset(): MPPointF {
        // A negative x of half the marker width centres it on the point, so a 120 px wide marker
        // shifts by -60. When a chart is attached, y moves up by twice the chart height; otherwise
        // it moves up by the marker's own height.
        return MPPointF(-(width / 2).toFloat(),
                chartView?.height?.toFloat()?.times(-2)?:-height.toFloat())
    }

    override fun refreshContent(e: Entry, highlight: Highlight) {
        // The entry's x value is its index in datesAry and datasAry.
        var i:Int = e.x.toInt()

        DebugLog.logDebug("TopMarkerView","pos     $i")
        mXPos = i

        // An x beyond either array's bounds throws here, because Kotlin arrays are bounds-checked.
        chartDataTime.text = DateUtils.formatDateStyle(datesAry[i], 3)
        chartDataValue.text = formatValue(indexType, datasAry[i])
        super.refreshContent(e, highlight)
    }
    private fun formatValue(index: Int, data: Float): String{
        DebugLog.logDebug("TopMarkerView","index     $index")

        // Weight types use the current weight unit setting. Kg is formatted with precision 2. Lb
        // is normalized and then formatted with precision 1. Any other unit falls through to the
        // stone-pounds formatter.
        return if (index == IndexType.types.weightA() || index == IndexType.types.weightB() || index == IndexType.types.weightC() || index == IndexType.types.weightD()) {
            if(WeightUnits.isKgUnit) {
                "${Units.formatDecimal(data.toDouble(), 2)} kg"
            }else if(WeightUnits.isLbUnit){
                "${Units.formatDecimal(Units.normalizeWeight(data).toDouble(), 1)} lb"
            }else{
                Units.formatStonePounds(data)
            }
        } else if (index == IndexType.types.calories()) {
            "${data.toInt()} kcal"
        } else if (index == IndexType.types.percentA() || index == IndexType.types.percentB() || index == IndexType.types.percentC()) {
            "${Units.formatDecimal(data.toDouble(), 1)} %"
        } else {
            // Types not listed above get a bare number with precision 1 and no unit.
            Units.formatDecimal(data.toDouble(), 1)
        }
    }
}
