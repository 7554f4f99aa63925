/*
 * Declares the callback through which the presenter hands the view its sync rows.
 */
package app.settings.sync

import com.torravel.foreign.base.BasePresenter

interface SyncView : BasePresenter.BaseView {
    fun  showItems(list:List<SyncData>)
}
