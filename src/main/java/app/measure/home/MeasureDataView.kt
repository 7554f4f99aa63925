/*
 * Receives the latest measurement report with its comparison data, or a request to clear the shown
 * data.
 */
package app.measure.home

import app.compare.list.CompareResultData
import app.measure.detail.ReportBuilder
import com.torravel.foreign.base.BasePresenter

interface MeasureDataView : BasePresenter.BaseView {
    fun showMeasureData(report: ReportBuilder?, dataModel: CompareResultData)
    fun clearMeasureData()
}
