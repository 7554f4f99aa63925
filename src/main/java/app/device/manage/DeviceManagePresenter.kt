/*
 * Lets a device-management screen reassign or delete measurement records. Each method joins the
 * records' ids into one comma-separated string, passes it to MeasuredDataRepository, and on
 * success calls the matching DeviceManageView callback. Errors go to ProgressSubscriber's onError
 * and are then logged.
 */
package app.device.manage

import app.base.ProgressSubscriber
import app.log.DebugLog
import app.measure.db.MeasuredDataRepository
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.result.UnKnownData

class DeviceManagePresenter(view: DeviceManageView) : BasePresenter<DeviceManageView>(view) {
    /**
     * 分配失效数据
     */
    fun allocateDevices(deleteList: List<UnKnownData>, userId: Long) {

        // Requires a non-empty list, since get(0) throws otherwise. Ids [3, 7, 9] become "3,7,9",
        // and a single item yields just its id.
        var ids = deleteList.get(0).id.toString()
        if (deleteList.size > 1) {
            deleteList.forEachIndexed { index, unKnownData ->
                if (index != 0) ids += "," + unKnownData.id
            }
        }

        MeasuredDataRepository.assignInvalidData(ids, userId).subscribe(object : ProgressSubscriber<Int>(view) {
            override fun onNext(t: Int) {
                DebugLog.logDebug("he", ids + "数据成功分配" + userId)
                // Fires for any emitted count, including 0.
                view.onAllocateSuccess()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                DebugLog.logDebug("he", ids + "分配失败" + userId)
            }
        })
    }

    /**
     * 删除失效数据
     */
    fun deleteDevices(deleteList: List<UnKnownData>) {

        // Uses the same id joining and the same non-empty requirement as allocateDevices.
        var ids = deleteList.get(0).id.toString()
        if (deleteList.size > 1) {
            deleteList.forEachIndexed({ index, unKnownData ->
                if (index != 0) ids += "," + unKnownData.id
            })
        }

        MeasuredDataRepository.deleteHistories(ids).subscribe(object : ProgressSubscriber<Int>(view) {
            override fun onNext(t: Int) {
                DebugLog.logDebug("he", ids + "数据成功删除")
                view.onDeleteSuccess()
            }

            override fun onError(e: Throwable) {
                super.onError(e)
                DebugLog.logDebug("he", ids + "删除失败")
            }

        })
    }


}
