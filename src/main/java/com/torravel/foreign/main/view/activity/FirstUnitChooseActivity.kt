/*
 * Runs the weight-unit step of first setup with the same layout as the height step. The selected
 * index starts from WeightUnits.unitType and is one-based: list position 0 is saved as 1 and
 * position 1 as 2. A row tap goes through selectUnit, which moves the highlight and asks the
 * presenter to save the unit. showUnits only fills the list and saves nothing. The Next button
 * hands off to HeightPageNavigator, which opens the height-unit screen and closes this one.
 */
package com.torravel.foreign.main.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.base.BaseActivity2 as BaseActivity
import app.locale.WeightUnits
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

class FirstUnitChooseActivity : BaseActivity(), WeightUnitView {

    /**
     * 单位偏好设置Presenter
     */
    private val presenter = WeightUnitPresenter(this)

    /**
     * 用户已选择的单位
     */
    private var selectedIndex = WeightUnits.unitType

    /**
     * 用于单位选择属性页面展示的适配器
     */
    val adapter: PersonalizeAdapter by lazy {
        PersonalizeAdapter(this, getThemeColor()) { _: UnitData, position: Int -> selectUnit(position) }
    }

    override fun initViews() {
        presenter.onAttach()
    }

    override fun buildLayout() {
        verticalLayout {
            backgroundColor = Color.WHITE

            textView {
                text = context.resources.getString(R.string.SetupDevice_selectedUnit)
                gravity = Gravity.CENTER_HORIZONTAL
                setTextLinkColor(25f, Color.BLACK)
            }.lparams { gravity = Gravity.CENTER_HORIZONTAL; topMargin = dip(80) }

            recyclerView {
                layoutManager = LinearLayoutManager(this@FirstUnitChooseActivity)
                overScrollMode = View.OVER_SCROLL_NEVER
                adapter = this@FirstUnitChooseActivity.adapter
                addItemDecoration(with(ListDividerDecoration.Builder()) {
                    setOffsetStart(dip(20))
                    setColor(context.resources.getColor(R.color.list_divider_color))
                    build()
                })
            }.lparams(matchParent, dip(200)) { topMargin = dip(40) }

            // A weighted spacer pushes the button to the bottom.
            space().lparams(matchParent, 0) { weight = 1f }
            button() {
                setBaseStyle(getThemeColor(), Color.WHITE)
                padding = 0
                text = context.resources.getString(R.string.LoginAndRegister_next)
                setOnClickListener(HeightPageNavigator(this, this@FirstUnitChooseActivity))
            }.lparams(dip(310), dip(42)) { gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM; bottomMargin = dip(130) }
        }
    }

    override fun showUnits(listData: List<UnitData>) {
        adapter.setItems(listData)
    }

    fun selectUnit(position: Int) {
        // Example: with selectedIndex 2, tapping position 1 returns here, while tapping position 0
        // highlights row 0, sets selectedIndex to 1 and saves 1.
        if (selectedIndex == position + 1) return
        // Only the tapped row keeps choose true; the cast throws if an item is not UnitData.
        adapter.items.forEachIndexed { index, any ->
            (any as UnitData).choose = index == position
        }
        adapter.notifyDataSetChanged()
        selectedIndex = position + 1
        // Saving goes through the presenter, whereas the height screen writes its preference
        // directly.
        presenter.saveWeightUnit(position + 1)
    }

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, FirstUnitChooseActivity::class.java)
        }
    }
}
