/*
 * Screen contract for a measurement page: the presenter reads the current report through
 * getReportData and pushes progress, empty, error, save and weight updates back.
 */
package app.measure.view

import app.measure.detail.ReportBuilder
import com.torravel.foreign.base.BasePresenter

interface MeasureView : BasePresenter.BaseView {
  fun getReportData(): ReportBuilder?

  fun showState(reportData: ReportBuilder?)
  fun showProgress()
  fun hideProgress()
  fun showEmpty2()
  fun showError2()
  fun refreshView()
  fun showLoading()
  fun showSaveSuccess()
  fun setWeightValue(weightValue: Float)
}
