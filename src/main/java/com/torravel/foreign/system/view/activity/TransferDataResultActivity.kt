/*
 * Shows the outcome of a data transfer, read from a TransferDataResultModel extra, and routes the
 * user onward from it. initViews registers a local broadcast receiver, reads the model and shapes
 * the screen by its resultCode. initData applies the theme color to the title and the three
 * buttons. The buttons and the back key then restart the main screen in a new task, finish this
 * screen, or open login, often after broadcasting close actions to the other transfer screens. The
 * receiver registered in initViews is removed in onDestroy.
 */
package com.torravel.foreign.system.view.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.etekcity.health.R
import com.torravel.foreign.base.activity.BaseActivity
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.system.model.TransferDataResultModel
import com.torravel.foreign.user.view.activity.LoginActivity
import app.ui.drawable.DrawableUtils

class TransferDataResultActivity : BaseActivity(), View.OnClickListener {
    /**
     * Finishes this screen when a "close_transfer_data_result_activity" local broadcast arrives;
     * it only hears broadcasts sent through LocalBroadcastManager in this process.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "close_transfer_data_result_activity" -> finish()
            }
        }
    }

    /**
     * Set in initViews; onClick and onKeyDown read it, so both rely on initViews having run,
     * otherwise the lateinit access throws.
     */
    lateinit var data: TransferDataResultModel
    override fun initViews() {
        super.initViews()

        val intentFilter = IntentFilter()
        intentFilter.addAction("close_transfer_data_result_activity")
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter)

