/*
 * Runs the height-unit step of first setup: a title, a fixed-height list of unit rows and a Next
 * button, with the chosen unit saved under the "unit_height" preference. initViews asks the
 * presenter for the height units. showUnits fills the adapter and saves the current choice, so a
 * value is stored even if nothing is tapped. A row tap goes through onUnitSelected, which moves
 * the highlight and rewrites the preference. The Next button hands off to WelcomeNavigator, which
 * opens the welcome screen and closes this one.
 */
package com.torravel.foreign.main.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseActivity2 as BaseActivity
import app.prefs.PrefsManager
import app.presenter.UnitData
import app.presenter.WeightUnitPresenter
import app.presenter.WeightUnitView
import uikit.style.applyRoundStyle as setBaseStyle
import uikit.style.applyTextStyle as setTextLinkColor
import app.ui.chart.decor.ListDividerDecoration
import com.etekcity.health.R
import com.torravel.foreign.system.view.adapter.PersonalizeAdapter
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.space
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout

class FirstHeightUnitChooseActivity : BaseActivity(), WeightUnitView {

    /**
     * 偏好设置生成器（写入）
     */
    private val prefsEditor = PrefsManager.instanceOrNull().editPersistent()!!

    /**
     * 身高单位选择属性页展示的Presenter
     */
    private val presenter = WeightUnitPresenter(this)

    /**
     * 身高单位选择属性页展示的适配器
     */
    val adapter: PersonalizeAdapter by lazy {
        // Created on first use, when buildLayout attaches it to the list; the click lambda swaps
        // its arguments into the order onUnitSelected takes.
        PersonalizeAdapter(this, getThemeColor()) { data: UnitData, position: Int -> onUnitSelected(position, data) }
    }

    /**
     * Code currently saved; it starts as "inch" and is only ever set to "cm" or "inch".
     */
    private var selectedUnit = "inch"

    override fun initViews() {
        presenter.loadHeightUnits()
    }

    override fun buildLayout() {
        verticalLayout {
            backgroundColor = Color.WHITE

            textView {
                text = context.resources.getString(R.string.SetupDevice_selectedHeightUnit)
                gravity = Gravity.CENTER_HORIZONTAL
                setTextLinkColor(25f, Color.BLACK)
            }.lparams { gravity = Gravity.CENTER_HORIZONTAL; topMargin = dip(80) }

            recyclerView {
                layoutManager = LinearLayoutManager(this@FirstHeightUnitChooseActivity)
                overScrollMode = View.OVER_SCROLL_NEVER
                adapter = this@FirstHeightUnitChooseActivity.adapter
                addItemDecoration(with(ListDividerDecoration.Builder()) {
                    setOffsetStart(dip(20))
                    setColor(context.resources.getColor(R.color.list_divider_color))
                    build()
                })
            }.lparams(matchParent, dip(200)) { topMargin = dip(40) }

            // A zero-height space with weight 1 takes the leftover height, pushing the button
            // towards the bottom.
            space().lparams(matchParent, 0) { weight = 1f }
            button() {
                setBaseStyle(getThemeColor(), Color.WHITE)
                padding = 0
                text = context.resources.getString(R.string.LoginAndRegister_next)
                setOnClickListener(WelcomeNavigator(this, this@FirstHeightUnitChooseActivity))
            }.lparams(dip(310), dip(42)) { gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM; bottomMargin = dip(130) }
        }
    }

    /**
     * 用户单位选择列表点击事件
     */
    fun onUnitSelected(position: Int, unit: UnitData) {
        // Only position 0 means centimetres and every other row maps to "inch"; e.g. tapping row 1
        // while "inch" is selected returns on the next line with nothing changed.
        val code = if (position == 0) "cm" else "inch"
        if (selectedUnit == code) return
        // Leaves choose true on the tapped row only, so exactly one row is highlighted; the cast
        // throws if an item is not UnitData.
        adapter.items.forEachIndexed { index, any ->
            (any as UnitData).choose = index == position
        }
        adapter.notifyDataSetChanged()
        selectedUnit = code
        prefsEditor.putString("unit_height", code)
        prefsEditor.commit()
    }

    override fun showUnits(listData: List<UnitData>) {
        adapter.setItems(listData)
        prefsEditor.putString("unit_height", selectedUnit)
        prefsEditor.commit()
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, FirstHeightUnitChooseActivity::class.java)
        }
    }
}
