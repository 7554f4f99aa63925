/*
 * Collects gender, birthday and height for the second step of account retrieval and moves on to
 * the third step once they are saved. Tapping a row or field either toggles the gender icons or
 * opens a picker dialog; the birthday and height pickers write their results back into the views
 * and into the height field. Submitting first checks that birthday and height are filled in. It
 * then writes all three values to persistent preferences and sends them through ReportPresenter.
 * The presenter's onDataSaved callback opens RetrieveStepThirdActivity.
 */
package com.torravel.foreign.retrieve.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View

import app.base.BaseActivity2 as BaseActivity
import app.datetime.DateUtils
import app.text.Units
import app.prefs.PrefsManager
import app.log.DebugLog
import app.toast.ToastUtil
import app.ui.drawable.DrawableUtils
import app.ui.report.NameValuePair
import app.ui.report.ReportPresenter
import app.ui.report.ReportView

import com.etekcity.health.R
import com.torravel.foreign.other.widget.datapicker.DatePickerDialog
import com.torravel.foreign.other.widget.datapicker.HeightPickerDialog

import kotlinx.android.synthetic.main.retrieve_step2_activity.*

class RetrieveStepSecondActivity : BaseActivity(), View.OnClickListener, ReportView {


    // Each dialog is built on the first tap of its field and reused afterwards, so settings
    // applied to the builder later have no effect on it.
    private var birthdayDialog: Dialog? = null
    private var heightDialog: Dialog? = null


    /**
     * 生日的弹窗
     * */
    private var birthdayPickerBuilder=DatePickerDialog.DatePickerDialogBuilder()
    /**
     * 身高的弹窗
     * */
    private val heightPickerBuilder = HeightPickerDialog.HeightPickerDialogBuilder()


    private val presenter: ReportPresenter = ReportPresenter(this)
    private val spHelper = PrefsManager.instanceOrNull()
    // Height in centimetres as a string. It stays empty until the height picker reports a value,
    // and while it is empty submission is blocked.
    private var height=""

    override fun getLayoutId(): Int = R.layout.retrieve_step2_activity

    override fun setupViews() {

        getTitleBar()!!.setTitle(getString(R.string.retrieve_account_title) + getString(R.string.retrieve_account_step_second))

        step2_manLay.setOnClickListener(this)
        step2_womanLay.setOnClickListener(this)
        birthday_tv.setOnClickListener(this)
        heightEt.setOnClickListener(this)
        retrieve_step2_btn.setOnClickListener(this)

        birthdayPickerBuilder.setListener { date ->
                birthday_tv.text=DateUtils.formatDate(date)
        }

        // A first value above 11 is taken as centimetres and any lower one as feet plus inches.
        // For example 170 shows "170cm" and stores "170", while 5 and 10 show 5'10" and store the
        // converted centimetres truncated to an integer.
        heightPickerBuilder.setListener { cmOrFeet, inchOrInches  ->
            if (cmOrFeet > 11) {
                heightEt.text = cmOrFeet.toString() + "cm"
                setHeight(cmOrFeet.toString())
            } else {
                heightEt.text = cmOrFeet.toString() + "'" +  inchOrInches.toString() + "\""
                setHeight(Units.feetInchesToCm(cmOrFeet, inchOrInches).toInt().toString())
            }
        }


        //默认男性
       setSexSelected(true)


    }

    override fun setupButtonBackground() {
        retrieve_step2_btn.background = DrawableUtils.createSolidBox(themeColor())

    }

    override fun getActivityContext(): Context {
       return context
    }



    /**
     * 设置性别选择
     * */
    fun setSexSelected(isMale: Boolean) {
        // The icons' isSelected state is what submission reads to decide the gender, so the text
        // colours only mirror it.
        if (isMale) {
            step2_man_tv.setTextColor(resources.getColor(R.color.sex_blue_man))
            step2_woman_tv.setTextColor(resources.getColor(R.color.color_gray_999999))
            step2_man_iv.isSelected = true
            step2_woman_iv.isSelected = false
        } else {
            step2_man_tv.setTextColor(resources.getColor(R.color.color_gray_999999))
            step2_woman_tv.setTextColor(resources.getColor(R.color.sex_blue_woman))
            step2_man_iv.isSelected = false
            step2_woman_iv.isSelected = true
        }

    }


    /**
     * 设置选择的身高 cm
     * */
    fun setHeight(height: String) {
        this.height = height
    }


    override fun onBackPressed() {
        super.onBackPressed()

    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.step2_manLay -> setSexSelected(true)
            R.id.step2_womanLay -> setSexSelected(false)
            R.id.birthday_tv -> {

                if (birthdayDialog == null) {
                    birthdayPickerBuilder.setContext(this)
                    birthdayPickerBuilder.setTheme(themeColor())
                    birthdayDialog = birthdayPickerBuilder.create()
                }
                birthdayDialog!!.show()
            }
            R.id.heightEt -> {
                // The unit is read on every tap, with "inch" as the fallback, but it reaches the
                // builder only when the dialog is first created. A unit change after that does not
                // alter the open dialog.
                var unit = spHelper.getString("unit_height", "inch", true)
                if (heightDialog == null) {
                    heightPickerBuilder.setUnit(unit)
                    heightPickerBuilder.setTheme(themeColor())
                    heightPickerBuilder.setContext(this)
                    heightDialog = heightPickerBuilder.create()
                }
                heightDialog!!.show()
            }
            R.id.retrieve_step2_btn -> {
                val str_birthday = birthday_tv.text.toString()
                //是否是男性 1是
                val str_sex = if (step2_man_iv.isSelected) "1" else "0"

                // The birthday is checked before the height, so only one toast appears. Either
                // failure returns before anything is saved or sent.
                if (TextUtils.isEmpty(str_birthday)) {
                    ToastUtil.showToast(getActivityContext(), getString(R.string.RegisterViewController_birthdayIsEmpty))
                    return
                }
                if (TextUtils.isEmpty(height)) {
                    ToastUtil.showToast(getActivityContext(), getString(R.string.RegisterViewController_heightIsEmpty))
                    return
                }

                var list = listOf<NameValuePair>(NameValuePair("gender", str_sex)
                        ,NameValuePair("birthday",str_birthday)
                        , NameValuePair("height", height))


                // The preferences are written before the request is made, so they hold the entered
                // values even if the report never completes.
                spHelper.editPersistent().putString("KEY_USER_GENDER", str_sex).putString("KEY_USER_BIRTHDAY", str_birthday).putString("KEY_USER_HEIGHT", height).apply()
                // This step reports under code 1, while the weight step uses 2.
                presenter.requestReportData(1, list)

            }
            else -> DebugLog.logDebug("StepSecond", "null")
        }
    }

    // Called through ReportView when the report is saved. This activity stays on the back stack
    // underneath the next step.
    override fun onDataSaved() {
        startActivity(RetrieveStepThirdActivity.newIntent(this))
    }

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, RetrieveStepSecondActivity::class.java)
        }
    }
}
