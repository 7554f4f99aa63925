/*
 * Connects scale Bluetooth broadcasts to the measure view and to local storage. registerReceivers
 * subscribes one instance to both local and context broadcasts and prepares Samsung Health, and
 * connectDevice picks one device and starts the scale service after a short delay. onReceive then
 * routes connection, live weight and measurement events. A live measurement goes through
 * handleMeasurementResult, which may ask for confirmation, and then saveMeasuredData. A stored
 * batch is deduplicated, matched to users, and saved through saveStoredData or a dispatch dialog.
 * The shared state is connectedDevice, weightArrived, sHealthConnected and the companion's
 * abnormal-check flag. unregisterAll releases everything, and onResume/onPause bracket the
 * searching state.
 */
package app.measure.home

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.device.MeasureRecord
import app.log.DebugLog
import app.prefs.PrefsManager
import app.locale.WeightUnits
import app.measure.db.MeasuredDataRepository
import app.data.device.BleCase
import app.permission.location.LocationPermissionHelper
import app.measure.view.MeasureView
import app.fitbit.FitbitHelper
import app.googlefit.GoogleFitManager
import app.shealth.HealthDataForInsert
import app.shealth.SHealthConnector
import app.shealth.WeightDataSync
import app.toast.ToastUtil
import app.measure.detail.ReportBuilder
import app.feedback.view.ThemeColorView
import app.user.service.UserListService
import lib.ble.common.util.BleUtils
import b.e.d.state.ScaleConfigStore
import com.etekcity.health.R
import com.torravel.foreign.base.LoadingSubscriber
import com.torravel.foreign.base.marker.Cacheable
import com.torravel.foreign.base.marker.Reloadable
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.measure.model.TorraVelDeviceModel
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.measure.widget.dialog.StorageDataDispatchDialog
import com.torravel.foreign.other.widget.dialog.ImageMessageDialog
import com.torravel.foreign.system.model.scan.ScanDevice
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.user.model.UserModel
import com.torravel.foreign.user.view.activity.PrivacyPolicyActivity
import com.dravanex.scale.measure.ble.ScaleBleService
import com.dravanex.scale.model.BleScale
import com.dravanex.scale.model.BleScaleConfig
import com.dravanex.scale.model.BleScaleData
import com.dravanex.scale.model.BleUser
import com.dravanex.scale.model.ScaleMeasuredBean
import org.jetbrains.anko.doAsync
import java.util.LinkedList

/**
 * The presenter is its own BroadcastReceiver, so this one instance is registered with both
 * LocalBroadcastManager and the activity context and must be unregistered from both.
 */
