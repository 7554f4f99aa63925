/*
 * Shows a screen with one switch that links or unlinks Fitbit. The switch always mirrors the
 * stored "fit_bit_switch" preference. Turning it on shows a loading dialog and calls
 * FitbitHelper.authorize; the result comes back as a redirect in onNewIntent, and its code is then
 * exchanged for a token with the outcome posted to MessageHandler. Turning it off revokes through
 * the same handler. A local broadcast receiver handles results from elsewhere, registered in
 * initViews and unregistered in onDestroy, and onResume reloads the switch from the preference.
 */
package com.torravel.foreign.system.view.activity

import com.torravel.foreign.titlebar.titleBar
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Handler
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcastHelper
import app.log.DebugLog
import app.prefs.PrefsManager
import app.text2.TextHelper
import app.fitbit.FitbitHelper
import app.toast.ToastUtil
import app.base.BaseActivity2 as BaseActivity
import app.ui.text.TextLinkHelper
import uikit.style.horizontalLayout as file_permission
import com.etekcity.health.R
import com.torravel.foreign.other.widget.switchbutton.SwitchButton
import com.torravel.foreign.other.widget.webview.WebActivity
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.space
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.verticalMargin

class FitBitActivity : BaseActivity() {
    lateinit var switchBtn: SwitchButton
    lateinit var faqTip: TextView
    /**
     * Receives the result codes of the revoke and token requests. The no-argument Handler binds to
     * the looper of the thread that creates the activity.
     */
    private val handler = MessageHandler()
    /**
     * Built lazily on first use. The message view is hidden, so only the spinner layout shows.
     */
    val loadingDialog: Dialog by lazy {
        val dialog = Dialog(getActivityContext(), R.style.progress_dialog)
        dialog.setContentView(R.layout.progress_dialog)
        dialog.setCancelable(false)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val msg: TextView = dialog.findViewById(R.id.id_tv_loadingmsg)
        msg.visibility = View.GONE
        dialog
    }
    private val receiver = SwitchResultReceiver()

    private inner class MessageHandler : Handler() {
        override fun handleMessage(msg: Message) {
            // Every message closes the dialog first, including codes that no branch below matches.
            loadingDialog.dismiss()
            // 1 stores on, 2 stores off, -1 shows the failure toast and stores off, and -2 stores
            // off silently.
            when (msg.what) {
                1 -> saveSwitchState(true)
                2 -> saveSwitchState(false)
                -1 -> {
                    ToastUtil.showToast(getActivityContext(), resources.getString(R.string.fitbit_fail))
                    saveSwitchState(false)
                }
                -2 -> saveSwitchState(false)
            }
        }
    }

