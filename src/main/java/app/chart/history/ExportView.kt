/*
 * Screen callbacks for ExportPresenter: showing a month's records and reloading after deletions.
 */
package app.chart.history

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.model.MeasuredDataModel

interface ExportView : BasePresenter.ActivityView {

    fun showMeasuredData(list: List<MeasuredDataModel>)

    fun refreshView()
}
