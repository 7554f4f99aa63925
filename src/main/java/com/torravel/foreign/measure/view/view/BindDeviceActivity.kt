/*
 * Runs the device-pairing screen: it shows an animated tip while a Bluetooth scan is running, then
 * swaps in a wave view of the devices found once the presenter reports one. The presenter drives
 * the screen through the HomeView callbacks (showState, showEmpty, showContent, showLoading,
 * showError). A local broadcast receiver lets other screens close this one, restart the scan or
 * open the time-out dialog. createLayout must run before initViews and before anything touches
 * anim, because both use the views it assigns. The receiver is registered in initViews and removed
 * in onDestroy, and scanning stops in onStop.
 */
package com.torravel.foreign.measure.view.view

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import lib.ble.common.util.BleUtils
import uikit.style.linkLastLine
import app.base.MvpActivity
import app.ui.util.AnkoFactories as ViewFactories
import app.log.DebugLog
import app.measure.home.HomeView
import app.measure.home.ScanDevicePresenter
import app.ble.wave.BleWaveView
import app.common.base.ui.util.DensityUtil
import app.ui.util.generateViewId
import app.analytics.Analytics
import com.etekcity.health.R
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.system.model.scan.ScanDevice
import com.torravel.foreign.titlebar.TitleBar
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class BindDeviceActivity: MvpActivity<ScanDevicePresenter, HomeView>(), HomeView {
    /**
     * Configured during field initialization, before any view exists; scanRetryable starts false
     * and is switched to true in showState once the first device arrives.
     */
    private val presenter = ScanDevicePresenter(this).apply {
        showLoading(true)
        scanId = "bind_device_activity_scan"
        scanRetryable = false
    }

    /**
     * Lazy because footImageView is only assigned in createLayout; the first read of anim must
     * come after that. The foot moves 0 → 25dp → 0, each pass takes 1100 ms, and repeatCount -1
     * makes it repeat with no end.
     */
    private val anim by lazy {
        ObjectAnimator.ofFloat(footImageView, "translationY", 0f, DensityUtil.dip2px(25f) * 1f, 0f).apply {
            repeatCount = -1
            repeatMode = ValueAnimator.REVERSE
            duration = 1100
        }
    }
    lateinit var footImageView: ImageView

    override fun getPresenter(): ScanDevicePresenter = presenter

    companion object {
        fun getCallIntent(context: Context): Intent {
            return Intent(context, BindDeviceActivity::class.java)
        }
    }

    /**
     * Makes the hide branch run only once per show: after the first found device, later calls with
     * false skip the visibility changes until updateTipsVisibility(true) resets it.
     */
    private var tipsHidden = false

    // Shows the pairing tips while nothing is found, otherwise the wave view with the found devices.
    private fun updateTipsVisibility(show: Boolean) {
        // The show branch always resets the views, but it starts the animator only if it is not
        // already running, so a second call does not restart it.
        if (show) {
            if (!anim.isStarted) {
                anim.start()
            }
            tipsHidden = false
            DebugLog.logDebug("BindDeviceActivity", "开始提示")
            tipsLy.visibility = View.VISIBLE
            bleWaveViewRly.visibility = View.GONE
            tipsTv.visibility = View.GONE
        } else if (!tipsHidden) {
            DebugLog.logDebug("BindDeviceActivity", "隐藏提示")
            if (anim.isStarted) {
                anim.end()
            }
            tipsLy.visibility = View.GONE
            tipsTv.visibility = View.VISIBLE
            bleWaveViewRly.visibility = View.VISIBLE
            tipsHidden = true
        }
    }

    override lateinit var mTitleBar: TitleBar
    lateinit var tipsTv: TextView
    lateinit var tipsLy: RelativeLayout
    lateinit var bleWaveViewRly: RelativeLayout
    lateinit var bleWaveView: BleWaveView
    /**
     * Listens on the app-local broadcast bus only. Three actions close the screen, one restarts
     * the scan, and the scan time-out opens the global dialog in mode 0.
     */
    private val actionReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            when (intent.action) {
                "broadcast_ble_finish", "broadcast_ble_detection", "broadcast_introduce_vesync",
                -> finish()
                "broadcast_re_search" -> presenter.startScan()
                "broadcast_scan_over_time" -> startActivity(GlobalDialogActivity.createIntent(this@BindDeviceActivity, 0))
            }
        }
    }

    override fun initViews() {
        // Registered before the presenter attaches, so broadcasts sent while attaching are not
        // missed.
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, IntentFilter().apply {
            addAction("broadcast_scan_over_time")
            addAction("broadcast_re_search")
            addAction("broadcast_ble_detection")
            addAction("broadcast_ble_finish")
            addAction("broadcast_introduce_vesync")
        })
        presenter.onAttach()
        val bleUtils = BleUtils.getBluetoothAdapter(this)
        // When Bluetooth is off, the title bar is not restyled and the tips are never shown; the
        // global dialog opens in mode 1 instead, the same as showLoading(false).
        if (bleUtils.isEnabled) {
            mTitleBar.apply {
                backBtn.imageResource = R.mipmap.title_bar_logo_back_gray
                setCaptionText(resources.getString(R.string.bind_device))
            }
            updateTipsVisibility(true)
        } else {
            startActivity(GlobalDialogActivity.createIntent(this, 1))
        }
    }

    override fun createLayout() {
        // tipsLy is added last and fills the area below the title bar, so it lies on top of tipsTv
        // and the wave container; updateTipsVisibility decides which of them is visible.
        relativeLayout {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            backgroundColor = Color.WHITE
            mTitleBar = ankoView(ViewFactories.TITLE_BAR, getThemeColor()) {
                setBackClickAction {
                    finish()
                }
            }.apply {
                id = R.id.titleBar
                themeColor = this@BindDeviceActivity.getThemeColor()
                // The lparams block below runs afterwards and replaces these layout params, so the
                // 45dp height is the one kept.
                layoutParams.height = TITLE_BAR_HEIGHT
                if (!backBtnFlag) {
                    backBtn.setOnClickListener { finish() }
                }
                mTitleBar = this
            }.lparams {
                width = matchParent
                height = dip(45)
            }
            tipsTv = textView {
                id = generateViewId()
                text = getString(R.string.step_or_light)
                linkLastLine()
                gravity = Gravity.CENTER_HORIZONTAL
            }.lparams {
                width = matchParent
                height = wrapContent
                below(mTitleBar)
                topMargin = dip(20)
                marginStart = dip(5)
                marginEnd = dip(5)
                bottomMargin = dip(10)
            }
            // Fills the space from below tipsTv to the bottom of the parent; it is the only
            // container for bleWaveView.
            bleWaveViewRly = relativeLayout {
                id = generateViewId()
            }.lparams {
                width = matchParent
                height = matchParent
                alignParentBottom()
                below(tipsTv)
            }
            bleWaveView = BleWaveView(context, getThemeColor()).apply {
                layoutParams = RelativeLayout.LayoutParams(matchParent, matchParent)
            }
            // Tapping a device in the wave view passes that device to the presenter to be saved.
            bleWaveView.clickListener = { presenter.saveCurrentDevice(it) }
            bleWaveViewRly.addView(bleWaveView)

            tipsLy = relativeLayout {
                id = generateViewId()
                textView {
                    text = context.getString(R.string.device_weightup_title)
                    textSize = 30f
                    textColor = resources.getColor(R.color.color_gray_333333)
                }.lparams {
                    width = wrapContent
                    height = wrapContent
                    // The tip's text, foot and scale are stacked by fixed top margins of 100, 180
                    // and 280 dp, not by anchoring to each other.
                    topMargin = DensityUtil.dip2px(100f)
                    centerHorizontally()
                }
                footImageView = imageView {
                    id = generateViewId()
                    imageResource = R.drawable.pair_tip_foot
                }.lparams {
                    width = wrapContent
                    height = wrapContent
                    topMargin = DensityUtil.dip2px(180f)
                    centerHorizontally()
                }
                imageView {
                    // the generated id is not assigned to this view
                    generateViewId()
                    imageResource = R.drawable.pair_tip_scale
                }.lparams {
                    width = wrapContent
                    height = wrapContent
                    topMargin = DensityUtil.dip2px(280f)
                    centerHorizontally()
                }

            }.lparams {
                width = matchParent
                height = matchParent
                below(mTitleBar)
            }
        }
    }

    /**
     * true sends a local broadcast, while false opens the global dialog in mode 1.
     */
    override fun showLoading(show: Boolean) {
        if (show) {
            LocalBroadcastManager.getInstance(this)
                    .sendBroadcast(Intent("broadcast_measure_exception_ble_finish"))
        } else {
            startActivity(GlobalDialogActivity.createIntent(this, 1))
        }
    }

    override fun showState(scanDevice: ScanDevice) {
        DebugLog.logDebug("BindDeviceActivity", "搜索到设备")
        presenter.scanRetryable = true
        // Locks on the activity, so the check and update of tipsHidden cannot overlap with another
        // call that takes the same lock.
        synchronized(this) {
            updateTipsVisibility(false)
        }
        // Runs for every reported device, even after the tips are already hidden.
        bleWaveView.loadDeviceImage(scanDevice)
    }

    override fun showEmpty() {
        bleWaveView.startWaves()
    }

    /**
     * Calls finish explicitly after the default back handling.
     */
    override fun onBackPressed() {

        super.onBackPressed()
        finish()
    }
    override fun onDestroy() {
        super.onDestroy()
        // Reading anim here creates the animator if it was never used, which relies on
        // footImageView having been set in createLayout.
        bleWaveView.stopWaves()
        if (anim.isStarted) {
            anim.end()
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver)
        // A failure in the presenter's teardown is only printed, so it does not stop the activity
        // from being destroyed.
        try {
            presenter.onDestroy()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onPause() {
        super.onPause()
        // The page name matches the one in onResume, so each visible period is paired for
        // Analytics.
        Analytics.onPageEnd("BindDeviceActivity")
        Analytics.onPause(this)

    }

    override fun onResume() {
        super.onResume()
        Analytics.onPageStart("BindDeviceActivity")
        Analytics.onResume(this)

    }

    override fun onStop() {
        super.onStop()
        // Scanning is not restarted in onResume; in this class only the broadcast_re_search action
        // calls startScan.
        presenter.stopScan()
    }


    override fun showError() {
        // CLEAR_TOP brings MainActivity forward on tab 0, and finish then removes this screen.
        startActivity(MainActivity.createTabIntent(this, 0).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        finish()
    }

    override fun showContent() {
        // Only empties the wave view's device list; it does not change which views are visible.
        bleWaveView.devices.clear()
    }

    override fun showRefresh() {
        // do nothing
    }
}
