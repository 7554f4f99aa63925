/*
 * View that receives the complete, ordered settings row list from the presenter.
 */
package app.presenter

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.system.model.SystemSettingModel

/**
 * 系统设置view
 *
 */

interface SystemSettingsView : BasePresenter.BaseView {
    fun showItems(items: List<SystemSettingModel>)
}
