/*
 * Shows the data transfer introduction screen, colored with the theme color, where a button opens
 * UserTransferDataActivity. The screen closes itself when a local "close_transfer_data_activity"
 * broadcast arrives, so another part of the app can end it. The receiver is registered in
 * initViews and unregistered in onDestroy.
 */
package com.torravel.foreign.system.view.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.ui.drawable.DrawableUtils
import com.etekcity.health.R
import app.base.BaseActivity2 as BaseActivity
import kotlinx.android.synthetic.main.transfer_data_activity.*

/**
 * 类描述：数据转换
 */
class TransferDataActivity : BaseActivity() {


    // Reacts only to the close action; any other action received is ignored.
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
            //推出啊当前页面
                "close_transfer_data_activity" -> {
                    finish()
                }
            }
        }

    }

    override fun initViews() {
        super.initViews()

        val intentFilter = IntentFilter()
        intentFilter.addAction("close_transfer_data_activity")
        // Registered with LocalBroadcastManager, so only broadcasts sent inside this app process
        // reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter)

        titleBar?.let {
            it.titleTv.text=resources.getString(R.string.transfer_title)

            it.setLeftClickAction {finish()}
        }

        transferData.setOnClickListener {
            startActivity(UserTransferDataActivity.createIntent(this))
        }
    }

    override fun initData() {
        super.initData()
        
        transfer_note_description.setTextColor(themeColor)
        transferData.background = DrawableUtils.createSolidBox(themeColor)
    }

    override fun onDestroy() {
        // Unregisters before base teardown, pairing with the registration in initViews.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        super.onDestroy()
    }

    override fun getLayoutId(): Int = R.layout.transfer_data_activity

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, TransferDataActivity::class.java)
        }
    }

}
