/*
 * Shows one of two full-screen dialog layouts, picked by the "layout_index" extra. Index 0 gives a
 * scan-timeout screen with a retry button, a detection-help link and a not-found link. Any other
 * index gives a close screen that has only a title bar. Each user action sends a local broadcast
 * naming the choice and then finishes with a fade-out, so callers learn the outcome from
 * broadcasts rather than from a result. A receiver registered in setupViews and removed in
 * onDestroy lets another component close the dialog remotely.
 */
package com.torravel.foreign.measure.view.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Paint
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.base.BaseActivity2
import app.resources.ResourceIds
import app.ui.drawable.DrawableUtils
import com.etekcity.health.R
import com.torravel.foreign.system.view.activity.BleDetectionDescActivity

class GlobalDialogActivity : BaseActivity2() {
    lateinit var reSearchBtn: Button
    lateinit var bleDetectionTv: TextView

    /**
     * This reads the same extra that setupViews later copies into layoutIndex, so the layout and
     * the branch always agree. For example, extra 2 gives the close layout and the title-bar
     * setup.
     */
    override fun getLayoutId() = if (intent.getIntExtra("layout_index", 0) == 0) {
        R.layout.layout_scan_over_time
    } else {
        R.layout.activity_ble_close
    }

    private var layoutIndex = 0
    private var titleNeedShow = true

    private val bleFinishReceiver = object: BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when(intent?.action) {
                "broadcast_measure_exception_ble_finish" -> {
                    // Only an index of exactly 1 reacts. Other non-zero indexes also show the
                    // close layout but ignore this broadcast, and so does the timeout screen at 0.
                    if(this@GlobalDialogActivity.layoutIndex == 1) {
                        finish()
                        overridePendingTransition(0, R.anim.alpha_out)
                    }
                }
            }
        }
    }

    override fun setupViews() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("broadcast_measure_exception_ble_finish")
        // Registration here is paired with unregisterReceiver in onDestroy, and both must stay in
        // place together.
        LocalBroadcastManager.getInstance(this).registerReceiver(bleFinishReceiver,
            intentFilter)

        layoutIndex = intent.getIntExtra("layout_index", 0)
        titleNeedShow = intent.getBooleanExtra("title_need_show", true)
        if (layoutIndex != 0) {
            initCloseTitleBar()
        } else {
            initContentViews()
        }
    }
    /**
     * If titleBar is null, nothing is set up. Otherwise the back button announces
     * "broadcast_ble_finish" before closing, and the title is hidden when the caller passed
     * titleNeedShow as false.
     */
    private fun initCloseTitleBar() {
        titleBar?.let {
            it.backBtn.setImageResource(R.mipmap.title_bar_logo_back_gray)
            if (titleNeedShow) {
                it.titleTv.visibility = View.VISIBLE
                it.setTitle(it.resources.getString(R.string.bind_device))
            } else {
                it.titleTv.visibility = View.GONE
            }
            it.backBtn.setOnClickListener {
                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("broadcast_ble_finish"))
                finish()
                overridePendingTransition(0, R.anim.alpha_out)
            }
        }
    }

    private fun initContentViews() {
        // A value of -1 is MATCH_PARENT for both width and height, so the window fills the screen.
        window?.setLayout(-1, -1)
        reSearchBtn = findViewById(R.id.re_search_btn)
        bleDetectionTv = findViewById(R.id.ble_detection_tv)
        reSearchBtn.background = DrawableUtils.createSolidBox(this.themeColor)
        reSearchBtn.setOnClickListener {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("broadcast_re_search"))
            finish()
            overridePendingTransition(0, R.anim.alpha_out)
        }

        bleDetectionTv.setTextColor(themeColor)
        // The broadcast goes out first, then the help screen starts, and then this dialog finishes
        // so that the help screen replaces it.
        bleDetectionTv.setOnClickListener {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("broadcast_ble_detection"))
            startActivityForResult2(BleDetectionDescActivity.createIntent(this))
            finish()
            overridePendingTransition(0, R.anim.alpha_out)
        }
        // Assigning flags replaces every existing paint flag with the underline flag alone, rather
        // than adding it to them.
        findViewById<TextView>(ResourceIds.not_found_tips_tv).paint.run {
            flags = Paint.UNDERLINE_TEXT_FLAG
        }
        findViewById<TextView>(ResourceIds.not_found_tips_tv).setTextColor(themeColor)
        findViewById<TextView>(ResourceIds.not_found_tips_tv).setOnClickListener {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("broadcast_introduce_vesync"))
            startActivityForResult2(IntroduceVesyncActivity.createIntent(this))
            finish()
            overridePendingTransition(0, R.anim.alpha_out)
        }
    }

    /**
     * Back closes with the same fade as the buttons but sends no broadcast, so listeners are not
     * told the dialog was dismissed.
     */
    override fun onBackPressed() {
        finish()
        overridePendingTransition(0, R.anim.alpha_out)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(bleFinishReceiver)
        super.onDestroy()
    }

    companion object {
        /**
         * The defaults give the timeout screen with its title shown. FLAG_ACTIVITY_NEW_TASK allows
         * starting it from a context that is not an activity.
         */
        fun createIntent(context: Context, layoutIndex: Int = 0, titleNeedShow: Boolean = true):
                Intent {
            return Intent(context, GlobalDialogActivity::class.java)
                .putExtra("layout_index", layoutIndex)
                .putExtra("title_need_show", titleNeedShow)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }
}
