/*
 * These are screen callbacks for a scan state and for switching among loading, empty, refresh,
 * error and content displays.
 */
package app.measure.home

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.system.model.scan.ScanDevice

interface HomeView : BasePresenter.BaseView {
    fun showState(state: ScanDevice)
    fun showLoading(state: Boolean)
    fun showEmpty()
    fun showRefresh()
    fun showError()
    fun showContent()
}
