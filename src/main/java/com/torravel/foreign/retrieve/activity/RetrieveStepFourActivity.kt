/*
 * Final step of account retrieval: the user types a new password twice, and eye icons switch each
 * field between masked and plain text. On submit the fields are checked in order for emptiness,
 * equality and TextHelper's password rule. Each failure shows a toast and stops, and a passing
 * password goes through ReportPresenter as request 3. The ReportView callback onDataSaved then
 * overwrites KEY_ACCOUNT_PSD in persistent preferences with an empty string and opens
 * LoginActivity.
 */
package com.torravel.foreign.retrieve.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import app.text2.TextHelper
import app.prefs.PrefsManager
import app.ui.report.NameValuePair
import app.ui.report.ReportPresenter
import app.ui.report.ReportView
import app.ui.drawable.DrawableUtils.createSolidBox
import app.toast.ToastUtil.showToast
import app.base.BaseActivity2 as BaseActivity
import com.etekcity.health.R
import com.torravel.foreign.other.widget.edittext.PasswordToggle.togglePassword
import com.torravel.foreign.user.view.activity.LoginActivity

class RetrieveStepFourActivity : BaseActivity(), View.OnClickListener,ReportView {
    override fun getActivityContext(): Context = context
    override fun getLayoutId(): Int = R.layout.retrieve_step4_activity
    private val presenter = ReportPresenter(this)
    override fun initData() {
        // Both fields start masked, with their eye icons deselected and showing the invisible
        // drawable, so icon state and text masking agree before any toggle.
        findViewById<ImageView>(R.id.password_style).isSelected = false
        findViewById<ImageView>(R.id.password_style).setImageResource(R.drawable.password_invisible)
        findViewById<EditText>(R.id.passwordEt).transformationMethod = PasswordTransformationMethod.getInstance()
        findViewById<ImageView>(R.id.password_style_sure).isSelected = false
        findViewById<ImageView>(R.id.password_style_sure).setImageResource(R.drawable.password_invisible)
        findViewById<EditText>(R.id.confirmPasswordEt).transformationMethod = PasswordTransformationMethod.getInstance()

        getTitleBar()!!.setTitle(getString(R.string.retrieve_account_title) + getString(R.string.retrieve_account_step_fourth))

        // The activity itself listens to the button and both eye icons; onClick routes by view id.
        findViewById<Button>(R.id.retrieve_step4_btn).setOnClickListener(this@RetrieveStepFourActivity)
        findViewById<ImageView>(R.id.password_style).setOnClickListener(this@RetrieveStepFourActivity)
        findViewById<ImageView>(R.id.password_style_sure).setOnClickListener(this@RetrieveStepFourActivity)
    }

    override fun applyThemeColors() {
        findViewById<Button>(R.id.retrieve_step4_btn).background = createSolidBox(themeColor())
    }

    override fun onClick(v: View?) {
        // v is nullable, so a null view matches no branch and does nothing.
        when (v?.id) {
            R.id.password_style -> togglePassword(findViewById<ImageView>(R.id.password_style), findViewById<EditText>(R.id.passwordEt))
            R.id.password_style_sure -> togglePassword(findViewById<ImageView>(R.id.password_style_sure), findViewById<EditText>(R.id.confirmPasswordEt))
            R.id.retrieve_step4_btn -> {
                val passwordStr = findViewById<EditText>(R.id.passwordEt).text.toString()
                val confirmPasswordStr = findViewById<EditText>(R.id.confirmPasswordEt).text.toString()
                if (TextUtils.isEmpty(passwordStr)) {
                    showToast(activityContext, getString(R.string.RegisterViewController_passwordIsEmpty))
                    return
                }
                if (TextUtils.isEmpty(confirmPasswordStr)) {
                    showToast(activityContext, getString(R.string.RegisterViewController_confirmPasswordIsEmpty))
                    return
                }
                // The comparison is exact, so "abc1" and "abc1 " count as a mismatch.
                if (passwordStr != confirmPasswordStr) {
                    showToast(activityContext, getString(R.string.RegisterViewController_passwordIsSame))
                    return
                }
                // The rule check runs only after the two entries match, so a mismatch toast takes
                // priority over a weak-password toast.
                if (!TextHelper.isValidPassword(passwordStr)) {
                    showToast(activityContext, getString(R.string.register_password))
                    return
                }
                presenter.requestReportData(3, listOf(NameValuePair("password",passwordStr)))
            }

        }
    }

    override fun onDataSaved() {
        PrefsManager.instanceOrNull().apply {
            editPersistent().apply {
                // Clears the stored password by writing an empty string rather than removing the
                // key.
                putString("KEY_ACCOUNT_PSD","")
                apply()
            }
        }
        // LoginActivity is started with no extras, and this activity is not finished here.
        startActivity(Intent(this, LoginActivity::class.java))
    }

    companion object {
        /**
         * Adds no extras, and the screen reads nothing from its intent.
         */
        fun createIntent(context: Context): Intent = Intent(context, RetrieveStepFourActivity::class.java)
    }
}
