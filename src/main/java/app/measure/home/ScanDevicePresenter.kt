/*
 * Presenter for a screen that runs Bluetooth scans through BleScanService, tagged with scanId, and
 * turns matching scan results into ScanDevice entries that are passed to the view. Bluetooth
 * on/off changes and the service's start, stop, fail and device-appear broadcasts come in through
 * two receivers that onAttach registers and onDestroy removes. onShow and checkBluetoothEnabled
 * start a scan. startScan then stops and restarts it every scanTimeout milliseconds on the handler
 * until stopScan sets scanStopped. Each result is filtered by name, matched against bound devices
 * or the device-info list, and stored once per MAC.
 */
package app.measure.home

import android.app.Dialog
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.text.TextUtils
import android.view.Gravity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import lib.ble.common.util.BleUtils
import b.e.d.naming.ScaleBleUtils
import app.data.device.BleCase
import app.data.device.DeviceInfoRepository
import app.permission.location.LocationPermissionHelper
import app.core.main.util.ble.constant.BleConst
import app.datetime.DateUtils
import app.log.DebugLog
import app.prefs.PrefsManager
import app.text2.TextHelper
import com.etekcity.health.R
import com.google.gson.JsonObject
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.base.BleLogger
import com.torravel.foreign.base.LoadingSubscriber
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.measure.model.TorraVelDeviceModel
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.MessageDialog
import com.torravel.foreign.system.model.scan.ScanDevice
import com.dravanex.qnble.scanner.BleScanService
import com.dravanex.qnble.scanner.ScanResult

class ScanDevicePresenter(view: HomeView) : BasePresenter<HomeView>(view) {
    val deviceInfoCase: DeviceInfoRepository = DeviceInfoRepository()
    private val spHelper = PrefsManager.instanceOrNull()
    private val bleCase: BleCase = BleCase()
    /**
     * Must be assigned before onShow, onHide or onDestroy, because stopScan and startScan pass it
     * to BleScanService and the receivers compare broadcast scan ids against it.
     */
    lateinit var scanId: String
    /**
     * Loaded once on first use. findDeviceInfo dereferences it with !!, so a null list makes every
     * lookup throw.
     */
    val deviceInfoList: List<DeviceInfoModel>? by lazy { deviceInfoCase.listDeviceInfos() }
    /**
     * True while the location-settings dialog from scanTimeoutTask is open. checkBluetoothEnabled
     * will not start a scan while it is set.
     */
    var dialogShowing: Boolean = false
    /**
     * Devices already handed to the view, keyed by MAC. A second result for the same MAC is
     * dropped in handleScanResult until clearScanDevices empties the map.
     */
    private val scanDeviceMap: MutableMap<String, ScanDevice> = HashMap<String, ScanDevice>()
    private var timeoutTask: ScanTimeoutTask? = null
    private val handler = Handler(Looper.myLooper()) ///创建一个与当前线程关联的handler对象
    /**
     * When false and at least one bound device exists, results from devices that are not bound are
     * ignored. showLoading sets it.
     */
    private var acceptUnknownDevices = true
    /**
     * While non-null, handleScanResult ignores every result. startScan resets it to null.
     */
    var currentDevice: ScanDevice? = null
        private set

    private var unbondedDialog: Dialog? = null

    /**
     * Set only by start/stop broadcasts carrying this presenter's scanId. Device-appear broadcasts
     * are handled only while it is true.
     */
    private var scanning = false

    /**
     * Checked by the delayed start and delayed restart runnables, so a stopScan issued before they
     * fire cancels them.
     */
    private var scanStopped = false

    var scanRetryable = true
    private val restartDelay = 1500L

    /**
     * Milliseconds from startScan until restartScanTask stops the scan. With the default 10000 and
     * restartDelay 1500, a scan started at t=0 is stopped at 10000 and startScan runs again at
     * 11500.
     */
    var scanTimeout: Long = 10000

