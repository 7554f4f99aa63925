/*
 * Shows the service and privacy terms screen with two links, each opening a web view with index 0
 * for user terms or 1 for privacy. When a local user exists, the title bar also offers a disagree
 * action. Disagreeing opens a confirm dialog. Confirming saves and uploads a terms entry for the
 * main user, then runs one of two logout routines chosen by whether an account user is found.
 * hasLocalUser is set in initViews and read in initData, so that order matters.
 */
package com.torravel.foreign.system.view.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.cache.ACache
import app.text2.TextHelper
import app.data.repository.UserRepository
import app.data.repository.UserTermsRepository
import app.measure.db.UserTermsUploader
import app.fitbit.FitbitHelper
import cn.jpush.android.api.JPushInterface
import com.etekcity.health.R
import com.torravel.foreign.base.BaseApplication
import app.base.BaseActivity2 as BaseActivity
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.MessageDialog
import com.torravel.foreign.user.view.activity.SingleWebViewActivity
import com.torravel.foreign.user.widget.LoadingDialog
import kotlinx.android.synthetic.main.terms_activity.*
import org.jetbrains.anko.textColor

/**
 * app服务与隐私条款
 */
class TermsActivity : BaseActivity(), View.OnClickListener {

    /**
     * Created once, on the first disagree tap, and reused on later taps.
     */
    private var dialog: Dialog? = null
    private var hasLocalUser: Boolean = false

    private val userRepository by lazy { UserRepository() }

    private val handler: Handler by lazy { Handler(Looper.getMainLooper()) }
    private val getStatisticsCountRunnable = Runnable { loadingDialog.dismiss() }
    private val loadingDialog by lazy { LoadingDialog(this) }

    override fun initViews() {
        super.initViews()
        titleBar?.let {
            it.titleTv.text = resources.getString(R.string.SystemViewController_terms)

            it.setLeftClickAction {finish()}
        }

        // Decides whether the disagree action is offered; without a local user there is no account
        // to log out.
        hasLocalUser = userRepository.hasLocalUser()

        terms_of_user.setOnClickListener(this)
        privacy_policy.setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        titleBar?.let {
            // The right title action is shown only for a local user; otherwise it is hidden with
            // GONE so it takes no space.
            if (hasLocalUser) {
                it.rightTv.text = resources.getString(R.string.disagree)

                it.rightTv.textColor = themeColor
                it.setRightClickAction {
                    showAgreeDialog()
                }
            } else {
                it.rightTv.visibility = View.GONE
            }
        }
    }

    override fun onClick(v: View?) {
        // A null view or an unknown id matches no branch and does nothing.
        when (v?.id) {
            R.id.terms_of_user -> {
                //用户服务条款
                startActivity(SingleWebViewActivity.createIntent(this, 0))
            }
            R.id.privacy_policy -> {
                //隐私权条款
                startActivity(SingleWebViewActivity.createIntent(this, 1))
            }
        }
    }

    private fun showAgreeDialog() {
        if (dialog == null) {
            val builder = MessageDialog.MessageDialogBuilder().apply {
                setMessage(TextHelper.formatTwoResources(this@TermsActivity.context, R.string.agree_trems, R.string.app_name))
                setLabelResIds(R.string.cancel, R.string.sure)
                setContext(this@TermsActivity)
                setListener(object : BaseDialog.OnButtonClickListener {
                    override fun onButtonClick(position: Int) {
                        // Position 1 is the second label, "sure"; any other position, including
                        // cancel, does nothing here.
                        if (position == 1) {
                            val accountUser = userRepository.findAccountUser()
                            val mainUser = userRepository.findMainUser()
                            val serverId = mainUser.userId
                            // Saves a terms entry keyed by the main user's id and then starts the
                            // upload, so the uploader has the new entry to send.
                            UserTermsRepository.saveTerms(serverId, false, 0)
                            UserTermsUploader.uploadUserTerms()
                            // 无游客
                            if (accountUser == null) {
                                logoutNoTourist()
                            } else {
                                // 有游客
                                logoutWithTourist()
                            }
                        }
                    }
                })
            }
            dialog = builder.create()
        }

        // Skips show() when the dialog is already visible, so repeated taps do not stack it.
        if (dialog != null && !dialog!!.isShowing) {
            dialog!!.show()
        }
    }

    /**
     * Clears the same state as logoutNoTourist: Fitbit authorization, push and the cached user
     * list. Only the local broadcast action differs.
     */
    private fun logoutWithTourist() {
        // Resets the shared background flag before logging out.
        BaseApplication.isInBackground = false
        FitbitHelper.revokeAuthorization(null)
        JPushInterface.stopPush(this.applicationContext)
        ACache.getInstance(this@TermsActivity).remove("key_cache_user_list")
        val intent = Intent()
        intent.action = "action_logout_type_has_tourist"
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    /**
     * Same steps as logoutWithTourist, but broadcasts the no-tourist action.
     */
    private fun logoutNoTourist() {
        BaseApplication.isInBackground = false
        FitbitHelper.revokeAuthorization(null)
        JPushInterface.stopPush(this.applicationContext)
        ACache.getInstance(this@TermsActivity).remove("key_cache_user_list")
        val intent = Intent()
        intent.action = "action_logout_type_no_tourist"
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun onDestroy() {
        // Dismisses the reused dialog so its window is not left attached to a destroyed activity.
        dialog?.dismiss()
        super.onDestroy()
    }

    override fun getLayoutId(): Int = R.layout.terms_activity

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, TermsActivity::class.java)
        }
    }
}
