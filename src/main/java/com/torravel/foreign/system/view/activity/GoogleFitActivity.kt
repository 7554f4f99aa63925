/*
 * Shows a settings screen with a switch that links the app to Google Fit, plus a FAQ link. Turning
 * the switch on shows a progress dialog, clears the connecting flag, arms a 20-second timeout and
 * asks GoogleFitManager to build or connect a client, passing connectHandler. Results come back as
 * handler messages with what 1 (success) or -1 (failure). These dismiss the dialog, set the switch
 * and persist its state. onActivityResult for request code 11 resumes the same flow, and onDestroy
 * cancels the timeout and disconnects.
 */
package com.torravel.foreign.system.view.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Message
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.googlefit.GoogleFitManager
import app.toast.ToastUtil
import app.log.DebugLog
import app.prefs.PrefsManager
import app.base.ClickListenerAdapter
import app.base.FinishOnClick
import com.torravel.foreign.titlebar.titleBar
import app.base.BaseActivity2 as BaseActivity
import uikit.style.CircleImageFactory
import app.ui.text.TextLinkHelper
import com.etekcity.health.R
import com.torravel.foreign.other.widget.switchbutton.SwitchButton
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.space
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class GoogleFitActivity : BaseActivity() {

    /**
     * Despite its name, this is false while an attempt awaits its outcome and true once the
     * handler has processed a success or failure message; timeoutRunnable reads it to tell whether
     * the attempt is still unanswered.
     */
    private var connecting: Boolean = false

    /**
     * Built on first access and reused for every attempt. It is not cancellable, so only
     * connectHandler, timeoutRunnable or onDestroy close it. The loading message view is hidden so
     * only the rest of the layout shows.
     */
    val progressDialog: Dialog by lazy {
        val dialog = Dialog(getCtx(), R.style.progress_dialog)
        dialog.setContentView(R.layout.progress_dialog)
        dialog.setCancelable(false)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        val msg = dialog.findViewById<TextView>(R.id.id_tv_loadingmsg)
        msg.visibility = View.GONE
        dialog
    }
    private val timeoutRunnable: Runnable = object : Runnable {
        override fun run() {
            // Runs 20000 ms after an attempt starts. If no result has set the flag by then, it
            // dismisses the dialog and goes through the -1 branch, which also sets the flag so a
            // later timeout does nothing.
            if (!isConnecting()) {
                if (progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
                connectHandler.sendEmptyMessage(-1)
                DebugLog.logGoogleFit("google fit授权超时")
            }
        }
    }
    /**
     * Receives outcome messages from GoogleFitManager, to which it is passed, and also runs
     * timeoutRunnable. The no-arg constructor binds it to the looper of the thread that constructs
     * the activity.
     */
    private val connectHandler = object : android.os.Handler() {
        override fun handleMessage(msg: Message) {
            // Dismissed for any message, including what values that neither branch handles.
            progressDialog.dismiss()
            when (msg.what) {
                1 -> {
                    setConnecting(true)
                    setSwitchChecked(true)
                }
                -1 -> {
                    // Marks the attempt as answered so a pending timeout does nothing, then shows
                    // the failure toast, unchecks and persists false, and tears down the client.
                    setConnecting(true)
                    ToastUtil.showToast(getCtx(), resources.getString(R.string.googlefit_connect_fail))
                    setSwitchChecked(false)
                    GoogleFitManager.disconnect()
                }
            }
        }
    }


    companion object {
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, GoogleFitActivity::class.java)
            return intent
        }
    }

    override fun initView() {
        verticalLayout {
            backgroundColor = 0xfff4f3f4.toInt()

            titleBar(getThemeColor()) {
                setCaptionText(context.resources.getString(R.string.google_fit))
            }.apply {
                id = R.id.titleBar
                applyThemeColor(this@GoogleFitActivity.getThemeColor())
                layoutParams.height = TITLE_BAR_HEIGHT
                if (!backBtnFlag) {
                    backBtn.setOnClickListener(ClickListenerAdapter(FinishOnClick(this@GoogleFitActivity)))
                }
                setTitleBar(this)
            }

            imageView {
                imageResource = R.drawable.google_fit_image
                scaleType = ImageView.ScaleType.CENTER
            }.lparams(width = wrapContent, height = wrapContent) {
                margin = dip(30)
                gravity = Gravity.CENTER_HORIZONTAL
            }

            ankoView(CircleImageFactory.linearLayoutFactory(), 1) {
                backgroundColor = Color.WHITE
                gravity = Gravity.CENTER_VERTICAL
                textView {
                    TextLinkHelper.styleTitle(this)
                    text = context.resources.getString(R.string.google_fit)
                }.lparams(width = wrapContent, height = wrapContent) {
                    marginStart = dip(20)
                }

                space {
                }.lparams(width = wrapContent, height = wrapContent) {
                    weight = 1f
                }

                switchBtn = SwitchButton(context, null).apply {
                    // The initial state comes from the value setSwitchChecked persists, and
                    // defaults to off when nothing is stored.
                    var checked = PrefsManager.instanceOrNull().getBoolean("google_fit_switch", false)
                    setThemeColor(getThemeColor())
                    setChecked(checked)
                    setChangeListener(object : SwitchButton.ChangeListener {
                        override fun onChanged(isChecked: Boolean) {
                            // When turned on, the flag is cleared before the timeout is posted so
                            // the timeout treats the attempt as pending. An existing client is
                            // reused via connect; otherwise buildClient creates one.
                            if (isChecked) {
                                progressDialog.show()
                                setConnecting(false)
                                connectHandler.postDelayed(timeoutRunnable, 20000L)
                                if (GoogleFitManager.client == null) {
                                    GoogleFitManager.buildClient(this@GoogleFitActivity, 0.0.toFloat(), false, connectHandler, 0)
                                } else {
                                    GoogleFitManager.connect(this@GoogleFitActivity, connectHandler, 0.0.toFloat(), false, 0)
                                }
                            } else {
                                // When turned off, it disconnects at once and persists false; no
                                // dialog or timeout is involved.
                                GoogleFitManager.disconnect()
                                setSwitchChecked(false)
                            }

                        }

                        override fun onTargetChanged(targetId: Int, checked: Boolean) {
                        }

                    })
                }.lparams(width = wrapContent, height = wrapContent) {
                    gravity = Gravity.END or Gravity.CENTER_VERTICAL
                    marginEnd = dip(20)
                }
                // Built directly rather than through an Anko builder, so it has to be added to the
                // row by hand.
                addView(switchBtn)

            }.lparams(width = matchParent, height = dip(50))

            textView {
                TextLinkHelper.styleContent(this)
                text = context.resources.getString(R.string.google_fit_line)
            }.lparams(width = wrapContent, height = wrapContent) {
                topMargin = dip(15)
                horizontalMargin = dip(20)
            }

            textView {
                TextLinkHelper.styleContent(this)
                text = context.resources.getString(R.string.google_fit_description)
            }.lparams(width = wrapContent, height = wrapContent) {
                topMargin = dip(25)
                horizontalMargin = dip(20)
            }

            //常见问题
            faqTip = textView {
                TextLinkHelper.styleContent(this)
                // Clicking opens the FAQ page; the text itself is filled in later by initData.
                setOnClickListener(GoogleFitLinkAction(this, this@GoogleFitActivity))
            }.lparams(width = wrapContent, height = wrapContent) {
                topMargin = dip(25)
                horizontalMargin = dip(20)
            }
        }

    }

    fun isConnecting(): Boolean {
        return connecting
    }

    /**
     * Removes a pending timeoutRunnable from connectHandler; here it is called only from
     * onDestroy.
     */
    fun cancelTimeout() {
        connectHandler.removeCallbacks(timeoutRunnable)
    }

    fun setConnecting(connecting: Boolean) {
        this.connecting = connecting
    }

    lateinit var switchBtn: SwitchButton

    lateinit var faqTip: TextView

    /**
     * Uses switchBtn and faqTip, so it must run after initView has assigned them, or the lateinit
     * access throws.
     */
    override fun initData() {
        var faqString = getString(R.string.fitbit_checkQuestion)
        // The check ignores case. Only when the string contains FAQ is that word styled as a link
        // in the theme colour; otherwise the plain text is shown.
        if (faqString.contains("FAQ", true)) {
            TextLinkHelper.setLinkText(faqTip, faqString, resources.getColor(R.color.color_gray_333333), getThemeColor(), "FAQ")
        } else {
            faqTip.text = faqString
        }
        // Without Play Services the switch cannot be touched, so no connection attempt can start
        // from it.
        if (!GoogleFitManager.isPlayServicesAvailable(this, true)) {
            switchBtn.setTouchDisable(true)
        }
    }

    /**
     * Keeps the switch and the stored google_fit_switch value in step; apply writes
     * asynchronously.
     */
    fun setSwitchChecked(boolean: Boolean) {
        switchBtn.setChecked(boolean)
        val editor = PrefsManager.instanceOrNull().editConfig()
        editor.putBoolean("google_fit_switch", boolean)
        editor.apply()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            11 -> {
                DebugLog.logBle("GoogleFitActivity", "resultCode:" + resultCode)
                // Request code 11 restarts the 20000 ms timeout. A non-OK result fails at once
                // through the -1 branch, while OK retries connect with the same arguments the
                // switch handler uses.
                connectHandler.postDelayed(timeoutRunnable, 20000L)
                if (resultCode == Activity.RESULT_OK) {
                    GoogleFitManager.connect(this, connectHandler, 0.0.toFloat(), false, 0)
                } else {
                    DebugLog.logGoogleFit("GoogleFitActivity", "resultCode:" + resultCode)
                    connectHandler.sendEmptyMessage(-1)
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the timeout so it cannot fire on a destroyed activity. Checking the dialog
        // builds it lazily if it was never used; a showing dialog is dismissed so its window is
        // not leaked.
        cancelTimeout()
        GoogleFitManager.disconnect()
        if (progressDialog != null && progressDialog.isShowing) {
            progressDialog.dismiss()
        }
    }

}
