/*
 * Runs one shared Bluetooth LE scan for many in-app requesters, each known by a string id. Clients
 * call requestScan and releaseScan, which register their receiver and send start or stop local
 * broadcasts, and the service scans while at least one id is held. Each scan runs for a fixed
 * period, stops, waits a short delay and starts again, driven by two runnables on one Handler.
 * Each address is broadcast once per scan period, and Bluetooth turning back on restarts scanning.
 */
package com.torravel.foreign.wristband.ble

import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Parcelable
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ble.blelib.scan.BleScanCallback
import com.ble.blelib.scan.BleScanManager
import com.dravanex.qnble.scanner.ScanResult
import lib.ble.common.util.BleUtils
import sdk.ble.common.log.Logger

/**
 * 蓝牙扫描服务
 */
class BleScanService : Service() {
    val scanCallback: BleScanCallback = object : BleScanCallback() {

        override fun onScanResult(result: ScanResult) {
            val address = result.device.address
            // seenAddresses makes each address broadcast at most once until it is cleared by the
            // next scan start or start request.
            if (!seenAddresses.contains(address)) {
                seenAddresses.add(address)
                Logger.log("扫描到设备", result)
                var intent = Intent(getActionDeviceAppear())
                // The cast selects the Parcelable overload of putExtra, so receivers read it with
                // getParcelableExtra under "data".
                intent.putExtra("data", result as Parcelable)
                LocalBroadcastManager.getInstance(this@BleScanService).sendBroadcast(intent)
            }
        }

        override fun onScanFailed(errorCode: Int) {
            // Only logged; scanning stays true and the pending restart task still stops and
            // restarts the scan.
            Logger.log("扫描失败:", errorCode)
        }
    }
    val seenAddresses = hashSetOf<String>()
    var scanning = false
    val bleScanner by lazy { BleScanManager.getInstance(this) }
    var handler = Handler()

    companion object {

        private var actionDeviceAppear = "action_device_appear"

        private var actionStartScan = "action_start_scan"

        private var actionStopScan = "action_stop_scan"

        // Example cycle: scan 10000 ms, stop, wait 1500 ms, scan again, while requesters remain.
        private var scanDurationMillis = 10000L

        private var restartDelayMillis = 1500L

        fun getActionDeviceAppear(): String {
            return actionDeviceAppear
        }

        fun getActionStartScan(): String {
            return actionStartScan
        }

        fun getActionStopScan(): String {
            return actionStopScan
        }

        fun getScanDurationMillis(): Long {
            return scanDurationMillis
        }

        fun getRestartDelayMillis(): Long {
            return restartDelayMillis
        }

        // The receiver is registered before the start broadcast so no results of the scan it
        // triggers are missed.
        fun requestScan(context: Context, scanReceiver: BroadcastReceiver, id: String) {
            try {
                LocalBroadcastManager.getInstance(context).registerReceiver(scanReceiver, IntentFilter(getActionDeviceAppear()))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val start = Intent(getActionStartScan())
            start.putExtra("data", id)
            LocalBroadcastManager.getInstance(context).sendBroadcast(start)
        }

        // The id must match the one used in requestScan, or the service keeps scanning for it.
        fun releaseScan(context: Context, scanReceiver: BroadcastReceiver, id: String) {
            try {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(scanReceiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            val stop = Intent(getActionStopScan())
            stop.putExtra("data", id)
            LocalBroadcastManager.getInstance(context).sendBroadcast(stop)
        }


    }

    /**
     * A set, so repeated requests with one id count once and one release removes it.
     */
    var requesterIds = hashSetOf<String>()


    /**
     * Registered in onCreate both with the system for Bluetooth state and locally for start and
     * stop requests.
     */
    private var stateReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action == BluetoothAdapter.ACTION_STATE_CHANGED) {
                if (
                BleUtils.isBluetoothEnabled(context) && !requesterIds.isEmpty()) {

                    handler.postDelayed({ startScan() }, getRestartDelayMillis())
                } else {

                    // Covers Bluetooth turning off, and turning on with no requesters, so no stale
                    // flag blocks a later startScan.
                    scanning = false
                }
            } else if (action == getActionStartScan()) {
                val identify = intent.getStringExtra("data") ?: return
                Logger.log("广播启动扫描：", identify)
                val added = requesterIds.add(identify)
                seenAddresses.clear()
                // Only the first requester starts a scan; later ones join it, but the clear above
                // lets them receive every device again.
                if (added && requesterIds.size.equals(1)) {
                    startScan()
                }
            } else if (action == getActionStopScan()) {
                val identify = intent.getStringExtra("data")
                Logger.log("广播停止扫描：", identify)
                // Scanning stops only when the last id leaves; an unknown id leaves it running.
                if (requesterIds.remove(identify) && requesterIds.size.equals(0)) {
                    stopScan()
                }
            }
        }
    }

    //扫描一段时间后先停止,延迟后再重新开始扫描
    private var restartScanTask = Runnable {
        Logger.log("重启扫描")
        bleScanner.stopScan(scanCallback)
        scanning = false
        handler.postDelayed(startScanTask, getRestartDelayMillis())

    }

    var startScanTask = Runnable { startScan() }

    override fun onCreate() {
        super.onCreate()
        registerReceiver(stateReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
        var localFilter = IntentFilter()
        localFilter.addAction(getActionStartScan())
        localFilter.addAction(getActionStopScan())
        LocalBroadcastManager.getInstance(this).registerReceiver(stateReceiver, localFilter)
    }

    fun startScan() {

        if (
        BleUtils.isBluetoothEnabled(this) && !scanning && !requesterIds.isEmpty()) {
            scanning = true
            seenAddresses.clear()
            bleScanner.startScan(scanCallback)

            // Cancelling both tasks before posting leaves a single pending restart, so overlapping
            // calls cannot stack cycles.
            handler.removeCallbacks(restartScanTask)
            handler.removeCallbacks(startScanTask)
            handler.postDelayed(restartScanTask, getScanDurationMillis())
        }
    }

    fun stopScan() {
        // Removed first so a queued restart cannot resume scanning after the stop.
        handler.removeCallbacks(restartScanTask)
        handler.removeCallbacks(startScanTask)
        bleScanner.stopScan(scanCallback)
        scanning = false
    }


    override fun onDestroy() {
        super.onDestroy()
        if (stateReceiver != null) {
            unregisterReceiver(stateReceiver)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(stateReceiver)
        }
        handler.removeCallbacksAndMessages(null)
        stopScan()
    }

    override fun onBind(intent: Intent?): IBinder? {

        // This Binder exposes no methods; clients work only through the local broadcasts.
        return Binder()
    }
}
