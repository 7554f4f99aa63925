/*
 * Shows a prompt after a weight unit change, with the button, text and image tinted in the theme
 * color. Tapping the button checks Bluetooth. With no adapter it shows a toast, with Bluetooth on
 * it opens the main activity on tab 0, and otherwise it opens a global dialog activity. A receiver
 * registered in initViews and unregistered in onDestroy handles Bluetooth turning on: it sends a
 * local broadcast, then opens the same main tab.
 */
package com.torravel.foreign.system.view.activity

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.etekcity.health.R
import app.base.BaseActivity2 as BaseActivity
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.measure.view.view.GlobalDialogActivity
import com.torravel.foreign.other.image.ImageUtils
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.textColor
import app.ui.drawable.DrawableUtils
import app.toast.ToastUtil
import lib.ble.common.util.BleUtils

/**
 * 模式切换提示
 */
class WeightChangePromptActivity : BaseActivity() {
    /**
     * Builds the explicit intent callers use to open this screen, with no extras.
     */
    companion object Launcher {
        fun createIntent(context: Context): Intent {
            return Intent(context, WeightChangePromptActivity::class.java)
        }
    }

    /**
     * Created lazily so the same instance is registered and later unregistered; a null intent or
     * any other action is ignored.
     */
    private val stateReceiver: BroadcastReceiver by lazy {
        object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent == null) {
                    return
                }
                when (intent.action) {
                    BluetoothAdapter.ACTION_STATE_CHANGED -> {
                        // A missing extra reads as 0, which matches neither case below, so nothing
                        // happens.
                        when (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
                            BluetoothAdapter.STATE_OFF -> {

                            }
                            BluetoothAdapter.STATE_ON -> {
                                // Notifies local receivers of this action, then opens tab 0 as the
                                // button does when Bluetooth is already on.
                                LocalBroadcastManager.getInstance(this@WeightChangePromptActivity).sendBroadcast(Intent("broadcast_measure_exception_ble_finish"))
                                startActivity(MainActivity.createTabIntent(this@WeightChangePromptActivity, 0))
                            }
                        }
                    }

                }
            }
        }
    }

    override fun initData() {
        var titleBar = getTitleBar()!!
        titleBar.backBtn.imageResource = R.drawable.weight_change_close
        var toMeasure = findViewById<Button>(R.id.toMeasure)

        toMeasure.background = DrawableUtils.createSolidBox(themeColor)
        var promptTv = findViewById<TextView>(R.id.promptTv)
        promptTv.textColor = themeColor
        // Decodes the light image, passes it with the theme color to ImageUtils for recoloring,
        // and uses the result as the image background.
        var drawable = BitmapDrawable(ImageUtils.replaceColorPixExceptWhite(BitmapFactory.decodeResource(resources, R.drawable.weight_change_light), themeColor))
        var promptIv = findViewById<ImageView>(R.id.promptIv)
        promptIv.background = drawable


    }

    override fun initViews() {
        var intentFilter = IntentFilter()
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        // Registration here must stay paired with the unregisterReceiver call in onDestroy.
        registerReceiver(stateReceiver, intentFilter)
        var toMeasure = findViewById<Button>(R.id.toMeasure)
        toMeasure.setOnClickListener(ActionClickListener {
            // A null adapter means the device has no Bluetooth, so only a toast is shown.
            if (BleUtils.getBluetoothAdapter(this) == null) {
                ToastUtil.showToastResId(this, R.string.current_device_not_support_bluetooth)
            } else {
                if ( BleUtils.isBluetoothEnabled(this)){
                    startActivity(MainActivity.createTabIntent(this, 0))
                }else{
                    startActivity(GlobalDialogActivity.createIntent(this,1,false))
                }
            }
        })
    }

    override fun getLayoutId(): Int {
        return R.layout.weight_change_prompt_activity

    }

    override fun onDestroy() {
        unregisterReceiver(stateReceiver)
        super.onDestroy()
    }

}
