/*
 * Shows a terms screen where the user must tick an agreement row before the confirm button works.
 * On confirm, the result depends on the goto type that newIntent stores under UpdateWarnActivity's
 * extra key. The register type opens registration when no account user exists, and otherwise the
 * main screen. The sync-guide and main types save and upload a terms record with false for the
 * main user, then send one of two local logout broadcasts, picked by whether an account user
 * exists. Every confirm then finishes the screen.
 */
package com.torravel.foreign.user.view.activity

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.base.BaseActivity2
import app.cache.ACache
import app.data.repository.UserRepository
import app.data.repository.UserTermsRepository
import app.fitbit.FitbitHelper
import app.measure.db.UserTermsUploader
import app.ui.drawable.DrawableUtils
import cn.jpush.android.api.JPushInterface
import com.etekcity.health.R
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.main.view.activity.MainActivity
import kotlinx.android.synthetic.main.activity_tourist_protocol.*

class TouristProtocolActivity : BaseActivity2(), View.OnClickListener {
    // Stays -1 when the extra is missing; then no confirm branch matches and confirm only finishes
    // the screen.
    private var gotoType = -1

    private val userManager: UserRepository by lazy {
        UserRepository()
    }

    override fun initView() {
        super.initView()
        // The button starts disabled, so confirm can only be reached after the agreement row has
        // been ticked at least once.
        gotoType = intent.getIntExtra(UpdateWarnActivity.GOTO_TYPE, -1)
        confirmBtn.isEnabled = false
        titleBar?.backBtn?.setImageResource(R.drawable.icon_back_x)
        agreedLLy.setOnClickListener(this)
        confirmBtn.setOnClickListener(this)
    }

    override fun applyStyle() {
        super.applyStyle()
        confirmBtn.background = DrawableUtils.createSolidBox(themeColor())
        // 0.4 is the dimmed look of the disabled button; onClick switches alpha between 0.4 and 1
        // in step with isEnabled.
        confirmBtn.alpha = 0.4f
    }


    override fun onClick(v: View) {
        when (v.id) {
            R.id.agreedLLy -> {
                // The row's selected flag is the checkbox state; each tap flips it, and the icon
                // and button state follow the new value.
                agreedLLy.isSelected = !agreedLLy.isSelected
                if (agreedLLy.isSelected) {
                    val drawTemp = DrawableUtils.loadTintedDrawable(this, themeColor(), R.drawable.add_baby_agreed)
                    agreedIv.setImageDrawable(drawTemp)
                    confirmBtn.isEnabled = true
                    confirmBtn.alpha = 1f
                } else {
                    agreedIv.setImageResource(R.drawable.add_baby_no_agreed)
                    confirmBtn.isEnabled = false
                    confirmBtn.alpha = 0.4f
                }
            }

            R.id.confirmBtn -> {
                if (gotoType == UpdateWarnActivity.typeRegister) {//去注册
                    // An existing account user skips registration and goes to the main screen with
                    // the task cleared.
                    val accountUser = userManager.findAccountUser()
                    if (accountUser == null) {
                        val intent = RegisterActivity.newUserModelIntent(
                            this,
                            false,
                            1
                        )
                        startActivityForResult2(intent)
                    } else {
                        startMainActivity()
                    }
                } else if (gotoType == UpdateWarnActivity.typeSyncGuide || gotoType == UpdateWarnActivity.typeMain) {//去同步和主界面
                    val localUser = userManager.findMainUser()
                    localUser?.let {
                        // UpdateWarnActivity's agree path makes the same call with true; here
                        // false is saved, and only when a main user exists.
                        UserTermsRepository.saveTerms(localUser.userId, false, 0)
                        UserTermsUploader.uploadUserTerms()
                    }
                    // The account user picks the broadcast action: none sends the no-tourist
                    // action, otherwise the has-tourist action. UpdateWarnActivity's receiver
                    // listens for both.
                    val accountUser = userManager.findAccountUser()
                    if (accountUser == null) {
                        logoutWithoutTourist()
                    } else {
                        logoutWithTourist()
                    }
                }
                // Runs for every confirm branch, including a goto type that matched nothing.
                this.finish()
            }

        }

    }

    // Does the same cleanup as logoutWithoutTourist: clears the background flag, revokes Fitbit,
    // stops push and drops the cached user list. Only the broadcast action differs.
    private fun logoutWithTourist() {
        BaseApplication.isInBackground = false
        FitbitHelper.revokeAuthorization(null)
        JPushInterface.stopPush(applicationContext)
        ACache.getInstance(this).remove("key_cache_user_list")
        //发送广播
        val intent = Intent()
        intent.action = "action_logout_type_has_tourist"
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    private fun logoutWithoutTourist() {
        BaseApplication.isInBackground = false
        FitbitHelper.revokeAuthorization(null)
        JPushInterface.stopPush(applicationContext)
        ACache.getInstance(this).remove("key_cache_user_list")
        val intent = Intent()
        intent.action = "action_logout_type_no_tourist"
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_tourist_protocol
    }

    private fun startMainActivity() {
        // NEW_TASK with CLEAR_TASK removes the existing back stack, so the main screen becomes the
        // only activity in the task.
        val intent = MainActivity.createLoginIntent(this, true)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivityForResult2(intent)
    }

    companion object {
        @JvmStatic
        fun newIntent(context: Context, type: Int): Intent {
            return Intent(context, TouristProtocolActivity::class.java).putExtra(
                UpdateWarnActivity.GOTO_TYPE,
                type
            )
        }

    }

}
