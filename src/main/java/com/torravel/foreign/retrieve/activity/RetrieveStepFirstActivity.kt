/*
 * First step of account retrieval. The screen fills the email field from the launching intent,
 * requires both email and account name, and sends them through ReportPresenter as request 0. When
 * the ReportView callback onDataSaved fires, it stores both values in persistent preferences and
 * opens the second step. userEmail carries the email from the click handler to that callback.
 */
package com.torravel.foreign.retrieve.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.Button
import app.prefs.PrefsManager
import app.ui.report.NameValuePair
import app.ui.report.ReportPresenter
import app.ui.report.ReportView
import app.ui.drawable.DrawableUtils.createSolidBox
import app.toast.ToastUtil.showToast
import app.base.BaseActivity2 as BaseActivity
import com.etekcity.health.R
import com.torravel.foreign.other.widget.edittext.EditTextWithClear

class RetrieveStepFirstActivity : BaseActivity(), ReportView {
    override fun getActivityContext(): Context = context
    override fun getLayoutId(): Int = R.layout.retrieve_step1_activity
    var userEmail: String = ""
    val presenter = ReportPresenter(this)
    override fun initData() {
        getTitleBar()!!.setTitle(getString(R.string.retrieve_account_title) + getString(R.string.retrieve_account_step_first))
        // The extra is assigned to a non-null String, so the activity expects to be launched with
        // key_user_email set, as createIntent does; a missing extra throws here.
        userEmail = intent.getStringExtra("key_user_email")
        findViewById<EditTextWithClear>(R.id.loginEmailAddressEt).setText(userEmail)
        findViewById<Button>(R.id.retrieve_step1_btn).setOnClickListener {
            val userNameStr = findViewById<EditTextWithClear>(R.id.loginEmailAddressEt).text.toString()
            val accountNameStr = findViewById<EditTextWithClear>(R.id.loginUserName).text.toString()

            // Email is checked before account name, so with both empty only the email prompt
            // shows.
            if (TextUtils.isEmpty(userNameStr)) {
                showToast(activityContext, getString(R.string.feedBack_email_address_prompt))
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(accountNameStr)) {
                showToast(activityContext, getString(R.string.RegisterViewController_usernameIsEmpty))
                return@setOnClickListener
            }
            // Snapshot of the submitted email for onDataSaved; the account name, by contrast, is
            // read again from its field at save time.
            userEmail = userNameStr
            presenter.requestReportData(0, listOf(NameValuePair("email", userNameStr),NameValuePair("account_name",accountNameStr)))
        }

    }

    override fun applyThemeColors() {
        findViewById<Button>(R.id.retrieve_step1_btn).background = createSolidBox(themeColor())
    }

    override fun onDataSaved() {
        PrefsManager.instanceOrNull().apply {
            editPersistent().putString("key_user_email", userEmail).putString("key_user_name",findViewById<EditTextWithClear>(R.id.loginUserName).text.toString()).apply()
        }

        startActivity(RetrieveStepSecondActivity.newIntent(activityContext))
    }

    companion object {
        /**
         * Puts the email under key_user_email, the key initData reads.
         */
        @JvmStatic
        fun createIntent(context: Context, userName: String): Intent =
                Intent(context, RetrieveStepFirstActivity::class.java).putExtra("key_user_email", userName)
    }
}
