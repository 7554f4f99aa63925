/*
 * Shows an update warning asking the user to accept the terms of use and privacy policy, which
 * open in a web view screen as index 0 and 1. Agree routes by goto type. Register opens
 * registration with the email and password carried in. Sync guide saves accepted terms and opens
 * the sync guide. Main saves accepted terms and opens the main screen if a local user exists, or
 * broadcasts a logout if not. Cancel starts TouristProtocolActivity with the same goto type. A
 * local logout receiver is registered in initView and unregistered in onDestroy.
 */
package com.torravel.foreign.user.view.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.account.presenter.ProfileModel
import app.account.presenter.ProfileViewListener
import app.base.BaseActivity2
import app.cache.ACache
import app.data.repository.UserRepository
import app.data.repository.UserTermsRepository
import app.fitbit.FitbitHelper
import app.measure.db.UserTermsUploader
import app.text2.TextHelper
import app.ui.drawable.DrawableUtils
import cn.jpush.android.api.JPushInterface
import com.etekcity.health.R
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.main.view.activity.MainActivity
import com.torravel.foreign.main.view.activity.SyncMeasureGuideActivity
import org.jetbrains.anko.textColor
import kotlinx.android.synthetic.main.update_warn_activity.*

class UpdateWarnActivity : BaseActivity2(), View.OnClickListener, ProfileModel{
    // Stay empty unless the intent has key_email; only the credential overload of newIntent sets
    // them.
    private var email: String = ""
    private var password: String = ""
    private var gotoType = -1
    private val userManager: UserRepository by lazy {
        UserRepository()
    }
    //退出登录监听
    private var logoutReceiver: BroadcastReceiver? = null
    private var localBroadcastManager: LocalBroadcastManager? = null

    private val presenter: ProfileViewListener by lazy {
        ProfileViewListener()
    }

    // Does the same cleanup as TouristProtocolActivity's logout helpers but sends the plain logout
    // action with need_show_stop_server false. This screen's receiver is registered for that
    // action, so it also gets it.
    private fun logoutAndReset() {
        BaseApplication.isInBackground = false
        FitbitHelper.revokeAuthorization(null)
        JPushInterface.stopPush(applicationContext)
        ACache.getInstance(this).remove("key_cache_user_list")
        val intent = Intent()
        intent.also {
            it.action = "kit_new_action_user_logout"
            it.putExtra("need_show_stop_server", false)
            LocalBroadcastManager.getInstance(this).sendBroadcast(it)
        }
    }

    private fun bindClicks() {
        cancelBtn.setOnClickListener(this)
        agreeBtn.setOnClickListener(this)
        terms_of_use.setOnClickListener(this)
        privacy_policy.setOnClickListener(this)
    }

    override fun initTitleBar() {
        // The title bar's back action just finishes this screen.
        getTitleBar()!!.setBackClickAction { finish() }
    }

    override fun initView() {
        //格式化字符串
        warmTitleTv.text =
            TextHelper.formatTwoResources(this, R.string.app_update, R.string.app_name)
        warmContentTv.text = TextHelper.formatWithArgs(
            this, R.string.update_warn_case,
            resources.getString(R.string.app_name),
            resources.getString(R.string.app_name),
            resources.getString(R.string.app_name),
            resources.getString(R.string.app_name),
            resources.getString(R.string.app_name), resources.getString(R.string.app_name)
        )

        // The receiver belongs to the application. It is registered for the plain logout action
        // and for both actions sent by TouristProtocolActivity, so a logout is handled while this
        // screen exists.
        // registered as a receiver of this screen's own, so its onDestroy leaves the main screen's registration
        val appReceiver = (applicationContext as? BaseApplication)!!.logoutReceiver
        logoutReceiver = object : BroadcastReceiver() { override fun onReceive(c: Context?, i: Intent?) = appReceiver.onReceive(c, i) }
        // Uses the application context so onDestroy unregisters through the same manager instance
        // it keeps here.
        localBroadcastManager = LocalBroadcastManager.getInstance(applicationContext)
        val intentFilter = IntentFilter()
        intentFilter.addAction("kit_new_action_user_logout")
        intentFilter.addAction("action_logout_type_no_tourist")
        intentFilter.addAction("action_logout_type_has_tourist")
        localBroadcastManager!!.registerReceiver(logoutReceiver!!, intentFilter)

        initTitleBar()

        intent?.also {
            // The password is read only when the email extra is present; the credential overload
            // always puts both.
            if (it.hasExtra("key_email")) {
                email = it.getStringExtra("key_email")
                password = it.getStringExtra("key_password")
            }
            // -1 when missing; no agree branch matches it, so agree then does nothing.
            gotoType = it.getIntExtra(GOTO_TYPE, -1)
        }
        // Hands this activity, as the ProfileModel, to the lazily created presenter once per
        // initView.
        presenter.select(this)
        bindClicks()
    }

