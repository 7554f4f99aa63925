/*
 * Collects an email and password for a data transfer, validates them, asks the user to confirm the
 * email in a dialog and then hands both to UserTransferPresenter. While the upload runs,
 * submitting is true, a loading view is shown and the back key is swallowed. The presenter reports
 * back through showResult from TransferView, which clears the flag, hides the loading view and
 * opens TransferDataResultActivity. A local broadcast receiver lets other screens close this one;
 * it is registered in initViews and removed in onDestroy.
 */
package com.torravel.foreign.system.view.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.etekcity.health.R
import com.torravel.foreign.base.activity.BaseActivity
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.CustomMessageDialog
import com.torravel.foreign.other.widget.edittext.EditTextWithClear
import com.torravel.foreign.other.widget.edittext.PasswordToggle
import com.torravel.foreign.system.model.TransferDataResultModel
import com.torravel.foreign.system.view.widget.TransferLoadingView
import com.torravel.foreign.user.view.activity.SingleWebViewActivity
import app.text2.TextHelper
import app.presenter.TransferView
import app.presenter.UserTransferPresenter
import app.ui.drawable.DrawableUtils
import app.toast.ToastUtil
import app.ui.text.TextLinkHelper

class UserTransferDataActivity : BaseActivity(), View.OnClickListener, TransferView {
    /**
     * Lazy, so the presenter is built on first use, when an upload starts, with this activity as
     * its TransferView.
     */
    private val presenter by lazy { UserTransferPresenter(this) }
    /**
     * True from the confirm tap until showResult; onKeyDown reads it to block back during the
     * upload.
     */
    private var submitting = false
    /**
     * Email and password are captured on each transfer click before the dialog is built, so the !!
     * reads in the dialog callback find them set.
     */
    private var email: String? = null
    private var password: String? = null
    /**
     * Time in milliseconds of the last accepted click; starting at 0 means the first valid click
     * always passes.
     */
    private var lastClickTime : Long = 0

    /**
     * Finishes this screen when TransferDataResultActivity broadcasts
     * "close_user_transfer_data_activity" from exit, back after a failure, or a restart of the
     * main screen.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "close_user_transfer_data_activity" -> finish()
            }
        }
    }

    override fun initViews() {
        super.initViews()

        val intentFilter = IntentFilter()
        intentFilter.addAction("close_user_transfer_data_activity")
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, intentFilter)

        getTitleBar()?.setLeftClickAction {
            finish()
        }
        findViewById<ImageView>(R.id.password_style).setOnClickListener(this)
        findViewById<ImageView>(R.id.remindCheckIv).setOnClickListener(this)
        findViewById<Button>(R.id.transferBtn).setOnClickListener(this)

        // The agreement checkbox starts unchecked; its isSelected flag holds the state that
        // validation reads.
        findViewById<ImageView>(R.id.remindCheckIv).isSelected = false
        findViewById<ImageView>(R.id.remindCheckIv).setImageResource(R.drawable.icon_nochecked)
    }

    /**
     * Created on the first upload and tinted with the theme color; showResult hides it again.
     */
    val loadingDialog2: TransferLoadingView by lazy {
        TransferLoadingView(this).apply {
            setColor(getThemeColor())
        }
    }

    override fun initData() {
        super.initData()
        findViewById<Button>(R.id.transferBtn).setBackground(DrawableUtils.createSolidBox(getThemeColor()))

        val link1Click = View.OnClickListener {
            startActivity(SingleWebViewActivity.createIntent(this, 0))
        }

        val link2Click = View.OnClickListener {
            startActivity(SingleWebViewActivity.createIntent(this, 1))
        }

        val textView = findViewById<TextView>(R.id.agreementTv)
        // TextLinkHelper attaches the two listeners to links in the agreement text; each opens
        // SingleWebViewActivity with its own index.
        TextLinkHelper.setupLinks(textView, getThemeColor(), link1Click, link2Click)
    }

    override val layoutId: Int
        get() = R.layout.user_transfer_data_activity

