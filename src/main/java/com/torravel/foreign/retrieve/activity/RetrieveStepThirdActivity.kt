/*
 * Lets the user pick a weight on a ruler shown in kilograms, pounds or stones, according to
 * WeightUnits, and keeps the chosen value in kilograms. setupViews configures the ruler's default,
 * scale and unit label, then registers a listener that converts each ruler value back to kg.
 * Tapping the button stores that kg value in persistent preferences and sends it through
 * ReportPresenter under code 2. When the presenter calls onDataSaved, the fourth step opens.
 */
package com.torravel.foreign.retrieve.activity

import android.content.Context
import android.content.Intent
import android.view.View

import app.base.BaseActivity2 as BaseActivity
import app.log.DebugLog
import app.locale.WeightUnits
import app.prefs.PrefsManager
import app.text.Units
import app.ui.drawable.DrawableUtils
import app.ui.report.NameValuePair
import app.ui.report.ReportPresenter
import app.ui.report.ReportView

import com.etekcity.health.R
import com.torravel.foreign.system.view.widget.RulerView

import kotlinx.android.synthetic.main.retrieve_step3_activity.*

class RetrieveStepThirdActivity : BaseActivity(), View.OnClickListener, ReportView {

    private var weight = 0f
    private val presenter = ReportPresenter(this)
    // Default weight in kilograms, shown on the ruler before any change.
    private val defaultWeight = 60f

    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, RetrieveStepThirdActivity::class.java)
        }
    }

    override fun getLayoutId(): Int = R.layout.retrieve_step3_activity

    override fun setupViews() {
        getTitleBar()!!.setTitle(getString(R.string.retrieve_account_title) + getString(R.string.retrieve_account_step_third))

        rulerView.setThemeColor(themeColor())
        rulerView.valueColor = themeColor()
        // The ruler's default is capped per unit: 150 in kg, 330 in pounds, or 330 divided by 14
        // in stones. The limit is applied to Units.normalizeWeight of the default in both non-kg
        // units.
        if (defaultWeight != 0f) {
            if (WeightUnits.isKgUnit) {
                if (defaultWeight > 150) {
                    rulerView.defaultValue = 150f
                } else
                    rulerView.defaultValue = defaultWeight
            } else if (WeightUnits.isLbUnit) {
                if (Units.normalizeWeight(defaultWeight) > 330) {
                    rulerView!!.defaultValue = 330f
                } else {
                    rulerView!!.defaultValue = Units.normalizeWeight(defaultWeight)
                }
            } else {
                // Stones get 14 small partitions per whole unit, matching the 14 pounds in a
                // stone.
                rulerView.smallPartitionCount = 14
                if (Units.normalizeWeight(defaultWeight) > 330) {
                    rulerView!!.defaultValue = Units.roundFloatTenth(330f / 14)
                } else {
                    rulerView!!.defaultValue = Units.toStones(defaultWeight)
                }
            }

        } else {
            if (WeightUnits.isStUnit) {
                rulerView.smallPartitionCount = 14
            }
            rulerView!!.defaultValue = defaultWeight
        }

        rulerView!!.unit = WeightUnits.getUnitLabel(context)
        rulerView!!.refresh()
        // Converts the ruler value back to kg, so weight is always kilograms whatever unit is
        // shown. It holds the default weight until this listener fires.
        weight = defaultWeight
        // Pounds are checked before kilograms, and any other unit is treated as stones.
        rulerView!!.setValueChangeListener {
            run {
                if (WeightUnits.isLbUnit) {
                    weight = Units.kgFromPounds(it)
                } else if (WeightUnits.isKgUnit) {
                    weight = it
                } else {
                    weight = Units.stonesToKg(it)
                }
            }
        }
        retrieve_step3_btn.setOnClickListener(this)
    }

    override fun setupButtonBackground() {
        retrieve_step3_btn.background = DrawableUtils.createSolidBox(themeColor())
    }

    override fun getActivityContext(): Context {
        return context
    }

    override fun onClick(v: View?) {
        when (v?.id) {
        R.id.retrieve_step3_btn -> {
            val spHelper = PrefsManager.instanceOrNull()
            // The weight is stored as the float's text, for example "60.0" when the ruler was
            // never moved.
            spHelper.editPersistent().putString("KEY_USER_WEIGHT", "" + weight).apply()



            // Only the weight is sent for this step, as a string under code 2.
            presenter.requestReportData(2, listOf(NameValuePair("weight",weight.toString())))

        }
            else -> DebugLog.logDebug("StepSecond", "null")
        }
    }

    // Called through ReportView after the report is saved, and opens step four.
    override fun onDataSaved() {
        startActivity(RetrieveStepFourActivity.createIntent(this))
    }


}
