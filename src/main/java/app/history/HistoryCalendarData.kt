/*
 * Builds the day cells for one month view. It first adds the days before the 1st that fill the
 * first week. It then adds one cell per day of the month, each marked as today or selected and
 * holding that day's measurements, taken from an ordered list.
 */
package app.history

import app.datetime.DateUtils
import app.log.DebugLog
import com.torravel.foreign.measure.model.MeasuredDataModel
import java.util.Calendar
import java.util.Date

data class HistoryCalendarData(val date: Date, val dataList: ArrayList<HistoryCalendarItemData>) {
    constructor(chooseDate: Date, datas: List<MeasuredDataModel> = listOf()) : this(chooseDate, ArrayList<HistoryCalendarItemData>()) {
        val calendar = Calendar.getInstance()
        calendar.time = chooseDate
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        val firstDay = calendar.time
        // DAY_OF_WEEK counts Sunday as 1, so this is how many cells come before the 1st; a month
        // starting on Wednesday (4) gets 3 leading days.
        val firstDayInWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1
        val maximumDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH)
        // fill the first week with days of the previous month
        for (i in 0..firstDayInWeek - 1) {
            val day = DateUtils.addDays(firstDay, -(firstDayInWeek - i))
            val data = HistoryCalendarItemData(day)
            data.isCurMonth = false
            dataList.add(data)
        }
        val now = Date()
        var curDataIndex = 0
        for (i in 0..maximumDay - 1) {
            val day = DateUtils.addDays(firstDay, i)
            val data = HistoryCalendarItemData(day)

            data.isToday = DateUtils.isSameDay(day, now)
            data.itselfSelected = DateUtils.isSameDay(day, chooseDate)


            // collect the measurements of this day from the ordered list
            while (true) {
                // One shared index walks the measurements, so they must be sorted by time and
                // start within the month; an entry that matches no day stops all later matching.
                if (curDataIndex == datas.size || !DateUtils.isSameDay(day, datas[curDataIndex].timeDate)) {
                    break
                } else {
                    data.dataList.add(datas[curDataIndex])
                }
                ++curDataIndex
            }
            dataList.add(data)
        }
        DebugLog.logDebug("" + dataList.size)
    }
}
