/*
 * Shows the logged-in user's latest measurement next to an earlier record, and starts
 * MeasuredDataSync for that user. While attached, a local broadcast receiver handles sync updates,
 * comparison-item changes, user-list changes and send requests. Sync updates for the current user
 * clear the view and rerun refreshMeasureData. The receiver also sets fromVsItem and measureId,
 * which refreshMeasureData reads when it picks the earlier record. The receiver is registered in
 * onAttach and unregistered in onDetach.
 */
package app.measure.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device.MeasureRecord
import app.data.repository.UserRepository
import app.prefs.PrefsManager
import app.text.Units
import app.compare.list.CompareResultData
import app.measure.convert.toMeasuredDataModel
import app.measure.db.MeasuredDataRepository
import app.measure.db.UserTermsUploader
import app.data.device.BleCase
import app.data.device.DeviceInfoRepository
import app.user.service.MessageService
import app.measure.detail.ReportBuilder
import app.broadcast.MeasuredDataSync
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.LoadingSubscriber
import com.torravel.foreign.user.model.UserManager
import java.util.Date

class MeasurePresenter(view: MeasureDataView) : BasePresenter<MeasureDataView>(view) {
    companion object {
        private val actionNewMeasureData = "action_new_measure_data"

        fun getTag(): String {
            return actionNewMeasureData
        }
    }

    private var pendingUnknownSend = false
    /**
     * Holds the earlier record that refreshMeasureData compares the latest one against. It is null
     * when none is found.
     */
    private var measureData: MeasureRecord? = null

    private val prefsHelper = PrefsManager.instanceOrNull()
    private val deviceInfoRepository = DeviceInfoRepository()
    private val deviceRepository = BleCase()
    private val userRepo: UserRepository by lazy { UserRepository() }

    /**
     * Lazy, so the view's activity context is read only on first use. The same manager registers
     * and unregisters measureReceiver.
     */
    private val localBroadcastManager by lazy { LocalBroadcastManager.getInstance(view.getActivityContext()) }

    /**
     * When true, refreshMeasureData compares against the record whose server id is measureId,
     * instead of the previous valid record.
     */
    var fromVsItem: Boolean = false
    var measureId: Long? = 0


    override fun onAttach() {
        val filter = IntentFilter("action_latest_measured_data_update").apply {
            addAction(MeasuredDataSync.actionUpdate)
            addAction(MeasuredDataSync.actionUpdateAll)
            addAction("action_measure_fragment_vs_item_change")
            addAction("action_user_list_update")
            addAction("action_send_known_measure")
            addAction("action_send_unknown_measure")
        }

        // Registered before the sync below starts, so update broadcasts from that sync can reach
        // measureReceiver.
        localBroadcastManager.registerReceiver(measureReceiver, filter)

        // Shows locally stored data first; this and the sync below run only when a user is logged in.
        if (UserManager.getCurrentUser() != null) {
            refreshMeasureData()
        }

        UserManager.getCurrentUser()?.let {
            MeasuredDataSync.start(view.getActivityContext(), it.userId)
        }
    }

    override fun onDetach() {
        super.onDetach()
        localBroadcastManager.unregisterReceiver(measureReceiver)
    }

    /**
     * Hiding the screen starts a sync for the logged-in user. Nothing happens when no user is
     * logged in.
     */
    override fun onHide() {
        UserManager.getCurrentUser()?.let {
            MeasuredDataSync.start(view.getActivityContext(), it.userId)
        }
    }

    fun requestRedDog() {
        // On success, broadcasts "action_red_dog" with the flag set to false. Errors are only
        // passed on to the base subscriber.
        val observable = MessageService().deleteMessages(null)
        observable.subscribe(object : LoadingSubscriber<Any>() {
            override fun onNext(body: Any) {

                val intent = Intent("action_red_dog")
                intent.putExtra("key_red_dog_flag", false)
                LocalBroadcastManager.getInstance(view.getActivityContext()).sendBroadcast(intent)
            }

            override fun onError(t: Throwable) {
                super.onError(t)
            }
        })
    }

    fun hasDevices(): Boolean {
        // True only when the stored device list is non-null and has at least one entry.
        return deviceRepository.getAllDevices().let { it != null && it.size != 0 }
    }

