/*
 * Runs a Bluetooth scale check and reports one outcome. initViews turns logging on, registers a
 * local receiver for timeout broadcasts, starts a device scan and shows a "step on the scale"
 * animation. Each scan result arrives through showState(ScanDevice), where an acceptable device is
 * connected, scanning stops and the detecting animation plays. The first success callback (weight,
 * report or refresh), count callback or scan-timeout broadcast opens BleDetectionResultActivity
 * through openResult. The reported flag keeps later callbacks from opening it again, and onDestroy
 * undoes the logging, abnormal-check flag, presenters and receiver set up in initViews.
 */
package com.torravel.foreign.system.view.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.measure.view.MeasureView
import app.measure.home.HomeView
import app.measure.home.ScaleBlePresenter
import app.measure.home.ScanDevicePresenter
import app.presenter.BleCheckPresenter
import app.feedback.view.CountView
import app.device.BindDevice
import app.device.repository.CurrentDeviceRepository
import app.log.DebugLog
import app.measure.detail.ReportBuilder
import sdk.ble.common.log.Logger
import com.etekcity.health.R
import com.torravel.foreign.base.activity.BaseActivity
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.system.model.scan.ScanDevice
import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.imageResource

class BleDetectionActivity : BaseActivity(), CountView, HomeView, MeasureView {

