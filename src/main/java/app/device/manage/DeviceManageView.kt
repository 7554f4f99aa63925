/*
 * Callbacks the presenter invokes after data is assigned or deleted.
 */
package app.device.manage

import com.torravel.foreign.base.BasePresenter

interface DeviceManageView : BasePresenter.BaseView, BasePresenter.ActivityView {
    /**
     * 分配数据成功
     */
    fun onAllocateSuccess()

    /**
     * 删除数据成功
     */
    fun onDeleteSuccess()
}
