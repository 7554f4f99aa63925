/*
 * Shows check-exception codes on a CountView. The presenter registers a private receiver for the
 * local ACTION_BLE_CHECK_EXCEPTION broadcast when attached and unregisters it when detached. Each
 * matching broadcast passes its EXTRA_BLE_CHECK_CODE value to the view and writes it to the error
 * log.
 */
package app.presenter

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.feedback.view.CountView
import app.log.DebugLog
import com.torravel.foreign.base.BasePresenter

class BleCheckPresenter(view:CountView): BasePresenter<CountView>(view) {

    /**
     * There is one receiver per presenter, so the instance registered in onAttach is the same one
     * unregistered in onDetach.
     */
    private val receiver = BleCheckReceiver(view)

    override fun onAttach() {
        super.onAttach()
        val filter = IntentFilter()
        filter.addAction("ACTION_BLE_CHECK_EXCEPTION")
        LocalBroadcastManager.getInstance(view.ctx).registerReceiver(receiver, filter)
    }

    override fun onDetach() {
        super.onDetach()
        LocalBroadcastManager.getInstance(view.ctx).unregisterReceiver(receiver)
    }

    private class BleCheckReceiver(private val view : CountView): BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent == null) return
            when(intent.action) {
                "ACTION_BLE_CHECK_EXCEPTION" -> {
                    // A broadcast without the extra yields 0, and that 0 still reaches setCount.
                    val code = intent.getIntExtra("EXTRA_BLE_CHECK_CODE", 0)
                    view.setCount(code)
                    DebugLog.logError("蓝牙检测","CheckException code:$code")
                }
            }
        }

    }
}