    /**
     * 为true时才处理蓝牙状态变化和扫描结果
     */
    var inForeground: Boolean = false
        private set

    //扫描超时
    val scanTimeoutTask: Runnable by lazy {
        // Stops scanning and then shows one of two dialogs. If a bonded device named like
        // "QN-Scale" exists, the single cached unbonded dialog is shown. Otherwise the
        // location-settings dialog is shown, and closing it clears dialogShowing and re-runs
        // checkBluetoothEnabled, which can start a new scan.
        Runnable {
            DebugLog.logBle("没有扫描到任何设备,弹出对话框")
            view.showContent()
            stopScan()

            if (hasBondedScale()) {
                if (unbondedDialog == null) {
                    showUnbondedDialog()
                }
                if (!unbondedDialog!!.isShowing()) {
                    unbondedDialog!!.show()
                }
            } else {
                dialogShowing = true ///表示有dialog在显示
                LocationPermissionHelper.showLocationSettingDialog(
                    view.ctx
                )
                    .setOnDismissListener(DialogInterface.OnDismissListener {
                        dialogShowing = false
                        checkBluetoothEnabled()
                    })
            }
        }
    }

    /**
     * Builds the dialog but does not show it. Callers check for null first, so at most one
     * instance is built per presenter.
     */
    private fun showUnbondedDialog() {
        val builder = MessageDialog.MessageDialogBuilder()
        builder.setMessage(view.ctx.resources.getString(R.string.need_unbonded))
        builder.setGravity(Gravity.LEFT)
        builder.setCanceledOnTouchOutside(false)
        builder.setContext(view.ctx)
        builder.setLabels(
            view.ctx.resources.getString(R.string.cancel),
            view.ctx.resources.getString(R.string.system_setting)
        )

        builder.setListener(object : BaseDialog.OnButtonClickListener {
            override fun onButtonClick(i: Int) {
                // Index 1 is the second label, the system-settings button. Any other index only
                // dismisses the dialog through BaseDialog.
                when (i) {
                    1 -> openBluetoothSettings()
                }
            }
        })

        unbondedDialog = builder.create()
    }

    val allDevices: List<TorraVelDeviceModel>
        get() = bleCase.allDevices


    ///判断是否有已绑定的体脂称
    private fun hasBondedScale(): Boolean {
        // Returns true as soon as any bonded device has a non-empty name containing "QN-Scale". A
        // null adapter gives false.
        val adapter = BleUtils.getBluetoothAdapter(view.ctx)
        if (adapter != null) {
            for (device in adapter.getBondedDevices()) {
                if (!TextUtils.isEmpty(device.getName()) && device.getName()
                        .contains("QN-Scale")
                ) {
                    return true
                }
            }
        }
        return false
    }