    override fun applyStyle() {
        super.applyStyle()
        // Cancel gets a translucent white box with an 80 corner radius; agree gets a solid box in
        // the theme color.
        cancelBtn.background = DrawableUtils.createCustomRadiusBox(
            resources.getColor(R.color.white_alpha_20),
            80f
        )
        agreeBtn.background = DrawableUtils.createSolidBox(themeColor())
        terms_of_use.textColor = themeColor()
        privacy_policy.textColor = themeColor()
    }

    override fun onClick(view: View?) {
        view?.let {
            when (it.id) {
                R.id.cancelBtn -> {
                    // This screen is not finished, so it stays under TouristProtocolActivity,
                    // which receives the same goto type.
                    startActivityForResult2(TouristProtocolActivity.newIntent(this, gotoType))
                }
                R.id.agreeBtn -> {
                    if (gotoType == typeRegister) {//还得去注册
                        // Passes the stored email and password on, plus true and 1; neither branch
                        // here saves terms.
                        startActivity(
                            RegisterActivity.newIntent(
                                this, email, password, true, 1
                            )
                        )
                    } else if (gotoType == typeSyncGuide) {//去引导页
                        val localUser = userManager.findMainUser()
                        // Saves accepted terms for the main user and queues the upload before
                        // opening the guide.
                        UserTermsRepository.saveTerms(localUser.userId, true, 0)
                        UserTermsUploader.uploadUserTerms()
                        startActivity(SyncMeasureGuideActivity.createIntent(this))
                    } else if (gotoType == typeMain) {//去主界面
                        // Without a local user no terms are saved and the user is logged out
                        // instead.
                        if (userManager.hasLocalUser()) {
                            val localUser = userManager.findMainUser()
                            localUser?.let {
                                UserTermsRepository.saveTerms(localUser.userId, true, 0)
                                UserTermsUploader.uploadUserTerms()
                            }
                            startActivity(
                                MainActivity.createIntent(this).putExtra(
                                    "key_is_login", false
                                )
                            )
                            // Only this agree branch finishes the screen; the register and
                            // sync-guide branches leave it on the back stack.
                            finish()
                        } else {//先退出登录
                            logoutAndReset()
                        }

                    }
                }
                // The web view screen is picked by index: 0 here, 1 for the privacy policy.
                R.id.terms_of_use -> startActivity(SingleWebViewActivity.createIntent(this, 0))
                R.id.privacy_policy -> startActivity(SingleWebViewActivity.createIntent(this, 1))
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.update_warn_activity
    }

    override fun onDestroy() {
        super.onDestroy()
        logoutReceiver?.also {
            // Uses the manager kept in initView, so the same receiver object is removed from the
            // same instance.
            localBroadcastManager!!.unregisterReceiver(it)
        }
    }


    companion object {
        /**
         * TouristProtocolActivity also uses this key and these three values (0 register, 1 sync
         * guide, 2 main).
         */
        val GOTO_TYPE = "goto_type"
        val typeRegister = 0
        val typeSyncGuide = 1
        val typeMain = 2

        @JvmStatic
        fun newIntent(
            context: Context,
            email: String,
            password: String,
            type: Int
        ): Intent {
            // The credential overload; these extras fill email and password in initView.
            return Intent(context, UpdateWarnActivity::class.java)
                .putExtra("key_email", email)
                .putExtra("key_password", password)
                .putExtra(GOTO_TYPE, type)
        }

        @JvmStatic
        fun newIntent(
            context: Context,
            type: Int
        ): Intent {
            // Without credentials, email and password stay empty, which matters only if the
            // register branch is later taken.
            return Intent(context, UpdateWarnActivity::class.java)
                .putExtra(GOTO_TYPE, type)
        }
    }

}
