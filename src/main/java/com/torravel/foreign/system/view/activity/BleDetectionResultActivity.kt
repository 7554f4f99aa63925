/*
 * Shows the outcome of a Bluetooth detection run, which the caller passes as a success flag and a
 * check code through the intent built by NAVIGATOR.createIntent. initViews reads those extras and
 * calls either showSuccessState or showFailureState, and each one sets which views are visible and
 * what the two buttons do. On failure, the report button uploads logs through LogUploader behind a
 * progress dialog, and the result comes back in a callback. The back button, the system back key
 * and a finished action all return to BleDetectionDescActivity with FLAG_ACTIVITY_CLEAR_TOP, so
 * the detection screens stacked above it are removed.
 */
package com.torravel.foreign.system.view.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import uikit.style.setTextLink
import uikit.style.createSolidBox
import app.toast.ToastUtil
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UpCompletionHandler
import sdk.ble.common.log.Logger
import com.etekcity.health.R
import com.torravel.foreign.base.LogUploader
import com.torravel.foreign.base.activity.BaseActivity
import org.jetbrains.anko.imageResource
import org.json.JSONObject

class BleDetectionResultActivity : BaseActivity() {

    lateinit var mReDetectionBtn: Button
    lateinit var mReportDetectionBtn: Button
    lateinit var mBleDetectionStateIv: ImageView
    lateinit var mBleDetectionStateTv: TextView
    lateinit var mCheckCodeTV: TextView
    lateinit var mShowErrorTV: TextView

    /**
     * Built lazily on the first report tap, so a successful result never inflates it; it is
     * cancelable, so the user can dismiss it while an upload is still running.
     */
    val progressDialog: Dialog by lazy {
        Dialog(context, R.style.progress_dialog).apply {
            setContentView(R.layout.progress_dialog)
            setCancelable(true)
            window!!.setBackgroundDrawableResource(android.R.color.transparent)
            findViewById<TextView>(R.id.id_tv_loadingmsg).text =
                this@BleDetectionResultActivity.context.getString(R.string.HistoryViewController_loading)
        }
    }

    override fun initViews() {
        getTitleBar()?.apply {
            // back button shows the close icon
            backBtn.imageResource = R.drawable.icon_back_x
            backBtn.setOnClickListener {
                navigateTo(BleDetectionDescActivity.createIntent(context).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            }
        }
        mReDetectionBtn = findViewById(R.id.re_detection_btn)
        mReportDetectionBtn = findViewById(R.id.report_detection_btn)
        mBleDetectionStateIv = findViewById(R.id.ble_detection_state_iv)
        mBleDetectionStateTv = findViewById(R.id.ble_detection_state_tv)
        mCheckCodeTV = findViewById(R.id.checkCodeTV)
        mShowErrorTV = findViewById(R.id.showErrorTV)
        mReDetectionBtn.setTextLink(
            -1,
            R.color.color_gray_333333,
            16f,
            R.color.color_gray_333333,
            80
        )
        mReportDetectionBtn.background = getThemeColor().createSolidBox()
        // A missing extra defaults to false and 0, so an intent not built by createIntent shows
        // the failure screen with code 0.
        val successState = intent.getBooleanExtra(NAVIGATOR.FLAG_SUCCESS, false)
        val checkCodeNum = intent.getIntExtra(NAVIGATOR.FLAG_CHECK_CODE, 0)
        if (successState) {
            showSuccessState()
        } else {
            showFailureState(checkCodeNum)
        }

    }

    override val layoutId: Int
        get() = R.layout.activity_ble_detection_result

    private fun showSuccessState() {
        mBleDetectionStateTv.text = getString(R.string.ble_detection_success)
        // The success icon is set as a background rather than an image source, while the failure
        // path hides this view entirely.
        mBleDetectionStateIv.background = this@BleDetectionResultActivity.resources.getDrawable(R.drawable.ble_detection_success)
        mReDetectionBtn.visibility = View.GONE
        mCheckCodeTV.visibility = View.GONE
        mShowErrorTV.visibility = View.GONE
        mReportDetectionBtn.text = getString(R.string.sure)
        mReportDetectionBtn.setOnClickListener {
            navigateTo(BleDetectionDescActivity.createIntent(it.context)
                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
        }
    }

    @SuppressLint("SetTextI18n")
    private fun showFailureState(checkCodeNum: Int) {
        mBleDetectionStateTv.text = getString(R.string.ble_detection_failure)
        mBleDetectionStateIv.visibility = View.GONE
        // The check code is turned into a string before it is passed to the error_code format
        // resource.
        mCheckCodeTV.text = java.lang.String.format(getString(R.string.error_code), checkCodeNum.toString())
        // Builds the troubleshooting text as a heading followed by four bulleted, tab-indented
        // steps, one per line.
        mShowErrorTV.text = getString(R.string.operation_solve_problem) + "\n" +
                "·\t\t" + getString(R.string.get_targeting_permissions) + "\n" +
                "·\t\t" + getString(R.string.delete_paired_device) + "\n" +
                "·\t\t" + getString(R.string.reopen_the_app) + "\n" +
                "·\t\t" + getString(R.string.perform_reset_operation)
        mReDetectionBtn.apply {
            visibility = View.VISIBLE
            text = getString(R.string.DetectionViewController_reMeasurement)
            // Re-detection starts BleDetectionActivity without clear-top flags, so this result
            // screen stays below it in the back stack.
            setOnClickListener { navigateTo(BleDetectionActivity.createIntent(it.context)) }
        }
        mReportDetectionBtn.apply {
            text = getString(R.string.report_error_detection)
            setOnClickListener {
                progressDialog.show()
                LogUploader.upload(object : UpCompletionHandler {
                    override fun complete(preLabel: String?, jsonNode: ResponseInfo?, response: JSONObject?) {
                        // The dialog and toasts are touched only on the UI thread, whichever
                        // thread the upload callback arrives on.
                        runOnUiThread {
                            progressDialog.dismiss()
                            // A null ResponseInfo counts as a failed upload, the same as a
                            // response that is not OK.
                            if (null == jsonNode){
                                ToastUtil.showToastResId(context,R.string.upload_failure)
                                return@runOnUiThread
                            }
                            if (jsonNode.isOK) {
                                ToastUtil.showToastResId(context,R.string.upload_success)
                                navigateTo(BleDetectionDescActivity.createIntent(context).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
                                // The local log file is deleted only after an upload succeeds, so
                                // a failed report keeps its logs for another try.
                                LogUploader.deleteLogFile()
                            } else {
                                ToastUtil.showToastResId(context,R.string.upload_failure)
                            }
                        }
                    }
                })
            }
        }

    }

    /**
     * super is not called, so back never simply finishes this screen and always goes to the
     * description screen instead.
     */
    override fun onBackPressed() {
        navigateTo(BleDetectionDescActivity.createIntent(context = context).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Logging is switched off and closed when this screen is destroyed, so it stops even if no
        // report was uploaded.
        Logger.setEnabled(false)
        Logger.close()
    }

    /**
     * The extra keys are private, so createIntent is the only way to build an intent that
     * initViews can read correctly.
     */
    companion object NAVIGATOR {
        private const val FLAG_SUCCESS = "flag_success"
        private const val FLAG_CHECK_CODE = "flag_check_code"
        fun createIntent(context: Context, success: Boolean, checkCode: Int) =
            Intent(context, BleDetectionResultActivity::class.java).putExtra(
                FLAG_SUCCESS,
                success
            ).putExtra(FLAG_CHECK_CODE, checkCode)
    }
}