        // A missing extra makes getParcelableExtra return null and this cast throw, so the screen
        // cannot start without a result; createIntent stores the model under this same key.
        data = intent.getParcelableExtra<TransferDataResultModel>("transfer_data_result") as TransferDataResultModel
        showResult()
        findViewById<Button>(R.id.transfer_again_Btn).setOnClickListener(this)
        findViewById<Button>(R.id.transfer_login_Btn).setOnClickListener(this)
        findViewById<Button>(R.id.transfer_exit_Btn).setOnClickListener(this)
    }

    private fun showResult() {
        // For example, 0 shows the success icon and one "start use" button, 1002 shows the failure
        // message with retry, login and exit, and 1004 drops only the login button. Any other code
        // matches no branch and leaves the layout's default views as they are.
        when (data.resultCode) {
            0 -> {
                findViewById<ImageView>(R.id.transfer_data_result_Iv).setImageResource(R.drawable.transfer_data_success_icon)
                findViewById<ImageView>(R.id.transfer_data_result_Iv).setColorFilter(getThemeColor())
                findViewById<TextView>(R.id.transfer_data_title_Tv).text = context.resources.getString(R.string.transfer_success)
                // INVISIBLE keeps the description's space in the layout, so the title and icon
                // stay where they sit in the failure case.
                findViewById<TextView>(R.id.transfer_data_desc_Tv).visibility = View.INVISIBLE

                findViewById<Button>(R.id.transfer_again_Btn).visibility = View.VISIBLE
                findViewById<Button>(R.id.transfer_again_Btn).text = context.resources.getString(R.string.transfer_start_use)
                findViewById<Button>(R.id.transfer_login_Btn).visibility = View.GONE
                findViewById<Button>(R.id.transfer_exit_Btn).visibility = View.GONE
            }

            // The failure text comes from the model's resultMessage; these two codes are the only
            // ones that offer login.
            1001, 1002 -> {
                findViewById<ImageView>(R.id.transfer_data_result_Iv).setImageResource(R.drawable.transfer_data_failed_icon)
                findViewById<ImageView>(R.id.transfer_data_result_Iv).setColorFilter(getThemeColor())
                findViewById<TextView>(R.id.transfer_data_title_Tv).text = context.resources.getString(R.string.transfer_fail)
                findViewById<TextView>(R.id.transfer_data_desc_Tv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.transfer_data_desc_Tv).text = data.resultMessage

                findViewById<Button>(R.id.transfer_again_Btn).visibility = View.VISIBLE
                findViewById<Button>(R.id.transfer_again_Btn).text = context.resources.getString(R.string.transfer_reTransfer)
                findViewById<Button>(R.id.transfer_login_Btn).visibility = View.VISIBLE
                findViewById<Button>(R.id.transfer_login_Btn).text = context.resources.getString(R.string.LoginAndRegister_login)
                findViewById<Button>(R.id.transfer_exit_Btn).visibility = View.VISIBLE
                findViewById<Button>(R.id.transfer_exit_Btn).text = context.resources.getString(R.string.version_exit)
            }

            // Same failure layout as 1001 and 1002, but with the login button hidden.
            1003, 1004 -> {
                findViewById<ImageView>(R.id.transfer_data_result_Iv).setImageResource(R.drawable.transfer_data_failed_icon)
                findViewById<ImageView>(R.id.transfer_data_result_Iv).setColorFilter(getThemeColor())
                findViewById<TextView>(R.id.transfer_data_title_Tv).text = context.resources.getString(R.string.transfer_fail)
                findViewById<TextView>(R.id.transfer_data_desc_Tv).visibility = View.VISIBLE
                findViewById<TextView>(R.id.transfer_data_desc_Tv).text = data.resultMessage

                findViewById<Button>(R.id.transfer_again_Btn).visibility = View.VISIBLE
                findViewById<Button>(R.id.transfer_again_Btn).text = context.resources.getString(R.string.transfer_reTransfer)
                findViewById<Button>(R.id.transfer_login_Btn).visibility = View.GONE
                findViewById<Button>(R.id.transfer_exit_Btn).visibility = View.VISIBLE
                findViewById<Button>(R.id.transfer_exit_Btn).text = context.resources.getString(R.string.version_exit)
            }
        }
    }

    override fun initData() {
        super.initData()
        // The main button gets a solid theme-colored box with white text, while login and exit are
        // inverted to white boxes with theme-colored text.
        findViewById<Button>(R.id.transfer_again_Btn).setBackground(DrawableUtils.createSolidBox(getThemeColor()))
        findViewById<Button>(R.id.transfer_again_Btn).setTextColor(Color.WHITE)
        findViewById<Button>(R.id.transfer_login_Btn).setBackground(DrawableUtils.createSolidBox(Color.WHITE))
        findViewById<Button>(R.id.transfer_login_Btn).setTextColor(getThemeColor())
        findViewById<Button>(R.id.transfer_exit_Btn).setBackground(DrawableUtils.createSolidBox(Color.WHITE))
        findViewById<Button>(R.id.transfer_exit_Btn).setTextColor(getThemeColor())
        findViewById<TextView>(R.id.transfer_data_title_Tv).setTextColor(getThemeColor())
    }

    override val layoutId: Int
        get() = R.layout.transfer_data_result_activity

    override fun onClick(v: View) {
        when (v.getId()) {
            // The same button means "start use" on success and "retry" on failure; finishing on
            // failure returns to whichever screen started this one.
            R.id.transfer_again_Btn -> if (data.resultCode == 0) {
                restartMainActivity()
            } else {
                finish()
            }
            R.id.transfer_exit_Btn -> {
                // Exit closes both transfer input screens through their close actions before
                // finishing this one.
                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("close_transfer_data_activity"))
                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("close_user_transfer_data_activity"))
                finish()
            }
            // This screen is not finished here, so it stays in the back stack beneath the login
            // screen.
            R.id.transfer_login_Btn -> startActivity(LoginActivity.getTransferDataIntent(this, true))
        }
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        super.onDestroy()
    }

    /**
     * Back mirrors the buttons: on success it restarts main and consumes the key; on failure it
     * closes the two transfer screens and passes the key on to the default handling.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (data.resultCode == 0) {
                restartMainActivity()
                return true
            } else {
                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("close_transfer_data_activity"))
                LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("close_user_transfer_data_activity"))
                return super.onKeyDown(keyCode, event)
            }
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

    // Closes the transfer screens and opens the main screen in a fresh task.
    private fun restartMainActivity() {
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("close_transfer_data_activity"))
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("close_user_transfer_data_activity"))
        LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("close_new_system_activity"))

        // NEW_TASK together with CLEAR_TASK removes every activity in the current task, this one
        // included, so the main screen starts as the only screen; the broadcasts above also close
        // the transfer screens directly.
        val intent = MainActivity.createLoginIntent(context, true).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(intent)
    }

    companion object {
        /**
         * Callers must use this to start the screen, because initViews fails without the extra it
         * puts under "transfer_data_result".
         */
        fun createIntent(context: Context, data: TransferDataResultModel): Intent {
            return Intent(context, TransferDataResultActivity::class.java).apply {
                putExtra("transfer_data_result", data)
            }
        }
    }

}