class ScaleBlePresenter(
    val bleView: MeasureView,
    private val fragmentActivity: FragmentActivity
) : BroadcastReceiver(), Reloadable, Cacheable {
    val tag = "BlePresenter"
    /**
     * Refers to the UserManager singleton; all current-user and master-user checks below go
     * through it.
     */
    var userCase: UserManager = UserManager
        private set
    /**
     * Preference store read for the sync switches, the never-remind flag and the theme color.
     */
    val spHelper: PrefsManager = PrefsManager.instanceOrNull()
    /**
     * Source of bound devices, device info and measurement history for user matching; allDevices
     * reads through to it on every access.
     */
    private var bleCase: BleCase = BleCase()
    private var userListCase = UserListService()
    /**
     * Set by a live weight broadcast and cleared on connection state 1. While it is false, a live
     * measurement that repeats the latest saved record is dropped.
     */
    private var weightArrived = false
    val allDevices: List<TorraVelDeviceModel>
        get() = bleCase.allDevices

    // true between onResume and onPause
    private var isPausedWithoutDevice = false
    /**
     * The one device this presenter works with. While it is non-null, connectDevice rejects every
     * other scan result. It is cleared on resume, on timeout, on disconnect and in
     * registerReceivers.
     */
    private var connectedDevice: TorraVelDeviceModel? = null
    /**
     * Built once so that onPause removes this same Runnable instance from the main handler.
     */
    private val locationCheckRunnable = getLocationCheckWrapper()
    private val mainHandler = MainHandlerProvider()
    /**
     * Lazily evaluated by calling the provider object as the initializer.
     */
    private val healthPermissions by lazy(HealthPermissionProvider)
    private val syncListener = SHealthSyncListener()
    /**
     * Created once in registerReceivers on top of the connector's connection, then reused.
     */
    private var healthSyncer: WeightDataSync? = null
    private var healthManager: SHealthConnector? = null
    /**
     * Updated only by the listener installed in connectSHealth; every Samsung Health insert checks
     * it first.
     */
    private var sHealthConnected = false
    /**
     * Time of the last Bluetooth state change acted on, used for the 500 ms debounce in onReceive.
     */
    private var lastStateChangeTime: Long = 0

    /**
     * The local receiver is removed first, outside the try block. An exception from a later step
     * is printed and skips the steps after it, so the context receiver or service can stay active
     * if Google Fit disconnect throws.
     */
    fun unregisterAll() {

        LocalBroadcastManager.getInstance(bleView.activityContext)
            .unregisterReceiver(this)
        try {
            GoogleFitManager.disconnect()
            bleView.activityContext.unregisterReceiver(this)
            bleView.activityContext.stopService(Intent(bleView.activityContext, ScaleBleService::class.java))
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Chooses the device to connect to and reports whether it was accepted. With no bound devices,
     * any scan result is adopted as a new device and uploaded. Otherwise only bound scan results
     * pass, and they are looked up by MAC. A null lookup still returns true, but the delayed task
     * then exits without starting the service.
     */
    fun connectDevice(scanDevice: ScanDevice): Boolean {
        DebugLog.logBle(
            "connectedDevice 的值 ", connectedDevice
        )
        if (connectedDevice != null) {
            return false
        }

        // Marks that the device was created here from the scan result rather than found among
        // bound devices.
        var isAdding = false
        if (allDevices.isEmpty()) {
            connectedDevice = TorraVelDeviceModel()
            connectedDevice!!.mac = scanDevice.mac
            connectedDevice!!.internalModel = scanDevice.internalModel
            connectedDevice!!.scaleName = scanDevice.scaleName
            connectedDevice!!.deviceInfo = scanDevice.deviceInfo

            DebugLog.logBle("所有绑定设备为空--connectedDevice 进行了赋值", connectedDevice)

            isAdding = true
        } else {
            if (!scanDevice.hasBind) {
                return false
            }
            // Replaces the null slot with the bound record for this MAC.
            connectedDevice = bleCase.getDeviceByMac(scanDevice.mac)
        }

        // Captured so the delayed task uses this device even if connectedDevice is cleared or
        // replaced before the task runs.
        val curDevice = connectedDevice
        // The start is delayed 150 ms on the main thread, and the work itself is then moved to a
        // background thread by doAsync.
        mainHandler.postDelayed({
            doAsync {
                DebugLog.logDebug("connectedDevice 中进入链接设备")
                // Missing device info, MAC or current user ends the task quietly. connectedDevice
                // stays set, so connectDevice keeps returning false until resume, timeout or
                // disconnect clears it.
                if (curDevice?.deviceInfo == null || curDevice?.mac == null) {
                    return@doAsync
                }
                if (userCase.getCurrentUser() == null) {
                    return@doAsync
                }
                DebugLog.logDebug("connectedDevice 中开始链接设备")
                val user = userCase.getCurrentUser()
                val bleUser = user!!.toBleUser()
                val scaleMeasureMethod = curDevice!!.deviceInfo!!.measureMethod
                val ble2Device = BleScale()
                ble2Device.setMethod(scaleMeasureMethod)
                ble2Device.setMac(curDevice.mac)
                ble2Device.setDeviceType(curDevice.deviceType)
                // Starts the scale service with the scale's measure method, MAC and device type
                // plus the current user's BLE profile.
                ScaleBleService.start(
                    bleView.activityContext,
                    ble2Device,
                    bleUser
                )

                // The unit code starts at 1, becomes 2 when the lb setting is active, or 8 for st.
                // lb wins if both flags are true.
                var unit = 1
                if (WeightUnits.isLbUnit) {
                    unit = 2
                } else if (WeightUnits.isStUnit) {
                    unit = 8
                }
                val scaleUnit = BleScaleConfig()
                scaleUnit.setUnit(unit)
                ScaleConfigStore.getInstance().setConfig(scaleUnit)
            }
        }, 150L)
        // Only a device created in the branch above is uploaded.
        if (isAdding) {
            DebugLog.logDebug("connectedDevice 中未绑定的设备", isAdding)
            bleCase.uploadMeasurement(connectedDevice!!)
                .subscribe(LoadingSubscriber())
        }
        return true
    }

    /**
     * The same filter is registered with LocalBroadcastManager and with the context as not
     * exported, so a matching broadcast from either path reaches onReceive. Call this before
     * expecting events, and pair it with unregisterAll.
     */
    fun registerReceivers() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        intentFilter.addAction("action_ble_manual_input_measured_data")
        intentFilter.addAction("com.dravanex.ble.BROADCAST_CONNECTION_STATE")
        intentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT")
        intentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA")
        intentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_STORE_DATA")
        intentFilter.addAction("com.dravanex.scale.constant.BROADCAST_GET_BATTERY_DATA")
        intentFilter.addAction("com.dravanex.ble.BROADCAST_CONNECT_OUTTIME")
        intentFilter.addAction("com.dravanex.ble.BROADCAST_ERROR")
        LocalBroadcastManager.getInstance(bleView.activityContext)
            .registerReceiver(this, intentFilter)
        ContextCompat.registerReceiver(
            bleView.activityContext,
            this,
            intentFilter,
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        // Starting with no chosen device lets connectDevice accept the next scan result.
        connectedDevice = null

        // The connector and syncer are created only on the first call. Later calls reuse them and
        // just reapply the permission keys and the data sync.
        if (healthManager == null) {
            healthManager = SHealthConnector(fragmentActivity)
        }
        if (healthSyncer == null) {
            healthSyncer = WeightDataSync(healthManager?.connection, syncListener)
        }
        healthManager?.setPermissionKeys(healthPermissions)
        healthManager?.setDataSync(healthSyncer)
        // Samsung Health listening is started here only when its preference switch is on.
        if (PrefsManager.instanceOrNull().getBoolean("sHealth_switch", false)) {
            connectSHealth()
        }
        connectedDevice = null
    }

    /**
     * Does nothing once connected. Otherwise it installs a listener that copies the connector's
     * connection state into sHealthConnected. This method does not itself open a connection.
     */
    fun connectSHealth() {
        if (sHealthConnected)
            return
        healthManager?.setConnectionListener(object : SHealthConnector.ConnectionListener {
            override fun onConnectionChanged(connected: Boolean) {
                setSHealthConnected(connected)
            }
        })
    }

    /**
     * Ends the searching state, cancels any queued location check and stops the scale service.
     */
    fun onPause() {
        isPausedWithoutDevice = false
        mainHandler.removeCallbacks(locationCheckRunnable)
        DebugLog.logDebug(tag, "pause--disconnectScale")
        disconnectScale()

    }

    /**
     * Enters the searching state and forgets the previous device, so connectDevice accepts a new
     * one.
     */
    fun onResume() {
        isPausedWithoutDevice = true
        connectedDevice = null
        // The same Bluetooth-on/off view choice is made again on each Bluetooth state broadcast.
        if(BleUtils.isBleEnabled(bleView.activityContext)){
            bleView.showEmpty2()
        } else {
            bleView.showSaveSuccess()
        }

    }

    /**
     * True only between onResume and onPause while no device has been chosen.
     */
    fun isSearchingDevice(): Boolean {
        return isPausedWithoutDevice && connectedDevice == null
    }

    /**
     * Dispatches on the action. The connectivity action and any action without a branch are
     * ignored.
     */
    override fun onReceive(context: Context, intent: Intent?) {
        if (intent == null) {
            return
        }
        val action = intent.action ?: return
        when (action) {
            BluetoothAdapter.ACTION_STATE_CHANGED -> {
                val currentTime = System.currentTimeMillis()
                // Debounce: a change less than 500 ms after the last handled one is dropped. For
                // example, events at 1000 ms and 1300 ms handle only the first, and a third at
                // 1600 ms is handled.
                if (currentTime - lastStateChangeTime > 500) {
                    lastStateChangeTime = currentTime
                    if(BleUtils.isBleEnabled(bleView.activityContext)) {
                        bleView.showEmpty2()
                    } else {
                        bleView.showSaveSuccess()
                    }
                }
            }
            ConnectivityManager.CONNECTIVITY_ACTION -> {
            }
            "action_ble_manual_input_measured_data" -> {
                val data = intent.getParcelableExtra<MeasuredDataModel>("data")
                // Manually entered data skips every check in handleMeasurementResult and is saved
                // directly.
                saveMeasuredData(data!!)
            }
            "com.dravanex.ble.BROADCAST_CONNECT_OUTTIME" -> {
                DebugLog.logDebug(ScaleBlePresenter::class.java.simpleName, "action:" + action)
                // A connection timeout frees the slot so that another device can be connected.
                connectedDevice = null
            }
            "com.dravanex.ble.BROADCAST_CONNECTION_STATE" -> {
                // A missing state extra reads as 0, which is handled as a disconnect below.
                val connectState = intent.getIntExtra("com.dravanex.ble.EXTRA_CONNECTION_STATE", 0)
                var mac = intent.getStringExtra("com.dravanex.ble.EXTRA_DEVICE_ADDRESS")
                DebugLog.logDebug(
                    tag,
                    "BROADCAST_CONNECTION_STATE--state:" + connectState + ";mac:" + mac
                )
                // An event for a MAC other than the chosen device's is ignored. That includes
                // every event carrying a MAC while no device is chosen. An event without a MAC is
                // applied to the chosen device, or to an empty address if there is none.
                if (mac != null) {
                    val curMac = connectedDevice?.mac
                    if (mac != curMac) {
                        DebugLog.logDebug(
                            tag,
                            "BROADCAST_CONNECTION_STATE--curMac:" + curMac + ";mac:" + mac
                        )
                        return
                    }
                }
                if (mac == null) {
                    mac = connectedDevice?.mac ?: ""
                }
                // States -1, 0 and 3 all take the disconnect path. State 1 resets weightArrived
                // before the device check. State 5 shows loading, and other values do nothing.
                when (connectState) {
                    -1, 0, 3 -> onBleDisconnected(mac)
                    1 -> {
                        weightArrived = false
                        handleConnected(mac)
                    }
                    5 -> {
                        bleView.showLoading()
                    }
                }
            }
            "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_WEIGHT" -> {
                // Marks that live weight readings came during this connection, which turns off the
                // duplicate check for the next measurement.
                weightArrived = true
                val weight = intent.getDoubleExtra("com.dravanex.scale.constant.EXTRA_WEIGHT", 0.0)
                DebugLog.logDebug(tag, "BROADCAST_GET_REAL_TIME_WEIGHT--weight:" + weight)
                bleView.setWeightValue(weight.toFloat())

            }
            "com.dravanex.scale.constant.BROADCAST_GET_REAL_TIME_DATA" -> {
                val data =
                    intent.getParcelableExtra<ScaleMeasuredBean>("com.dravanex.scale.constant.EXTRA_MEASURED_DATA")
                DebugLog.logDebug(
                    tag,
                    "当次测量数据---BROADCAST_GET_REAL_TIME_DATA--data:" + data
                )
                // The model is filled from the scale data for the current user; without a current
                // user the measurement is dropped.
                val realDataModel = MeasuredDataModel()
                val currentUser = userCase.getCurrentUser() ?: return
                realDataModel.applyMeasurement(data!!.data, currentUser)
                // Only the single latest saved record is checked for a repeat.
                val lastModel = MeasuredDataRepository.findLatest()
                // Applies only when no live weight came during this connection. Data no more than
                // 15 s after the latest record, with the same weight and resistances, counts as a
                // repeat and is not handled.
                if(!weightArrived) {
                    if (lastModel != null && isWithinTimeOf(data.data, lastModel) && isDuplicateData(
                            data.data,
                            lastModel
                        )
                    ) {
                        DebugLog.logBle("数据重复")
                        return
                    }
                }
                handleMeasurementResult(realDataModel, data.user)
            }

            "com.dravanex.scale.constant.BROADCAST_GET_STORE_DATA" -> {
                // An empty stored batch is ignored.
                val scaleMeasuredBeans =
                    intent.getParcelableArrayListExtra<ScaleMeasuredBean>("com.dravanex.scale.constant.EXTRA_STORE_DATAS")
                if (scaleMeasuredBeans!!.isEmpty())
                    return
                DebugLog.logDebug(
                    tag,
                    "存储数据---BROADCAST_GET_STORE_DATA--datas:" + scaleMeasuredBeans.size
                )
                val filterScaleMeasuredBeans = ArrayList<ScaleMeasuredBean>()
                // Each stored reading is compared with local records from 35 s before its
                // timestamp up to that timestamp. For example, a reading at 100000 ms looks at
                // records from 65000 ms to 100000 ms.
                for (measuredBean in scaleMeasuredBeans) {
                    val measuredData = measuredBean.data
                    val measureTime = measuredData.measureTime
                    val measureTimestamp = measureTime.time
                    val localMeasuredDatas = MeasuredDataRepository.findInRange(
                        measureTimestamp - 35 * 1000, measureTimestamp
                    )
                    // Grouping shows whether every record in the window shares the same value for
                    // each field.
                    val groupByWeight = localMeasuredDatas.groupBy { it.weight }
                    val groupByR50 = localMeasuredDatas.groupBy { it.resistance }
                    val groupByR500 = localMeasuredDatas.groupBy { it.resistance500 }

                    DebugLog.logDebug(
                        tag, "分组之后:" + groupByWeight + "--------" + groupByR50 +  "--------"
                                + groupByR500
                    )

                    // The first record is compared only when all records in the window share one
                    // weight, one r50 and one r500. An empty window gives group sizes of 0, so the
                    // reading is kept without indexing the empty list.
                    if (groupByWeight.size == 1 && groupByR50.size == 1 && groupByR500.size == 1) {
                        val localMeasuredData = groupByWeight[localMeasuredDatas[0].weight]?.get(0)
                        if (isDuplicateData(measuredBean.data, localMeasuredData)) {
                            DebugLog.logDebug(tag, "去掉重复数据")
                            continue
                        }
                    }
                    filterScaleMeasuredBeans.add(measuredBean)
                }
                DebugLog.logDebug(
                    tag,
                    "最终的存储数据集合-------" + filterScaleMeasuredBeans.size
                )
                // If every reading was a repeat, nothing is dispatched.
                if (filterScaleMeasuredBeans.isEmpty()) return
                dispatchStoredData(filterScaleMeasuredBeans)

            }
        }

    }

    /**
     * Compares whole seconds after integer division, and only the upper bound is tested, so a
     * reading earlier than the record also passes. For example, 100900 ms against 90200 ms gives
     * 100 - 90 = 10, which is within 15.
     */
    private fun isWithinTimeOf(data: BleScaleData, record: MeasureRecord): Boolean {
        val measuredTimestamp = data.measureTime.time
        val localTimestamp = record.timeStamp
        return measuredTimestamp / 1000 - localTimestamp / 1000 <= 15
    }

    /**
     * A null record is never a duplicate. Weights match when they differ by less than 0.0005
     * (70.0002 against 70.0 matches), and both resistances must be exactly equal.
     */
    private fun isDuplicateData(data: BleScaleData, record: MeasureRecord?): Boolean {
        if (record == null) {
            return false
        }
        DebugLog.logDebug(tag,"测量数据------" + data.weight + "-----历史数据-----------" + record.weight)
        val equalWeight = Math.abs(data.weight.toFloat() - record.weight) < 5e-4
        val equalResistance =
            data.trueResistance50 == record.resistance && (data.trueResistance500 == record.resistance500)
        return equalWeight && equalResistance
    }

    /**
     * Sorts stored readings by how many users they could belong to. A reading with no candidate is
     * dropped, one with exactly one candidate is saved for that user at once, and one with several
     * candidates goes to a dispatch dialog.
     */
    private fun dispatchStoredData(datas: ArrayList<ScaleMeasuredBean>) {
        // dataWithUsers and lookupUsers grow in step, as do dataWithUser and users, so a shared
        // index links each reading to its candidates.
        val dataWithUsers = ArrayList<ScaleMeasuredBean>()
        val lookupUsers = ArrayList<List<UserModel>>()

        val dataWithUser = ArrayList<ScaleMeasuredBean>()
        val users = ArrayList<UserModel>()

        val checking = "收到存储数据是否是蓝牙异常检测1   ------" + bleAbnormalChecking
        DebugLog.logDebug(tag, checking)
        // While the abnormal-BLE check flag is set, the whole batch is discarded.
        if(bleAbnormalChecking) {
            return
        }
        DebugLog.logDebug(tag, "收到存储数据是否是蓝牙异常检测2   ------" + bleAbnormalChecking)

        for (measuredBean in datas) {

            // Local users are fetched again for each reading; their count caps how many candidates
            // findNearestUsers may return.
            val localUsers = userListCase.fetchLocalUsers()
            val localUserCount = localUsers?.size ?: 0
            val measuredData = measuredBean.data
            val weight = measuredData.weight.toFloat()
            val resistance = measuredData.resistance50
            val closeUsers = findCloseUsers(weight, resistance, localUserCount)

            DebugLog.logDebug(tag, "onReceivedStoredStoredData--getWeightCloseUsers:" + measuredBean + ";users:" + closeUsers?.size)

            // A null or empty candidate list drops the reading.
            if(closeUsers.isNullOrEmpty()) {
                continue
            }
            if(closeUsers.size == 1) {
                users.add(closeUsers[0])
                dataWithUser.add(measuredBean)
            } else {
                lookupUsers.add(closeUsers)
                dataWithUsers.add(measuredBean)
            }
        }

        DebugLog.logDebug(tag, "onReceivedStoredStoredData--dataWithUser:" + dataWithUser.size + ";dataWithUsers:" + dataWithUsers.size)
        // Nothing matched anyone, so a toast is shown and nothing is saved.
        if (dataWithUser.isEmpty() && dataWithUsers.isEmpty()) { //数据不适合报告进行分发
            val toast = Toast.makeText(bleView.activityContext, R.string.do_not_dispatch_users, Toast.LENGTH_SHORT)
            toast.show()
            return
        }

        val measuredDataModels = ArrayList<MeasuredDataModel>()

        // users[index] is the single candidate recorded for the reading at the same position.
        for((index, measuredBean) in dataWithUser.withIndex()) {
            val user = users[index]
            val newMeasuredBean = ScaleMeasuredBean()
            newMeasuredBean.data = measuredBean.data
            newMeasuredBean.user = user.toBleUser()
            // A null result skips only this measurement; the rest of the batch is still handled.
            val dispatched = newMeasuredBean.recalculate() ?: continue
            val data = MeasuredDataModel()
            data.applyMeasurement(dispatched.data, user)
            measuredDataModels.add(data)
        }

        // The toast counts the readings that survived recalculation, for example 3 when one of 4
        // recalculations returned null.
        if(measuredDataModels.isNotEmpty()) {
            val message = measuredDataModels.size.toString() +
                    " " + bleView.activityContext.resources.getString(R.string.some_dispatch_data_dispatched)
            ToastUtil.showToast(bleView.activityContext, message)
            saveStoredData(measuredDataModels)
        }

        if(dataWithUsers.isEmpty()) {
            return
        }

        // Readings with several candidates go to the dialog together with all local users, and
        // saving happens in its callback.
        val localUsers = userListCase.fetchLocalUsers()
        showDispatchDialog(dataWithUsers, localUsers)
    }

    /**
     * The dialog hands back the readings as assigned by the user through onDispatched; an empty
     * result saves nothing.
     */
    private fun showDispatchDialog(
        dataWithUsers: java.util.ArrayList<ScaleMeasuredBean>,
        localUsers: List<UserModel>,
    ) {
        DebugLog.logDebug(tag, "showDispatchDialog")
        val builder = StorageDataDispatchDialog.Builder();
        builder.setCallback(object : StorageDataDispatchDialog.DispatchCallback {
            override fun onDispatched(measuredDataModels: MutableList<MeasuredDataModel>) {
                if (measuredDataModels.size > 0) {
                    DebugLog.logDebug(tag, "showDispatchDialog--measuredDataModels.size:" + measuredDataModels.size)
                    saveStoredData(measuredDataModels)
                }
            }

        })
        builder.setScaleData(dataWithUsers)
        builder.setUsers(localUsers)
        builder.setContext(bleView.activityContext)

        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Decides whether a live measurement is saved now or first needs confirmation. The checks run
     * in order: abnormal-BLE flag, large weight jump, body fat out of range for users over 10,
     * then the body fat change notice. If none applies, the measurement is saved.
     */
    private fun handleMeasurementResult(model: MeasuredDataModel, user: BleUser) {
        val checking = "测量完成是否是蓝牙异常检测1   ------" + bleAbnormalChecking
        DebugLog.logDebug(tag, checking)
        // The measurement is not saved; the view is only refreshed.
        if(bleAbnormalChecking) {
            bleView.refreshView()
            return
        }
        DebugLog.logDebug(tag, "测量完成是否是蓝牙异常检测2  ------" + bleAbnormalChecking)
        // The report shown before this measurement supplies the weight to compare against.
        val report = bleView.getReportData()
        var lastWeight = report?.measuredData?.weight ?: 0f
        // A jump of more than 3 from the weight shown in the current report asks for confirmation,
        // for example 70.0 shown and 73.5 measured. With no report, or a shown weight of 0, this
        // check is skipped.
        if (lastWeight != 0f && Math.abs(model.weight - lastWeight) > 3) {
            val user = userCase.getCurrentUser()!!
            val resId: Int
            // Gender value 1 selects the _man image, and any other value selects the _woman image.
            if (user.gender == 1) {
                resId = R.drawable.measure_data_dialog_diff_too_much_man
            } else {
                resId = R.drawable.measure_data_dialog_diff_too_much_woman
            }
            val builder = ImageMessageDialog.Builder()
            builder.setTopText(bleView.activityContext.resources.getString(R.string.weight_too_much))
            builder.setBottomText(bleView.activityContext.resources.getString(R.string.is_not_you))
            builder.setImageResId(resId)
            builder.setListener(object : ImageMessageDialog.ConfirmListener {
                // Only confirming saves. Cancelling calls openLocationSettings and the measurement
                // is discarded.
                override fun onConfirm(neverRemind: Boolean) {
                    saveMeasuredData(model)
                }

                override fun onCancel(neverRemind: Boolean) {
                    openLocationSettings()
                }
            })
            builder.setLabels(bleView.activityContext.resources.getString(R.string.is_not_me)
                ,bleView.activityContext.resources.getString(R.string.is_me))
            builder.setContext(bleView.activityContext)

            val dialog = builder.create()
            dialog.show()
        } else if (userCase.getCurrentUser()!!.age > 10 && !model.isBodyfatInRange) {
            val resId: Int
            val user = userCase.getCurrentUser()!!
            if (user.gender == 1) {
                resId = R.drawable.measure_data_dialog_invalidate_man
            } else {
                resId = R.drawable.measure_data_dialog_invalidate_woman
            }
            val builder = ImageMessageDialog.Builder()
            builder.setTopText(bleView.activityContext.resources.getString(R.string.DetectionViewController_OnlyWeight))
            builder.setBottomText(bleView.activityContext.resources.getString(R.string.DetectionViewController_measurementWay))
            builder.setImageResId(resId)
            builder.setListener(object : ImageMessageDialog.ConfirmListener {
                override fun onConfirm(neverRemind: Boolean) {
                    saveMeasuredData(model)
                }

                override fun onCancel(neverRemind: Boolean) {
                    openLocationSettings()
                }
            })

            builder.setLabels(bleView.activityContext.resources.getString(R.string.DetectionViewController_reMeasurement)
                , bleView.activityContext.resources.getString(R.string.DetectionViewController_saveMessage))

            builder.setContext(bleView.activityContext)

            val dialog = builder.create()
            dialog.show()
        } else if (model.tempResistance == -1 &&
            !spHelper.getBoolean("key_show_bodyfat_change_great_dialog", false)) {
            // This branch applies when tempResistance is -1 and the never-remind flag is not yet
            // set; the theme color defaults to green.
            val color = spHelper.getInt("theme_color", ThemeColorView.colorGreen, true)
            val builder = ImageMessageDialog.Builder()
            builder.setTopText(bleView.activityContext.resources.getString(R.string.bodyfatChange))
            builder.setRightMeasureTextColor(color)
            builder.setNeverRemind(true)
            builder.setListener(object : ImageMessageDialog.ConfirmListener {
                override fun onConfirm(neverRemind: Boolean) {
                    // Either button stores the never-remind choice when it is ticked, but only
                    // confirming saves.
                    if (neverRemind) {
                        //如果确定不再提醒，则修改该选项卡
                        val editor = spHelper.editConfig()
                        editor.putBoolean("key_show_bodyfat_change_great_dialog", true)
                        editor.apply()
                    }
                    saveMeasuredData(model)
                }

                override fun onCancel(neverRemind: Boolean) {
                    openLocationSettings()
                    if (neverRemind) {
                        //如果确定不再提醒，则修改该选项卡
                        val editor = spHelper.editConfig()
                        editor.putBoolean("key_show_bodyfat_change_great_dialog", true)
                        editor.apply()
                    }
                }
            })
            builder.setContext(bleView.activityContext)

            builder.setLabels(bleView.activityContext.resources.getString(R.string.DetectionViewController_reMeasurement)
                , bleView.activityContext.resources.getString(R.string.DetectionViewController_saveMessage))

            // The cast gives access to the right measure text, whose click opens
            // PrivacyPolicyActivity with the arguments 2 and true.
            val dialog = builder.create() as ImageMessageDialog
            val masterGrid = dialog.rightMeasureTv
            masterGrid.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    bleView.activityContext.startActivity(
                        PrivacyPolicyActivity.createIntentWithMeasure(
                            bleView.activityContext,
                            2,
                            true
                        )
                    )
                }

            })
            dialog.show()

        } else {
            saveMeasuredData(model)
        }

    }

    /**
     * Normalizes the weight and stores the model locally. It then pushes the model to each enabled
     * third-party service, for the master user only, and shows its report.
     */
    private fun saveMeasuredData(model: MeasuredDataModel) {
        // Divides by 10 until the weight is at most 250; for example, 2600 becomes 260 and then
        // 26.
        while (model.weight > 250) {
            model.weight = model.weight / 10
        }
        model.uploadStatus = 0
        MeasuredDataRepository.saveModel(bleView.activityContext, model)

        // Each service needs both its preference switch and a current user that is the master
        // user.
        if (spHelper.getBoolean("google_fit_switch", false) && userCase.isCurrentUserMaster()) {
            GoogleFitManager.insertWeight(model.weight,  fragmentActivity, model.timeStamp)
        }

        if (spHelper.getBoolean("fit_bit_switch", false) && userCase.isCurrentUserMaster()) {
            FitbitHelper.uploadWithValidity("weight", model.weight,"fat", model.bodyfat, bleView.activityContext, model.timeStamp)
        }

        // Samsung Health receives five fields. If it is not connected, the data is not kept for
        // later: a toast is shown and connectSHealth is called.
        if (spHelper.getBoolean("sHealth_switch", false) && userCase.isCurrentUserMaster()) {
            if (sHealthConnected) {
                val measureDatas = listOf(
                        HealthDataForInsert(
                                1,
                                "start_time",
                                model.timeDate.time.toString()
                        ),
                        HealthDataForInsert(
                                1,
                                "time_offset",
                                model.timeDate.timezoneOffset.toString()
                        ),
                        HealthDataForInsert(
                                4,
                                "weight",
                                model.weight.toString()
                        ),
                        HealthDataForInsert(
                                4,
                                "body_fat",
                                model.bodyfat.toString()
                        ),
                        HealthDataForInsert(
                                4,
                                "height",
                                model.height.toString()
                        )
                )
                healthSyncer?.insertWeights(measureDatas)
            } else { //重连
                ToastUtil.showToast(fragmentActivity,bleView.activityContext.resources.getString(R.string.connect_shealth_error) )
                connectSHealth()
            }
        }

        // Falls back to a standard DeviceInfoModel when no info is stored for this scale name and
        // internal model.
        var deviceInfoModel = bleCase.getDeviceInfo(model.scaleName, model.internalModel)
        if (deviceInfoModel == null) {
            deviceInfoModel =
                DeviceInfoModel.createStandard(model.scaleName, model.internalModel)
        }
        val reportBuilder = ReportBuilder(model, deviceInfoModel, bleView.activityContext)
        bleView.showState(reportBuilder)
    }

    /**
     * Saves a batch of stored readings that are already tied to users, syncs them, and refreshes
     * the report if a newer reading belongs to the current user.
     */
    private fun saveStoredData(data: List<MeasuredDataModel>) {
        for (model in data) {
            // Divides until the weight is at most 250, as saveMeasuredData does: 7200 becomes 72.
            while (model.weight > 250) {
                model.weight = model.weight / 10
            }
        }

        // The current user's id is passed with the batch, while the sync and report checks below
        // use each model's own userId.
        val user = userCase.getCurrentUser()!!
        MeasuredDataRepository.saveAllInBackground(bleView.activityContext, user.userId, data)

        // lastData starts as the displayed record and ends as the newest reading that belongs to
        // the current user and is later than that record.
        val report = bleView.getReportData()
        var lastData = report?.measuredData
        for (model in data) {
            // Third-party sync runs per model, and only for models whose userId is the master
            // user's.
            if (spHelper.getBoolean("google_fit_switch", false) && userCase.isMasterUserId(model.userId)) {
                GoogleFitManager.insertWeight(model.weight, fragmentActivity, model.timeStamp)
            }

            if (spHelper.getBoolean("fit_bit_switch", false) && userCase.isMasterUserId(model.userId)) {
                FitbitHelper.uploadWithValidity("weight",model.weight, "fat", model.bodyfat, bleView.activityContext, model.timeStamp)
            }

            if (PrefsManager.instanceOrNull().getBoolean("sHealth_switch", false) && userCase.isMasterUserId(model.userId)) {
                if (sHealthConnected) {
                    val measureDatas = listOf(
                            HealthDataForInsert(
                                    1,
                                    "start_time",
                                    model.timeDate.time.toString()
                            ),
                            HealthDataForInsert(
                                    1,
                                    "time_offset",
                                    model.timeDate.timezoneOffset.toString()
                            ),
                            HealthDataForInsert(
                                    4,
                                    "weight",
                                    model.weight.toString()
                            ),
                            HealthDataForInsert(
                                    4,
                                    "body_fat",
                                    model.bodyfat.toString()
                            ),
                            HealthDataForInsert(
                                    4,
                                    "height",
                                    model.height.toString()
                            )
                    )
                    healthSyncer?.insertWeights(measureDatas)
                } else { //重连
                    ToastUtil.showToast(fragmentActivity,"还未与三星健康建立连接，请稍后" )
                    connectSHealth()
                }
            }

            // For example, with a displayed record at time 1000 and current-user readings at 900
            // and 1200, only the reading at 1200 replaces it.
            if (model.userId == userCase.getCurrentUser()!!.userId &&
                    (lastData?.timeStamp ?: 0) < model.timeStamp) {
                lastData = model
            }
        }

        // With no displayed report and no current-user reading, the view is left as it is.
        if(lastData != null) {
            // Device info comes from the chosen device here, whereas saveMeasuredData looks it up
            // by the model's scale name.
            var deviceInfo = connectedDevice?.deviceInfo
            if (deviceInfo == null) {
                deviceInfo =
                        DeviceInfoModel.createStandard(lastData.scaleName, lastData.internalModel)
            }

            val reportBuilder = ReportBuilder(lastData, deviceInfo, bleView.activityContext)
            bleView.showState(reportBuilder)
        }

    }

    /**
     * Returns candidate users for a reading, or null when there is no history. A positive r50
     * selects matching by weight and resistance; zero or negative r50 selects matching by the
     * closest weights.
     */
    private fun findCloseUsers(weight: Float, r50: Int, localUserCount: Int): List<UserModel>? {
        val ids = bleCase.loadMeasuredData(r50)
        if (ids.size == 0) {
            return null
        }
        return if (r50 > 0) {
            findUsersByWeightRange(ids, weight, r50)
        } else findNearestUsers(ids, weight, localUserCount)
    }

    /**
     * Keeps history within ±3 of the weight, for example 67.0 to 73.0 for 70.0. A single survivor
     * is taken as it is. With several survivors, only those whose resistance is within ±50 (450 to
     * 550 for 500) and whose userId is positive count.
     */
    private fun findUsersByWeightRange(
        models: List<MeasuredDataModel>,
        weight: Float,
        r50: Int
    ): List<UserModel>? {
        val userIds = ArrayList<Long>()
        val filteredList = ArrayList<MeasuredDataModel>()
        val maxWeight = weight + 3.0
        val minWeight = weight - 3.0
        val maxResistance = r50 + 50
        val minResistance = r50 - 50
        for (model in models) {
            if (model.weight < minWeight || model.weight > maxWeight) {
                continue
            }
            filteredList.add(model)
        }
        if (filteredList.size == 0) {
            return null
        }
        if (filteredList.size == 1) {
            userIds.add(filteredList[0].userId)
        } else {
            for (measuredDataModel in filteredList) {
                val resistance = measuredDataModel.resistance
                if (minResistance <= resistance && maxResistance >= resistance) {
                    if (measuredDataModel.userId > 0) {
                        userIds.add(measuredDataModel.userId)
                    }
                }
            }

        }
        // One id is added per matching record, and the ids are resolved to users in a single
        // fetch.
        if (userIds.isNotEmpty()) {
            return userListCase.fetchUsersByIds(userIds)
        }
        return null
    }

    /**
     * Sorts history by absolute weight difference and takes at most localUserCount of the closest
     * entries, stopping at the first one over 3. There is one entry per record, so a user with
     * several records can appear more than once.
     */
    private fun findNearestUsers(
        models: List<MeasuredDataModel>,
        weight: Float,
        localUserCount: Int
    ): List<UserModel>? {
        val weightMinUserList = LinkedList<CompareTemp>()
        for (model in models) {
            val targetUserId = model.userId
            val weightDifference = Math.abs(model.weight - weight)
            val temp = CompareTemp(
                targetUserId,
                weightDifference.toDouble()
            )
            // keep the list sorted by ascending weight difference
            var insertionPoint = 0
            // Scans to the first strictly larger difference, so entries with equal differences
            // keep their arrival order.
            while (insertionPoint < weightMinUserList.size) {
                val ineedCompare = weightMinUserList[insertionPoint]
                if (ineedCompare.weightData > temp.weightData) {
                    break
                }
                insertionPoint++
            }
            weightMinUserList.add(insertionPoint, temp)
        }
        val userIds = ArrayList<Long>()
        var index = 0
        // For example, differences of 0.4, 1.5, 2.8 and 3.2 with 2 local users give the first two
        // entries. With 5 local users, it stops before 3.2.
        while (index < weightMinUserList.size) {
            if (index >= localUserCount) {
                break
            }
            val userData = weightMinUserList[index]
            if (userData.weightData > 3.0) {
                break
            }
            userIds.add(userData.userId)
            ++index
        }
        return if (userIds.isNotEmpty()) userListCase.fetchUsersByIds(userIds) else null
    }

    /**
     * Pairs a record's userId with its absolute weight difference for sorting.
     */
    private data class CompareTemp(val userId: Long, val weightData: Double)

    /**
     * Stops the scale service when the reported address is not the chosen device's, including when
     * no device is chosen.
     */
    private fun checkCurrentDevice(address: String):Boolean {
        if (connectedDevice == null || connectedDevice!!.mac != address) {
            DebugLog.logDebug(tag, "checkCurrentDevice--disconnectScale")
            disconnectScale()
            return false
        }
        return true
    }

    fun setSHealthConnected(connected: Boolean) {
        sHealthConnected = connected
    }

    /**
     * Hides the progress indicator only for the chosen device.
     */
    private fun handleConnected(address: String) {
        DebugLog.logDebug(tag, "address:" + address)
        if (!checkCurrentDevice(address)) {
            return
        }
        bleView.hideProgress()
    }

    /**
     * Clears the chosen device so connectDevice accepts a new one, and shows progress again.
     */
    fun onBleDisconnected(address: String) {
        connectedDevice = null
        DebugLog.logBle("蓝牙断开连接")
        bleView.showProgress()
    }

    private fun disconnectScale() {
        ScaleBleService.stop(bleView.activityContext)
    }

    /**
     * Shows a long toast when location is disabled; onPause removes it if it is still queued on
     * the main handler.
     */
    private fun getLocationCheckWrapper(): Runnable {
        return Runnable {
            if(LocationPermissionHelper.isLocationDisabled(bleView.activityContext)) {
                Toast.makeText(bleView.activityContext, R.string.android_ask_open_location_setting, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Every dialog cancel button leads here, and it only switches the view to its showError2
     * state.
     */
    private fun openLocationSettings() {
        bleView.showError2()
    }

    companion object {

        /**
         * Shared by all presenters. While true, live measurements are not saved and stored batches
         * are discarded.
         */
        private var bleAbnormalChecking: Boolean = false

        fun setBleAbnormalCheck(bleAbnormal: Boolean){
            bleAbnormalChecking = bleAbnormal
        }

    }
}