    private inner class SwitchResultReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            DebugLog.logDebug("hk", "fitbit请求失败")
            loadingDialog?.dismiss()
            // A broadcast without this extra counts as false, so it clears the stored flag and
            // token and shows the failure toast. A true value only checks the switch and leaves
            // the preference as it was.
            val switch = intent.getBooleanExtra("DEAL_FITBIT_SWITCH", false)
            switchBtn.isChecked = switch
            if (!switch) {
                PrefsManager.instanceOrNull().editConfig().apply {
                    putBoolean("fit_bit_switch", false)
                    putString("fit_bit_access_token", "")
                }.apply()
                ToastUtil.showToast(context, resources.getString(R.string.fitbit_fail))
            }
        }
    }

    /**
     * The colour and link style go only to the "FAQ" part of the text, found ignoring case.
     * Otherwise the text is shown plain.
     */
    override fun setupFaqTip() {
        val faqCheck = getString(R.string.fitbit_checkQuestion)
        if (faqCheck.contains("FAQ", true)) {
            TextLinkHelper.setLinkText(faqTip, faqCheck,
                    resources.getColor(R.color.color_gray_333333),
                    themeColor,
                    "FAQ")
        } else {
            faqTip.text = faqCheck
        }
    }

    override fun initViews() {
        // Registered before any views are built. It is paired with the unregister call in
        // onDestroy.
        LocalBroadcastHelper.getInstance(this).registerReceiver(receiver, IntentFilter("DEAL_FITBIT_ACTION"))

        verticalLayout {
            titleBar { setCaptionText(context.resources.getString(R.string.fit_bit)) }
            imageView { imageResource = R.drawable.fitbit_color_image; scaleType = ImageView.ScaleType.CENTER }.lparams { verticalMargin = dip(30); gravity = Gravity.CENTER_HORIZONTAL }
            file_permission {
                backgroundColor = Color.WHITE
                gravity = Gravity.CENTER_VERTICAL
                textView { TextLinkHelper.applyBaseStyle(this); text = context.resources.getString(R.string.fit_bit) }.lparams { marginStart = dip(20) }
                space().lparams { weight = 1f }
                // The layout params are attached first and the view is added at the end of this
                // block, so gravity and margin take effect when it is added.
                switchBtn = SwitchButton(context, null).lparams { gravity = Gravity.END or Gravity.CENTER_VERTICAL; marginEnd = dip(20) }
                switchBtn.apply {
                    isChecked = PrefsManager.instanceOrNull().getBoolean("fit_bit_switch", false)
                    changeListener = object : SwitchButton.ChangeListener {
                        override fun onTargetChanged(target: Int, isChecked: Boolean) {}
                        // Both directions show the dialog. The on path expects its answer through
                        // onNewIntent, and the off path expects a message to handler, which
                        // dismisses the dialog.
                        override fun onChanged(isChecked: Boolean) {
                            loadingDialog.show()
                            if (isChecked)
                                FitbitHelper.authorize(this@FitBitActivity)
                            else
                                FitbitHelper.revokeAuthorization(this@FitBitActivity.handler)
                        }
                    }
                    themeColor = this@FitBitActivity.themeColor
                }
                addView(switchBtn)
            }.lparams(matchParent, dip(50))
            textView {
                TextLinkHelper.applyLinkStyle(this)
                text = TextHelper.formatTwoResources(context, R.string.fit_bit_description, R.string.app_name)
            }.lparams { topMargin = dip(25); horizontalMargin = dip(20) }
            faqTip = textView { TextLinkHelper.applyLinkStyle(this) }.lparams { topMargin = dip(25); horizontalMargin = dip(20) }.apply {
                setOnClickListener {
                    // Defaults to "zh" when no language is stored, and a stored "zh_CN" is reduced
                    // to "zh" for the page's lang parameter.
                    var lang = PrefsManager.instanceOrNull().getString("sp_key_language", "zh", true)
                    if (lang == "zh_CN") lang = "zh"
                    startActivity(WebActivity.createIntent(getActivityContext(), context.resources.getString(R.string.fit_bit), "https://oversea-h5.vendor.example/${getString(R.string.app_name)}/index.html?lang=$lang&id=how_to_connect_fitbit"))
                }
            }
        }
    }

    /**
     * Updates the switch and the stored flag together. The stored access token is left unchanged.
     */
    fun saveSwitchState(switch: Boolean) {
        switchBtn.isChecked = switch
        PrefsManager.instanceOrNull().editConfig().apply {
            putBoolean("fit_bit_switch", switch)
        }.apply()
    }

    override fun onDestroy() {
        LocalBroadcastHelper.getInstance(this).unregisterReceiver(receiver)
        // Dismissed before super.onDestroy so the dialog window is not left attached to a
        // finishing activity.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss()
        }
        super.onDestroy()
    }

    /**
     * Three paths count as failure: a null intent, a URI without data, or a query that does not
     * start with "code". Each one dismisses the dialog, unchecks the switch and shows the toast,
     * but none writes the preference.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent != null) {
            val data = intent.data
            if (data == null) {
                loadingDialog.dismiss()
                switchBtn.isChecked = false
                ToastUtil.showToast(getActivityContext(), resources.getString(R.string.fitbit_fail))
                return
            }
            val query = data.encodedQuery!!
            // For example, the query "code=abc123" passes this check, and subSequence(5) yields
            // "abc123".
            if (query.startsWith("code")) {
                // skip the leading "code=" to get the authorization code
                val code = query.subSequence(5, query.length)
                // The flag is stored as on before the token request. The dialog stays open until
                // the handler message arrives, and a -1 or -2 then turns the flag off again.
                PrefsManager.instanceOrNull().editConfig().apply {
                    putBoolean("fit_bit_switch", true)
                }.apply()
                switchBtn.isChecked = true
                FitbitHelper.requestTokenByCode(code.toString(), handler)
            } else {
                loadingDialog.dismiss()
                switchBtn.isChecked = false
                ToastUtil.showToast(getActivityContext(), resources.getString(R.string.fitbit_fail))
            }
        } else {
            loadingDialog.dismiss()
            switchBtn.isChecked = false
            ToastUtil.showToast(getActivityContext(), resources.getString(R.string.fitbit_fail))
        }
    }

    override fun onResume() {
        super.onResume()
        // Re-read on every resume, so changes made by the handler or the receiver are shown when
        // the user returns.
        val switch = PrefsManager.instanceOrNull().getBoolean("fit_bit_switch", false)
        switchBtn.isChecked = switch
    }

    companion object {
        /**
         * Builds an explicit intent, with no extras, for opening this screen.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, FitBitActivity::class.java)
        }
    }
}