    private val measureReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return

            when (intent.action) {
                MeasuredDataSync.actionUpdate, MeasuredDataSync.actionUpdateAll -> {

                    // A missing user id reads as 0. Broadcasts for another user, or arriving while
                    // no user is logged in, are ignored.
                    val userId = intent.getLongExtra("key_user_id", 0)

                    val user = UserManager.getCurrentUser() ?: return
                    if (userId != user.userId) {
                        return
                    }

                    view.clearMeasureData()
                    refreshMeasureData()
                }
                "action_measure_fragment_vs_item_change" -> {
                    fromVsItem = true
                    // A missing server id reads as 0. The value takes effect only at the next
                    // refresh.
                    measureId = intent.getLongExtra("key_measure_fragment_vs_server_id", 0)
                }
                "action_user_list_update" -> {
                    view.clearMeasureData()
                }
                "action_send_unknown_measure" -> {
                    pendingUnknownSend = true
                    // Reuses onHide to start a sync for the logged-in user.
                    onHide()
                }
                "action_send_known_measure" -> sendKnownMeasure()
            }
        }

    }

    fun refreshMeasureData() {
        //更新数据
        val user = UserManager.getCurrentUser()
        // Requires a logged-in user. Both callers in this class check for one first.
        val tempDataList = MeasuredDataRepository.findLatestByUser(user!!.userId)

        val dataModel = CompareResultData()

        var report: ReportBuilder? = null
        // With no stored record, report stays null and the view receives an empty
        // CompareResultData.
        if (!tempDataList.isEmpty()) {
            val md = tempDataList[0].toMeasuredDataModel()
            // Falls back to a default device when no device info matches the record's scale name
            // and internal model.
            val device = deviceInfoRepository.getDeviceInfo(md.scaleName, md.internalModel)
                    ?: deviceInfoRepository.createDefaultDevice()
            report = ReportBuilder(md, device, view.getActivityContext())

            // After a comparison-item broadcast, the record is looked up by server id. Otherwise
            // it is the previous valid record before the latest one's time.
            if (fromVsItem) {
                measureData = MeasuredDataRepository.findByServerId(measureId!!)
            } else {
                val lastUser = UserManager.getCurrentUser()
                measureData = MeasuredDataRepository.findPreviousValid(lastUser!!.userId, report.measuredData.timeDate)
            }

            // Differences are filled only when there is an earlier record and the report has
            // indicator 2. Otherwise hasLastMd is false.
            if (measureData != null && report.findIndicator(2) != null) {
                dataModel.setHasLastMd(true)
                val lastMd = measureData
                dataModel.setLastData(lastMd)
                dataModel.setLastDate(Date(lastMd!!.timeStamp))

                // indicator 2: weight, 4: body fat, 3: BMI
                val weightbean = report.findIndicator(2)
                dataModel.setThisWeight(weightbean.value)
                dataModel.setLastWeight(lastMd.weight)
                // Differences are this minus last. A weight of 70.4 now and 71.0 before gives
                // about -0.6. This difference is plain float subtraction with no rounding.
                dataModel.setWeightDif(dataModel.getThisWeight() - dataModel.getLastWeight())
                dataModel.setBodyFatDif(Units.roundFloatTenth(report.findIndicator(4).value - lastMd.bodyfat))
                // Each BMI value is passed through roundFloatTenth before subtracting, and the
                // difference is passed through it again. The body-fat difference is passed through
                // it only after subtracting.
                dataModel.setBmiDif(Units.roundFloatTenth(Units.roundFloatTenth(report.findIndicator(3).value) - Units.roundFloatTenth(lastMd.bmi)))
            } else {
                dataModel.setHasLastMd(false)
            }
        }

        view.showMeasureData(report, dataModel)
    }

    fun clearCachedData() {
        // Only calls UserTermsUploader.uploadUserTerms. No local data is cleared here.
        UserTermsUploader.uploadUserTerms()
    }

    private fun sendKnownMeasure() {
        // Starts the same sync as onHide, and only for a logged-in user.
        UserManager.getCurrentUser()?.let {
            MeasuredDataSync.start(view.getActivityContext(), it.userId)
        }
    }
}