    override fun onClick(v: View) {
        when (v.getId()) {
            R.id.remindCheckIv -> {
                // Passes the current state, which updateRemindCheck flips.
                updateRemindCheck(findViewById<ImageView>(R.id.remindCheckIv).isSelected)
            }

            R.id.password_style -> {
                PasswordToggle.togglePassword(findViewById(R.id.password_style), findViewById(R.id.transferDataPasswordEt))
            }

            R.id.transferBtn -> {
                val message: String?
                email = findViewById<EditTextWithClear>(R.id.transferDataEmailAddressEt).text.toString()
                password = findViewById<EditText>(R.id.transferDataPasswordEt).text.toString()

                // Checks run in order and the first failure wins; for example, a blank email with
                // a blank password only reports the empty email.
                message = if (TextHelper.isBlank(email)) {
                    resources.getString(R.string.RegisterViewController_emailIsEmpty)
                } else if (TextHelper.isNotBlank(email) && !TextHelper.isValidEmail(email)) {
                    resources.getString(R.string.register_email_error)
                } else if (TextHelper.isBlank(password)) {
                    resources.getString(R.string.RegisterViewController_passwordIsEmpty)
                } else if (!TextHelper.isValidPassword(password)) {
                    resources.getString(R.string.register_password)
                } else if (!findViewById<ImageView>(R.id.remindCheckIv).isSelected) {
                    resources.getString(R.string.transfer_tip_text)
                } else {
                    null
                }

                // A failed check toasts and returns before the rapid-click check, so it never
                // updates lastClickTime.
                if (message != null) {
                    ToastUtil.showToast(this, message)
                    return
                }

                // Only a fully valid form reaches this, and a second valid click within 1000 ms
                // opens no second dialog.
                if (isRapidClick()) return

                val builder = CustomMessageDialog.Builder()
                        .setMessage(context.getString(R.string.transfer_email_check))
                        .setDescTextSize(18)
                        .setTitle(email)
                        .setDescColor(getThemeColor())
                        .setTextColors(resources.getColor(R.color.color_gray_4c4c4c), getThemeColor())
                        .setLabels(context.getString(R.string.cancel), context.getString(R.string.sure))
                        .setListener(object : BaseDialog.ButtonClickListener {
                            override fun onButtonClick(which: Int) {
                                // Only which == 1 starts the upload; any other button closes the
                                // dialog with the form unchanged.
                                if (which == 1) {
                                    submitting = true
                                    loadingDialog2.show()

                                    presenter.uploadUserData(email!!, password!!)
                                }
                            }
                        })
                        .setContext(this)
                builder.create().show()
            }
        }
    }

    // Returns true when called again within a second of the last accepted click.
    fun isRapidClick(): Boolean {
        // Example: with lastClickTime 10000, a click at 10400 gives 400 and returns true without
        // saving; a click at 11200 gives 1200, is saved and returns false. A zero or negative
        // interval counts as not rapid.
        val time = System.currentTimeMillis()
        val interval = time - lastClickTime
        return if (0 < interval && interval < 1000) {
            true
        } else {
            lastClickTime = time
            false
        }
    }

    /**
     * isRemind is the state before the toggle; the checked image is icon_checked with its
     * non-white pixels recolored to the theme color, while unchecked uses the plain resource.
     */
    private fun updateRemindCheck(isRemind: Boolean) {
        if (isRemind) {
            findViewById<ImageView>(R.id.remindCheckIv).isSelected = false
            findViewById<ImageView>(R.id.remindCheckIv).setImageResource(R.drawable.icon_nochecked)
        } else {
            findViewById<ImageView>(R.id.remindCheckIv).isSelected = true
            val bitmap = BitmapFactory.decodeResource(resources, R.drawable.icon_checked)
            val newBitmap = ImageUtils.replaceColorPixExceptWhite(bitmap, getThemeColor())
            findViewById<ImageView>(R.id.remindCheckIv).setImageBitmap(newBitmap)
        }
    }


    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        super.onDestroy()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes back while uploading, so the screen cannot be left before showResult
            // arrives.
            if (submitting) {
                return true
            }
            super.onKeyDown(keyCode, event)
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, UserTransferDataActivity::class.java)
        }
    }

    /**
     * Clears submitting before opening the result screen, so back works again if the user returns
     * here to retry.
     */
    override fun showResult(data: TransferDataResultModel) {
        submitting = false
        loadingDialog2.hide()

        startActivity(TransferDataResultActivity.createIntent(this, data))
    }

    /**
     * Gives the presenter this activity as its context.
     */
    override fun getActivityContext(): Context {
        return this
    }
}
