package app.ui.report

import com.torravel.foreign.base.BasePresenter

/**
 * Screen contract; ReportPresenter calls onDataSaved when status_code is 20000.
 */
interface ReportView:BasePresenter.BaseView {

    fun onDataSaved()
}