    companion object {
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, BleDetectionActivity::class.java)
            return intent
        }
    }

    private val controller: BleCheckPresenter by lazy {
        BleCheckPresenter(this)
    }

    /**
     * Built eagerly when the activity is constructed, with a fixed scan id, no retry and a 20000
     * ms scan timeout. Its lifecycle follows the activity: onAttach and startScan in initViews,
     * onShow in onResume, onHide in onStop and onDestroy in onDestroy.
     */
    private val scanManager: ScanDevicePresenter = ScanDevicePresenter(this).apply {
        showLoading(false)
        scanId = "ble_detection_activity_scan"
        scanRetryable = false
        scanTimeout = 20000
    }

    private val bleManager: ScaleBlePresenter by lazy {
        ScaleBlePresenter(this, this)
    }

    private val mTorraVelDeviceRepositoryImpl: CurrentDeviceRepository by lazy {
        CurrentDeviceRepository()
    }

    /**
     * Read from the repository on every access, so each scan result in showState is checked
     * against the current bound list.
     */
    private val allDevices: List<BindDevice>
        get() = mTorraVelDeviceRepositoryImpl.boundDevices

    /**
     * Set by the first openResult call so that only one result screen is launched. onDestroy
     * clears it.
     */
    private var reported = false

    lateinit var mBleDetectionStateTv: TextView
    lateinit var mBleDetectionStateIv: ImageView
    lateinit var mCircleIv: ImageView

    private val timeoutRunnable by lazy {
        Runnable { }
    }

    private val handler = Handler(Handler.Callback { msg -> false })

    /**
     * 1000 * 30L gives 30000 ms, the delay that hideProgress uses when it posts timeoutRunnable.
     */
    private val timeoutMillis = 1000 * 30L

    private val scanTimeoutReceiver = ScanTimeoutReceiver()

    override val layoutId: Int = R.layout.activity_ble_detection

    private lateinit var mDetectionBleBitmap: Bitmap

    private lateinit var mDetectionCircleBitmap: Bitmap

    /**
     * Both bitmaps are decoded from drawables and recoloured with the theme colour. This must run
     * before showDetecting, which reads these lateinit fields, and initViews calls it before the
     * scan starts.
     */
    private fun loadBitmaps() {
        mDetectionBleBitmap = ImageUtils.replaceColorPixExceptWhite(BitmapFactory.decodeResource(resources, R.drawable.detection_ble), getThemeColor())
        mDetectionCircleBitmap = ImageUtils.replaceColorPixExceptWhite(BitmapFactory.decodeResource(resources, R.drawable.detection_circle), getThemeColor())
    }

    /**
     * Turns off the logging that initViews enabled, and clears the static abnormal-check flag so
     * it does not outlive this screen.
     */
    override fun onDestroy() {
        Logger.setEnabled(false)
        reported = false
        ScaleBlePresenter.setBleAbnormalCheck(false)
        controller.onDetach()
        scanManager.onDestroy()
        bleManager.unregisterAll()
        // Removes the receiver registered in initViews.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(scanTimeoutReceiver)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        scanManager.onShow()
        bleManager.onResume()
    }

    override fun onStop() {
        super.onStop()
        scanManager.onHide()
    }

    /**
     * Logging and the receiver are set up first, so a scan-timeout broadcast during the scan is
     * caught. The views are bound and the bitmaps loaded before startScan, because a scan result
     * can call showDetecting, which uses them.
     */
    override fun initViews() {
        Logger.setEnabled(true)

        val intentFilter = IntentFilter()
        intentFilter.addAction("com.dravanex.ble.BROADCAST_CONNECT_OUTTIME")
        intentFilter.addAction("broadcast_scan_over_time")
        LocalBroadcastManager.getInstance(this).registerReceiver(scanTimeoutReceiver, intentFilter)

        getTitleBar()?.let {
            it.backBtn.imageResource = R.drawable.icon_back_x
            it.backBtn.setOnClickListener {
                finish()
                overridePendingTransition(R.anim.anim_default_none, R.anim.alpha_out)
            }
        }
        mBleDetectionStateTv = findViewById(R.id.ble_detection_state_tv) as TextView
        mBleDetectionStateIv = findViewById(R.id.ble_detection_state_iv) as ImageView
        mCircleIv = findViewById(R.id.circle_iv) as ImageView

        loadBitmaps()
        scanManager.onAttach()
        scanManager.startScan()
        controller.onAttach()
        ScaleBlePresenter.setBleAbnormalCheck(true)
        bleManager.registerReceivers()
        showWeightPrompt()
    }

    /**
     * With bound devices A and B, a scanned device whose mac equals B's is connected, and one with
     * any other mac is ignored while scanning continues. With no bound devices, any scanned device
     * is tried. Scanning stops and the detecting view shows only when connectDevice returns true.
     */
    override fun showState(scanDevice: ScanDevice): Unit {
        var bindDevice: BindDevice? = null
        if (allDevices.isNotEmpty()) {
            bindDevice = allDevices.find { it.mac == scanDevice.mac }
            if (bindDevice != null) {
                if (bleManager.connectDevice(scanDevice)) {
                    scanManager.stopScan()
                    showDetecting()
                }
            }
        } else {
            if (bleManager.connectDevice(scanDevice)) {
                scanManager.stopScan()
                showDetecting()
            }
        }
    }

    override fun getActivityContext(): Context = this

    /**
     * refreshView, showState(report) and setWeightValue all count as success with code 0. Each
     * also cancels the pending timeoutRunnable.
     */
    override fun refreshView() {
        openResult(true, 0)
        handler.removeCallbacks(timeoutRunnable)
    }

    override fun showProgress() {
    }

    /**
     * Schedules timeoutRunnable 30000 ms later. The success callbacks remove it.
     */
    override fun hideProgress() {
        handler.postDelayed(timeoutRunnable, timeoutMillis)
    }

    override fun showError() {
    }

    override fun showEmpty() {
    }

    override fun showLoading() {
    }

    override fun showContent() {
    }

    override fun showError2() {
    }

    override fun showSaveSuccess() {
    }

    override fun showEmpty2() {

    }

    override fun showRefresh() {

    }

    override fun showLoading(pullToRefresh: Boolean) {

    }

    override fun showState(reportData: ReportBuilder?) {
        openResult(true, 0)
        handler.removeCallbacks(timeoutRunnable)
    }

    /**
     * A count reports failure, passing the count itself as the result code. The pending
     * timeoutRunnable is left in place.
     */
    override fun setCount(count: Int) {
        openResult(false, count)
    }

    /**
     * The check and the set of reported run inside one synchronized block on the activity. Two
     * callers therefore cannot both see false and both start the result screen.
     */
    private fun openResult(isSuccess: Boolean, code: Int) {
        synchronized(this) {
            if (!reported) {
                reported = true
                startActivity(BleDetectionResultActivity.createIntent(this@BleDetectionActivity, isSuccess, code))
            }
        }
    }

    override fun setWeightValue(weight: Float) {
        openResult(true, 0)
        handler.removeCallbacks(timeoutRunnable)
    }

    override fun getReportData(): ReportBuilder? {
        return null
    }

    /**
     * The running animation is cleared before the circle bitmap replaces the weight prompt's
     * drawable. The rotating loading animation then starts on the same view.
     */
    private fun showDetecting() {
        mBleDetectionStateTv.text = getString(R.string.detecting)
        mBleDetectionStateIv.visibility = View.VISIBLE
        mBleDetectionStateIv.imageBitmap = mDetectionBleBitmap
        mCircleIv.clearAnimation()
        mCircleIv.imageBitmap = mDetectionCircleBitmap
        mCircleIv.startAnimation(AnimationUtils.loadAnimation(context, R.anim.loading_animation))
    }

    private fun showWeightPrompt() {
        mBleDetectionStateTv.text = getString(R.string.device_weightup_title)
        mBleDetectionStateIv.visibility = View.GONE
        mCircleIv.imageResource = R.drawable.anim_plz_weight
        // The cast assumes that anim_plz_weight is an animation-list drawable. Any other drawable
        // type would throw ClassCastException here.
        val weightUpAnim = mCircleIv.drawable as AnimationDrawable
        weightUpAnim.start()
    }

    /**
     * Declared inner so that openResult can reach the activity's reported flag. Only the
     * scan-timeout action reports a result.
     */
    inner class ScanTimeoutReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null) {
                when (intent.action) {
                    "com.dravanex.ble.BROADCAST_CONNECT_OUTTIME" -> {
                        // connect timeouts are not handled here
                    }
                    "broadcast_scan_over_time" -> {
                        DebugLog.logDebug(ScanTimeoutReceiver::class.java.simpleName, "扫描超时")
                        // result code reported for a scan timeout
                        openResult(false, 1213)
                    }
                }
            }
        }
    }
}
