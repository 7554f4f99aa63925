/*
 * Lets the user enter a weight and, optionally, a body-fat percentage by hand, then passes both to
 * ManualInputPresenter, which can close the screen through closePage. initViews wires the fat
 * switch, builds both rulers and sets up the record button. The ruler listeners keep weightValue
 * in kilograms and fatValue as read, and the button sends whatever they hold at the moment it is
 * tapped. The weight ruler's range, default and tick count depend on the unit in WeightUnits, and
 * both rulers' defaults depend on the current user's gender; the !! calls throw if there is no
 * current user.
 */
package com.torravel.foreign.measure.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.view.View
import app.locale.WeightUnits
import app.device.manage.ManualInputPresenter
import app.device.manage.ManualInputView
import app.ui.drawable.DrawableUtils
import app.datetime.DateUtils
import app.text.Units.kgFromPounds
import app.text.Units.normalizeWeight
import app.text.Units.roundFloatTenth
import app.text.Units.stonesToKg
import app.text.Units.toStones
import com.etekcity.health.R
import com.torravel.foreign.base.activity.BaseActivity
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.system.view.widget.RulerView
import com.torravel.foreign.user.model.UserManager
import kotlinx.android.synthetic.main.activity_add_data.*

/**
 * 手动录入体重和体脂
 */
class AddDataActivity : BaseActivity(), ManualInputView {
    companion object {
        fun newIntent(context: Context): Intent {
            return Intent(context, AddDataActivity::class.java)
        }
    }

    // Both values stay 0 until a ruler listener fires (a shown ruler reports its value once laid
    // out, and on each drag).
    private var weightValue: Float = 0f
    private var fatValue: Float = 0f

    val presenter by lazy {
        ManualInputPresenter(this)
    }

    override val layoutId: Int = R.layout.activity_add_data

    override fun getActivityContext(): Context = this

    override fun closePage() {
        finish()
    }

    override fun initViews() {
        getTitleBar()!!.setCaptionText(getString(R.string.detection_manually))

        // Runs before the click listener is attached, so the switch image and the fat ruler's
        // visibility match the switch's starting selected state.
        updateFatSwitch()


        fatSwitch.setOnClickListener {
            this.fatSwitch.isSelected = !this.fatSwitch.isSelected
            updateFatSwitch()
            // Clearing the value after each toggle means that turning fat off sends 0, and turning
            // it on sends 0 until the ruler reports a value.
            this.fatValue = 0f
        }
        setupWeightRuler()

        setupFatRuler()

        recodeBtn.setOnClickListener {
            presenter.saveManualInput(weightValue, fatValue)
        }

    }

    override fun initData() {
        this.recodeBtn.background = DrawableUtils.createSolidBox(getThemeColor())
    }

    private fun setupFatRuler() {
        val currentUser = curUser.getCurrentUser()!!
        // The default fat percentage is 25 for gender 1 and 30 otherwise, inside the 5 to 70 range
        // set below.
        val value = if (currentUser.gender == 1) 25f else 30f

        this.fatRulerView.setThemeColor(getThemeColor())
        this.fatRulerView.setValueColor(getThemeColor())
        this.fatRulerView.setStartValue(5)
        this.fatRulerView.setEndValue(70)

        if (value != 0f) this.fatRulerView.setDefaultValue(value)
        this.fatRulerView.setUnit(WeightUnits.getUnitSymbol(4, context))
        this.fatRulerView.refresh()

        this.fatRulerView.setValueChangeListener(object : RulerView.OnValueChangeListener {
            override fun onValueChanged(value: Float) {
                val user = UserManager.getCurrentUser()!!
                // A user whose birthday is ten years ago or less always records 0 fat, whatever
                // the ruler shows.
                if (DateUtils.getYearsAgo(user.birthday) <= 10)
                    fatValue = 0f
                else
                    fatValue = value
            }
        })
    }

    private fun setupWeightRuler() {
        val currentUser = curUser.getCurrentUser()!!
        val weight = if (currentUser.gender == 1) 60f else 50f
        var startValue = 5
        var endValue = 180
        this.weightRulerView.setThemeColor(getThemeColor())
        this.weightRulerView.setValueColor(getThemeColor())

        if (weight != 0f)
            // In kilograms the ruler spans 5 to 180, and the default is capped at 150.
            if (WeightUnits.isKgUnit) {
                if (weight > 150f)
                    this.weightRulerView.setDefaultValue(150f)
                else
                    this.weightRulerView.setDefaultValue(weight)
            } else if (WeightUnits.isLbUnit) {
                // Pounds use the same 5 to 180 kg span converted by normalizeWeight, and the
                // default is capped at 330 on the converted scale.
                startValue = normalizeWeight(5f).toInt()
                endValue = normalizeWeight(180f).toInt()
                if (normalizeWeight(weight) > 330f)
                    this.weightRulerView.setDefaultValue(330f)
                else
                    this.weightRulerView.setDefaultValue(normalizeWeight(weight))
            } else {
                startValue = toStones(5f).toInt()
                endValue = toStones(180f).toInt()
                // Stones get 14 small divisions per unit, and the cap is 330 divided by 14,
                // rounded to a tenth, so 23.57 becomes 23.6.
                this.weightRulerView.setSmallPartitionCount(14)
                if (normalizeWeight(weight) > 330f)
                    this.weightRulerView.setDefaultValue(roundFloatTenth(330f / 14))
                else
                    this.weightRulerView.setDefaultValue(toStones(weight))
            }
        else {
            if (WeightUnits.isStUnit)
                this.weightRulerView.setSmallPartitionCount(14)
            this.weightRulerView.setDefaultValue(weight)
        }

        // The range is applied after the default and before refresh, so the ruler redraws with the
        // range, default and unit all in place.
        this.weightRulerView.setStartValue(startValue)
        this.weightRulerView.setEndValue(endValue)
        this.weightRulerView.setUnit(WeightUnits.getUnitLabel(context))
        this.weightRulerView.refresh()
        this.weightRulerView.setValueChangeListener(object : RulerView.OnValueChangeListener {
            override fun onValueChanged(value: Float) {
                // Whatever unit the ruler shows, weightValue is kept in kilograms for the
                // presenter.
                if (WeightUnits.isLbUnit)
                    weightValue = kgFromPounds(value)
                else if (WeightUnits.isKgUnit)
                    weightValue = value
                else
                    weightValue = stonesToKg(value)
            }
        })
    }

    private fun updateFatSwitch() {
        // Both bitmaps are decoded and recoloured to the theme colour on every call, even though
        // only one of them is shown.
        val openBmp = ImageUtils.replaceColorPixExceptWhite(BitmapFactory.decodeResource(resources, R.drawable.add_fat_open), getThemeColor())
        val closeBmp = ImageUtils.replaceColorPixExceptWhite(BitmapFactory.decodeResource(resources, R.drawable.add_fat_close), getThemeColor())

        // A selected switch shows the close image and reveals the fat ruler, while an unselected
        // switch hides the ruler so no fat value can be picked.
        if (this.fatSwitch.isSelected)
            this.fatSwitch.setImageBitmap(closeBmp)
        else
            this.fatSwitch.setImageBitmap(openBmp)
        this.fatRulerView.visibility = if (this.fatSwitch.isSelected) View.VISIBLE else View.GONE
    }
}
