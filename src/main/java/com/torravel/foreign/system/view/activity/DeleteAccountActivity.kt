/*
 * Lets the user delete their account after a confirmation dialog. The delete button opens a
 * MessageDialog, and confirming it calls FeedBackSubmitPresenter.submitFeedback. The presenter
 * calls back into this activity through the FeedBackSubmitView methods, getActivityContext and
 * onSubmitSuccess. On success, onSubmitSuccess clears stored login data and then signs out through
 * logout, which ends in a local logout broadcast.
 */
package com.torravel.foreign.system.view.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.db.DbManager
import app.cache.ACache
import app.prefs.PrefsManager
import app.presenter.FeedBackSubmitPresenter
import app.presenter.FeedBackSubmitView
import uikit.style.createSolidBox
import cn.jpush.android.api.JPushInterface
import com.etekcity.health.R
import com.torravel.foreign.base.activity.BaseActivity
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.MessageDialog
import kotlinx.android.synthetic.main.delete_account_activity.delete_account

class DeleteAccountActivity : BaseActivity(), View.OnClickListener,
    FeedBackSubmitView {

    /**
     * Created lazily with this activity as its view, so the presenter exists only once the user
     * confirms deletion.
     */
    private val presenter: FeedBackSubmitPresenter by lazy {
        FeedBackSubmitPresenter(this)
    }

    override fun getActivityContext(): Context {
        return this
    }

    override val layoutId: Int get() = R.layout.delete_account_activity


    override fun initViews() {
        super.initViews()
        initTitleBar()
    }

    /**
     * Holds the confirmation dialog so it is built on the first tap and reused on later taps.
     */
    private var confirmDialog: Dialog?=null

    private fun initTitleBar() {
        getTitleBar()?.apply {
            titleTv.text = this@DeleteAccountActivity.resources.getString(R.string.SystemViewController_delete_account)
            setLeftClickAction {
                finish()
            }
        }

        // The click listener is attached here, so this button works only after initViews has run
        // initTitleBar.
        delete_account.setOnClickListener(this)
    }

    override fun initData() {
        super.initData()
        delete_account.apply {
            background = Color.RED.createSolidBox()
        }
    }

    override fun onSubmitSuccess() {
        // Blanks the remembered password and account, turns off the remember-password flag and
        // sets delete_account; commit writes synchronously before the cache is cleared.
        PrefsManager.instanceOrNull().editPersistent()
            .putBoolean("KEY_REMIND_PSD", false).putString("KEY_ACCOUNT_PSD", "").putString("login_account", "")
            .putBoolean("delete_account", true)
            .commit()
        DbManager.clearCache()
        logout()
    }

    /**
     * 注销登录
     */
    private fun logout() {
        JPushInterface.stopPush(applicationContext)
        ACache.getInstance(this).remove("key_cache_user_list")
        var intent = Intent("kit_new_action_user_logout")

        // Only receivers registered with LocalBroadcastManager in this process for this action are
        // told about the logout.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.delete_account -> {
                if (null == confirmDialog){
                    confirmDialog = MessageDialog.MessageDialogBuilder().apply {
                        setMessageRes(R.string.delete_account_warn_again)
                        setLabelResIds(R.string.cancel, R.string.MyDeviceViewController_delete)
                        setContext(activityContext)
                        setListener(object: BaseDialog.OnButtonClickListener{
                            override fun onButtonClick(which: Int) {
                                // Only the button at index 1 submits the deletion; any other index
                                // simply leaves the dialog's own handling in place.
                                if (which == 1){
                                    presenter.submitFeedback()
                                }
                            }
                        })
                    }.create()
                }
                confirmDialog?.let {
                    // Returning while the dialog is already showing stops repeated taps from
                    // opening it a second time.
                    if (it.isShowing) {
                        return
                    }

                    it.show()
                }
            }
        }
    }

    companion object NAVIGATOR{
        fun createIntent(context: Context): Intent {
            return Intent(context, DeleteAccountActivity::class.java)
        }
    }

}
