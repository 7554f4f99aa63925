/*
 * Contract the compare-report presenter drives: a single showCompareReport call delivers the
 * header model and all item rows.
 */
package app.device.manage

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.model.CompareHeadModel
import com.torravel.foreign.measure.model.CompareItemModel

interface CompareReportView : BasePresenter.BaseView, BasePresenter.ActivityView {
  fun showCompareReport(headModel: CompareHeadModel, itemList: ArrayList<CompareItemModel>)
}
