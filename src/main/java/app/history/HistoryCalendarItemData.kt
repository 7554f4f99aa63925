/*
 * One calendar cell: its date, display flags and that day's measurements, with checks for any
 * entry at all and for any entry whose body fat is in range.
 */
package app.history

import com.torravel.foreign.measure.model.MeasuredDataModel
import java.util.Date

data class HistoryCalendarItemData(val date: Date, var isCurMonth: Boolean = true, var isToday: Boolean = false, var itselfSelected: Boolean = false, var isChose: Boolean = false, val dataList: ArrayList<MeasuredDataModel> = ArrayList()) {
    fun hasDataToShow(): Boolean {
        return dataList.size > 0 && hasMeasuredValue()
    }

    fun hasData(): Boolean {
        return dataList.size > 0
    }

    fun hasMeasuredValue(): Boolean {
        return dataList.any { it.isBodyfatInRange }
    }
}
