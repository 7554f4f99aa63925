/*
 * Gathers every local account user with their measurement records, avatar files and bound devices,
 * and uploads them with an email and password in one request. Users are reordered so the last one
 * is sent first, measurements are merged and sorted by time, and each list is serialized to JSON.
 * The response becomes a TransferDataResultModel for the view: an error_code maps to a message,
 * success saves accepted terms and clears UserManager, and a transport failure reports code 1003.
 */
package app.presenter

import app.api.client.RequestParams
import app.data.repository.UserRepository
import app.data.repository.UserTermsRepository
import app.device.MeasureRecord
import app.device.repository.CurrentDeviceRepository
import app.device.util.JsonUtils
import app.measure.db.MeasuredDataRepository
import app.measure.db.UserTermsUploader
import app.transfer.mapper.TransferDataMapper
import app.user.service.UserService
import com.etekcity.health.R
import com.google.gson.JsonObject
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.LoadingSubscriber
import com.torravel.foreign.system.model.TransferDataResultModel
import com.torravel.foreign.user.model.UserManager
import java.io.File

class UserTransferPresenter(view: TransferView) : BasePresenter<TransferView>(view) {
    private val userManager by lazy {
        UserRepository()
    }
    private val bindDeviceManager by lazy {
        CurrentDeviceRepository()
    }

    private val apiService by lazy {
        UserService()
    }

    fun uploadUserData(email: String, pwd: String) {
        val params = RequestParams()
        var localUsers = userManager.getAccountUsers()
        // With no local users nothing is sent and the view receives no result at all.
        if (localUsers.isEmpty()) {
            return
        }

        // The last user is moved to the front, so users [A, B, C] are sent as [C, A, B]; that
        // moved entry is the one named mainUser here.
        val mainUser = localUsers.removeAt(localUsers.lastIndex)
        localUsers.add(0, mainUser)

        val userModels = ArrayList<Any>()
        val measureRecords = ArrayList<MeasureRecord>()
        for (item in localUsers) {
            userModels.add(TransferDataMapper.toUserModel(item))
            //获取称量数据
            val measureList = MeasuredDataRepository.listByUser(item.userId)
            if (!measureList.isEmpty()) {
                measureRecords.addAll(measureList)
            }
            // An avatar is attached as a file under a per-user key such as avatar_42, and only
            // when the stored path exists on disk.
            if (null != item.avatarUrl) {
                val avatarFile = File(item.avatarUrl)
                if (avatarFile.exists()) {
                    params.put("avatar_${item.userId}", avatarFile)
                }
            }
        }

        val measureModels = ArrayList<Any>()
        // Records from all users are merged and ordered by ascending timestamp; sortedWith is
        // stable, so equal timestamps keep their per-user order.
        val sortList = measureRecords.sortedWith(object : Comparator<MeasureRecord> {
            override fun compare(o1: MeasureRecord, o2: MeasureRecord): Int = compareValues(o1.timeStamp, o2.timeStamp)
        })
        for (model in sortList) {
            measureModels.add(TransferDataMapper.toMeasureModel(model))
        }

        //获取设备数据
        val bindDevices = bindDeviceManager.getBoundDevices()
        val deviceModels = ArrayList<Any>()
        for (model in bindDevices) {
            deviceModels.add(TransferDataMapper.toBindDeviceModel(model))
        }


        params.put("email", email)
        params.put("password", pwd)
        // Empty lists are left out of the request instead of being sent as empty JSON arrays.
        if (!userModels.isEmpty()) {
            params.put("users", JsonUtils.toJson(userModels))
        }
        if (!measureModels.isEmpty()) {
            params.put("measurements", JsonUtils.toJson(measureModels))
        }
        if (!deviceModels.isEmpty()) {
            params.put("device_binds", JsonUtils.toJson(deviceModels))
        }

        apiService.uploadUserInfo(params).subscribe(object : LoadingSubscriber<JsonObject>() {
            override fun onNext(t: JsonObject) {
                super.onNext(t)
                //{"error_code":1004}
                if (t.has("error_code")) {
                    val result = TransferDataResultModel()
                    val errorCode = t.get("error_code").asInt
                    result.resultCode = errorCode
                    when (errorCode) {
                        1001 -> {
                            result.resultMessage = view.activityContext.resources.getString(R.string.transfer_account_exist)
                        }
                        1002 -> {
                            result.resultMessage = view.activityContext.resources.getString(R.string.transfer_account_exist)
                        }
                        1003 -> {
                            result.resultMessage = view.activityContext.resources.getString(R.string.transfer_server_fail)
                        }
                        1004 -> {
                            result.resultMessage = view.activityContext.resources.getString(R.string.transfer_exist_in_vesync)
                        }
                        else -> {
                            result.resultMessage = view.activityContext.resources.getString(R.string.network_disconneted)
                        }
                    }
                    view.showResult(result)
                } else {
                    // On success the main user's terms are saved as accepted and uploaded, and
                    // only then is UserManager cleared.
                    val mainUser = userManager.findMainUser()
                    UserTermsRepository.saveTerms(mainUser.userId, true, 0)
                    UserTermsUploader.uploadUserTerms()
                    UserManager.clear()
                    val result = TransferDataResultModel()
                    // Code 0 with no message is what signals success to the view.
                    result.resultCode = 0
                    view.showResult(result)
                }

            }

            override fun onError(e: Throwable) {
                super.onError(e)
                val result = TransferDataResultModel()
                // Transport errors reuse code 1003, the same code as a server failure, but show
                // the network message instead.
                result.resultCode = 1003
                result.resultMessage = view.activityContext.resources.getString(R.string.network_disconneted)
                view.showResult(result)
            }
        })
    }


}