    private fun openBluetoothSettings() {
        try {
            val intent = Intent(Settings.ACTION_BLUETOOTH_SETTINGS)
            view.ctx.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Sets scanStopped before removing the restart task, so a startScan already queued by
     * restartScanTask returns without scanning. The delayed 500 ms start in startScan is not
     * removed here; it relies on the same flag.
     */
    fun stopScan() {
        DebugLog.logBle("停止蓝牙扫描")
        scanStopped = true
        ///停掉重启任务
        handler.removeCallbacks(restartScanTask)
        BleScanService.stopScan(view.ctx, scanId)
        view.showContent()
    }

    /**
     * Matches on both scale name and internal model. When nothing matches, the result of
     * DeviceInfoModel.createStandard for that pair is returned.
     */
    fun findDeviceInfo(deviceName: String, internalModel: String): DeviceInfoModel? {
        val matched =
            deviceInfoList!!.firstOrNull { deviceInfoModel ->
                deviceInfoModel.scaleName == deviceName && deviceInfoModel.internalModel == internalModel
            }
        return matched ?: DeviceInfoModel.createStandard(
            deviceName,
            internalModel
        )
    }

    fun findDeviceByMac(mac: String): TorraVelDeviceModel? {
        val devices = allDevices
        return devices.firstOrNull { deviceModel ->
            deviceModel.mac == mac
        }
    }

    fun clearScanDevices() {
        scanDeviceMap.clear()
    }

    /**
     * Re-resolves deviceInfo from the name and model, replacing any value already set, including
     * one copied from a bound device. Only a non-null result reaches the view and the map.
     */
    fun addScanDevice(scanDevice: ScanDevice) {
        scanDevice.deviceInfo =
            findDeviceInfo(scanDevice.scaleName, scanDevice.internalModel)
        if (scanDevice.deviceInfo == null) {
            DebugLog.logBle("当前设备不支持")
            return
        }

        view.showState(scanDevice)
        scanDeviceMap.put(
            scanDevice.mac,
            scanDevice
        )
    }

    /**
     * Turns a raw scan result into an unbound ScanDevice, or returns null if no device info can be
     * found for its name.
     */
    private fun buildScanDevice(scanRecord: ScanResult): ScanDevice? {
        val device = scanRecord.device
        val mac = device.address
        var finalDeviceName = scanRecord.localName

        val scanDevice = ScanDevice()

        // Only "QN-Scale" and "QN-Scale1" names read the model from the advertisement. Every other
        // name is looked up with "0000".
        var internalModel = "0000"
        if ("QN-Scale" == finalDeviceName || "QN-Scale1" == finalDeviceName) {
            internalModel =
                ScaleBleUtils.getInternalModel(scanRecord)
        }

        // Fallbacks when the lookup yields null: "QN-Scale" retries with model "0000", and names
        // starting with "Yolanda" use the ("UNKNOW", "0000") entry. The stored internalModel
        // follows the retry.
        var deviceInfo = findDeviceInfo(finalDeviceName, internalModel)
        if (deviceInfo == null) {
            if ("QN-Scale" == finalDeviceName) {
                internalModel = "0000"
                deviceInfo = findDeviceInfo(finalDeviceName, internalModel)
            } else if (finalDeviceName.startsWith("Yolanda")) {
                deviceInfo = findDeviceInfo("UNKNOW", "0000")
            }
        }

        if (deviceInfo == null) {
            DebugLog.logBle("找不到对应型号:", internalModel, finalDeviceName)
            return null
        }

        scanDevice.deviceInfo = deviceInfo
        scanDevice.mac = mac
        scanDevice.scaleName = finalDeviceName
        scanDevice.internalModel = internalModel

        scanDevice.rssi = scanRecord.rssi


        return scanDevice
    }

    private fun isDravanexDevice(result: ScanResult): Boolean {
        val dravanexBleNameList = BleConst.DRAVANEX_BLE_NAME_LIST
        return dravanexBleNameList.contains(result.localName)
    }

    /**
     * info is dereferenced with !!, so this throws if findDeviceInfo yields null for the pair.
     */
    private fun downloadDeviceImage(scaleName: String, internalModel: String) {
        val info = findDeviceInfo(scaleName, internalModel)
        if (TextHelper.isNotBlank(info!!.logo)) {
            ImageUtils.downloadImage(info.logo)
        }
    }

    private fun handleScanResult(scanResult: ScanResult) {
        // Any scan result, even one from a device that is not a Dravanex device, cancels a pending
        // timeout dialog task.
        handler.removeCallbacks(scanTimeoutTask)

        if (!isDravanexDevice(scanResult)) {
            return
        }

        // Checks run in order: known BLE name, no current device, MAC not seen yet. A bound device
        // is then built from its stored model, and an unknown one is built from the advertisement.
        if (currentDevice != null) {
            return
        }

        DebugLog.logDebug(
            "ScanDevicePresenter",
            "设备:   " + scanResult.scanRecord
        )

        val device = scanResult.device
        val deviceMac = device.address
        val scanDevice: ScanDevice?

        if (scanDeviceMap[deviceMac] != null) {
            return
        }

        // Bound devices keep the stored name, model, demo flag and scale type, and are marked
        // hasBind. scaleType is copied only when non-null, so the ScanDevice default stays
        // otherwise.
        val bindDevice = findDeviceByMac(deviceMac)
        if (bindDevice != null) {
            DebugLog.logDebug(
                "ScanDevicePresenter",
                "设备:   " + bindDevice.mac + "  :内部型号:  " + bindDevice.internalModel
            )
            scanDevice = ScanDevice()
            scanDevice.deviceInfo = bindDevice.deviceInfo
            scanDevice.mac = bindDevice.mac
            scanDevice.hasBind = true
            scanDevice.demo = bindDevice.demo
            scanDevice.scaleName = bindDevice.scaleName
            scanDevice.internalModel = bindDevice.internalModel
            if (bindDevice.scaleType != null) {
                scanDevice.scaleType = bindDevice.scaleType
            }
            if (scanDevice.deviceInfo != null) {
                DebugLog.logBle(
                    "找到了已绑定的设备",
                    scanDevice.mac,
                    scanDevice.deviceInfo!!.showName
                )
            }
        } else {
            // Unknown devices are skipped only when acceptUnknownDevices is false and something is
            // already bound. With no bound devices, every matching device is still built.
            if (!acceptUnknownDevices && !allDevices.isEmpty()) {
                return
            }

            scanDevice = this.buildScanDevice(scanResult)
        }
        if (scanDevice == null) {
            return
        }

        addScanDevice(scanDevice)
    }

    /**
     * Persists the device's MAC as "current_device" for both bound and unbound devices. Unbound
     * devices are uploaded through uploadDeviceModel first.
     */
    fun saveCurrentDevice(device: ScanDevice) {
        val deviceModel = TorraVelDeviceModel()
        deviceModel.mac = device.mac
        deviceModel.internalModel = device.internalModel
        deviceModel.scaleName = device.scaleName

        deviceModel.scaleType = device.scaleType

        deviceModel.timestamp = DateUtils.getNowTruncated()

        deviceModel.deviceInfo = device.deviceInfo

        if (device.hasBind) {
            spHelper.editPersistent().apply {
                putString("current_device", device.mac)
                apply()
            }
            view.showError()
        } else {
            uploadDeviceModel(deviceModel)

            spHelper.editPersistent().apply {
                putString("current_device", device.mac)
                apply()
            }
            view.showError()
        }
    }

    /**
     * The device image download starts in the subscriber's onStart, so it begins when the upload
     * subscription starts rather than after the server answers.
     */
    fun uploadDeviceModel(model: TorraVelDeviceModel) {
        bleCase.uploadMeasurement(model)
            .subscribe(
                object :
                    LoadingSubscriber<JsonObject?>() {
                    override fun onStart() {
                        super.onStart()
                        downloadDeviceImage(
                            model.scaleName,
                            model.internalModel
                        )
                    }
                })
    }

    /**
     * Runs only after the location permission callback reports canScan. The found-device map is
     * cleared before any decision, so the next scan re-reports devices.
     */
    fun checkBluetoothEnabled() {
        LocationPermissionHelper.requestLocationPermission(
            view.ctx, true
        ) { canScan: Boolean ->
            if (!canScan) {
                return@requestLocationPermission
            }

            clearScanDevices()

            DebugLog.logDebug(
                "ScanDevicePresenter",
                "resumeScan"
            )
            // A scan starts only with Bluetooth on and no location dialog open. Otherwise scanning
            // is stopped, and the refresh view is shown only when Bluetooth is off.
            if (BleUtils.isBluetoothEnabled(view.ctx) && !dialogShowing) {
                view.showEmpty()
                startScan() ///开始扫描
            } else {
                view.showContent()
                stopScan()
                if (!BleUtils.isBluetoothEnabled(view.ctx)) {
                    view.showRefresh()
                }
            }
        }
    }

    /**
     * Can be called repeatedly. It cancels a pending timeout dialog and re-arms the restart cycle,
     * but does not remove an earlier restartScanTask, so each call adds its own.
     */
    fun startScan() {
        currentDevice = null
        handler.removeCallbacks(scanTimeoutTask)
        DebugLog.logBle("启动蓝牙扫描")
        scanStopped = false
        // The service scan starts 500 ms later and is skipped if stopScan ran in between.
        handler.postDelayed(
            {
                if (!scanStopped) {
                    view.showEmpty()
                    BleScanService.startScan(view.ctx, scanId)
                }
            }, 500)

        handler.postDelayed(
            restartScanTask,
            scanTimeout
        ) ///启动重启任务，不管有没有扫描到新设备，都停止当前正在进行的扫描
    }

    //停止当前扫描, 允许重试时延迟后重新开始, 否则发出扫描超时广播
    private val restartScanTask =
        Runnable {
            DebugLog.logBle("重启扫描")
            BleScanService.stopScan(view.ctx, scanId)
            // If scanRetryable is true, the scan restarts after restartDelay unless stopped.
            // Otherwise a "broadcast_scan_over_time" broadcast is sent and no restart is
            // scheduled.
            if (scanRetryable) {
                handler.postDelayed({
                    if (!scanStopped) {
                        startScan()
                    }
                }, restartDelay)
            } else {
                LocalBroadcastManager.getInstance(view.ctx).sendBroadcast(
                    Intent("broadcast_scan_over_time")
                )
            }
        }

    //监控蓝牙的开启与关闭
    private val bluetoothStateReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            // On a state change, the loading indicator is updated on every broadcast before the
            // debounce, and only the rescan is debounced.
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent == null) {
                    return
                }

                val currentDevice = currentDevice
                val action = intent.getAction()
                when (action) {
                    BluetoothAdapter.ACTION_STATE_CHANGED -> {
                        val state =
                            intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)
                        when (state) {
                            BluetoothAdapter.STATE_OFF -> {
                                view.showLoading(false)
                            }

                            BluetoothAdapter.STATE_ON -> view.showLoading(true)
                        }
                        val currentTime = System.currentTimeMillis()
                        // Changes within 500 ms of the last handled one are skipped. For example,
                        // with the last one at 1000, a change at 1300 is skipped, and one at 1600
                        // is handled and becomes the new reference.
                        if (currentTime - lastStateChangeTime < 500) {
                            return
                        }
                        lastStateChangeTime = currentTime

                        DebugLog.logBle(
                            "蓝牙状态变化",
                            BleUtils.getBluetoothAdapter(view.ctx)
                                .isEnabled,
                            this@ScanDevicePresenter.view.javaClass
                                .getPackage()
                        )
                        // While the screen is hidden, a Bluetooth change only updates the loading
                        // indicator. The rescan waits for onShow.
                        if (inForeground) {
                            checkBluetoothEnabled()
                        }
                    }

                    else -> {
                        currentDevice?.let { addScanDevice(it) }
                    }
                }
            }
        }

    /**
     * Wall-clock millis of the last handled Bluetooth state change, starting at 0 so the first
     * change always passes the 500 ms check.
     */
    var lastStateChangeTime: Long = 0

    private val scanReceiver: BroadcastReceiver =
        object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                when (intent.getAction()) {
                    "action_start_scan" -> {
                        // Broadcasts from scans started with a different scanId leave scanning
                        // unchanged.
                        if (intent.getStringExtra("extra_scan_id") == scanId) {
                            scanning = true
                        }
                    }

                    "action_stop_scan" -> if (intent.getStringExtra("extra_scan_id") == scanId) {
                        handler.removeCallbacks(scanTimeoutTask)
                        scanning = false
                    }

                    "action_scan_fail" -> {
                        val code =
                            intent.getIntExtra("extra_scan_fail_type", 0)
                        // Only fail type 6 posts scanTimeoutTask immediately, which stops the scan
                        // and shows the dialogs. Other codes are just logged.
                        DebugLog.logDebug(this.javaClass.simpleName, "code:$code")
                        when (code) {
                            6 ->
                                handler.post(scanTimeoutTask)
                        }
                    }

                    "action_device_appear" -> if (inForeground && scanning) {
                        // Results are processed only while visible and while the service reports
                        // this scan as running.
                        val scanResult =
                            intent.getParcelableExtra<ScanResult?>("extra_device_appear")
                        if (scanResult != null) {
                            handleScanResult(scanResult)
                        }
                    }
                }
            }
        }


    /**
     * The Bluetooth receiver is registered both with LocalBroadcastManager and with the context,
     * so system and local state broadcasts both reach it. onDestroy unregisters both
     * registrations.
     */
    override fun onAttach() {
        //注册(监听)蓝牙的开启与关闭
        val bluetoothFilter = IntentFilter()
        bluetoothFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        LocalBroadcastManager.getInstance(view.ctx).registerReceiver(bluetoothStateReceiver, bluetoothFilter)
        view.ctx
            .registerReceiver(bluetoothStateReceiver, bluetoothFilter)
        DebugLog.logDebug(
            "ScanDevicePresenter",
            "initData--registerReceiver"
        )

        //注册广播接收者
        val scanFilter = IntentFilter()
        scanFilter.addAction("action_device_appear")
        scanFilter.addAction("action_scan_fail")
        scanFilter.addAction("action_stop_scan")
        scanFilter.addAction("action_start_scan")
        LocalBroadcastManager.getInstance(
            view.ctx
        )
            .registerReceiver(scanReceiver, scanFilter)
    }

    /**
     * Clears inForeground first, so results and Bluetooth changes arriving after this are ignored.
     */
    override fun onHide() {
        inForeground = false
        view.showContent()
        stopScan()
    }

    /**
     * Sets inForeground before starting anything, since the receivers check it. The unbonded
     * dialog is shown whenever a bonded QN-Scale exists, then the permission and Bluetooth check
     * may start a scan.
     */
    override fun onShow() {
        inForeground = true
        if (!BleUtils.isBluetoothEnabled(view.ctx)) {
            DebugLog.logDebug(
                "ScanDevicePresenter",
                "蓝牙未开启"
            )
        }
        if (hasBondedScale()) {
            if (unbondedDialog == null) {
                showUnbondedDialog()
            }
            if (!unbondedDialog!!.isShowing()) {
                unbondedDialog!!.show()
            }
        }
        checkBluetoothEnabled()
    }

    /**
     * Stops the scan before removing the Bluetooth receiver, then clears every pending handler
     * callback. This includes restart, delayed start and timeout runnables, so none fires after
     * destruction.
     */
    override fun onDestroy() {
        LocalBroadcastManager.getInstance(view.ctx)
            .unregisterReceiver(scanReceiver) ///注销广播接收者
        stopScan() ///停止扫描

        LocalBroadcastManager.getInstance(view.ctx)
            .unregisterReceiver(bluetoothStateReceiver) ///注销广播监听蓝牙状态
        view.ctx.unregisterReceiver(bluetoothStateReceiver)
        DebugLog.logDebug(
            "ScanDevicePresenter",
            "onDestroy--unregisterReceiver"
        )
        DebugLog.logBle("退出绑定设备界面")
        DebugLog.bleListener.onToggle()

        BleLogger.onToggle()

        if (timeoutTask != null) {
            handler.removeCallbacks(timeoutTask!!)
        }

        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Despite the name, this only toggles whether unknown devices are accepted when bound devices
     * exist; see acceptUnknownDevices.
     */
    fun showLoading(show: Boolean) {
        acceptUnknownDevices = show
    }

    inner class ScanTimeoutTask : Runnable {
        override fun run() {
        }
    }

    companion object
}
