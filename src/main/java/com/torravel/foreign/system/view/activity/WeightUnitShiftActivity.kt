/*
 * Lists the weight units under a themed title bar and saves the one the user picks. The presenter
 * is attached in initViews and pushes the unit list back through showUnits into the adapter. A tap
 * on a row calls selectUnit, which marks only that row as chosen, refreshes the list and asks the
 * presenter to save the unit, then opens WeightChangePromptActivity.
 */
package com.torravel.foreign.system.view.activity

import com.torravel.foreign.titlebar.titleBar
import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.etekcity.health.R
import com.torravel.foreign.system.view.adapter.PersonalizeAdapter
import app.presenter.UnitData
import app.presenter.WeightUnitPresenter
import app.presenter.WeightUnitView
import app.ui.chart.decor.ListDividerDecoration
import app.locale.WeightUnits
import app.base.ClickListenerAdapter
import app.base.FinishOnClick
import app.base.MvpActivity
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

/**
 * 体重单位切换
 */
class WeightUnitShiftActivity : MvpActivity<WeightUnitPresenter, WeightUnitView>(), WeightUnitView {
    private val presenter = WeightUnitPresenter(this)

    /**
     * Holds the unit as a 1-based number while adapter positions are 0-based; starts from
     * WeightUnits.unitType.
     */
    private var unitIndex = WeightUnits.unitType

    private val adapter: PersonalizeAdapter by lazy {
        // The prompt screen opens on every tap, even when the tapped unit was already selected and
        // nothing was saved.
        PersonalizeAdapter(this, getThemeColor()) { _, index ->
            selectUnit(index)
            startActivity(WeightChangePromptActivity.createIntent(getActivityContext()))
        }
    }

    override fun initViews() {
        presenter.onAttach()
    }

    override fun initLayout() {
        verticalLayout {
            backgroundColor = Color.WHITE
            titleBar {
                setCaptionText(context.resources.getString(R.string.personalize_unit_switch))
            }.apply {
                id = R.id.titleBar

                applyThemeColor(getThemeColor())

                layoutParams.height = TITLE_BAR_HEIGHT
                // The back button closes this screen only when backBtnFlag is false.
                if (!backBtnFlag) {
                    backBtn.setOnClickListener(ClickListenerAdapter(FinishOnClick(this@WeightUnitShiftActivity)))
                }

                mTitleBar = this
            }

            recyclerView {
                layoutManager = LinearLayoutManager(this@WeightUnitShiftActivity)
                overScrollMode = View.OVER_SCROLL_NEVER
                adapter = this@WeightUnitShiftActivity.adapter

                //分割线
                addItemDecoration(ListDividerDecoration.Builder().apply {
                    setOffsetStart(context.dip(20))
                    setColor(context.resources.getColor(R.color.list_divider_color))
                }.build())
            }.lparams(width = matchParent, height = wrapContent) {
                topMargin = context.dip(20)
            }
        }
    }

    override fun showUnits(listData: List<UnitData>) {
        adapter.setItems(listData)
    }


    fun selectUnit(index: Int) {
        // Example: tapping row 1 while unitIndex is 2 does nothing; tapping row 0 sets unitIndex
        // to 1 and saves it.
        if (unitIndex != (index + 1)) {
            adapter.items.forEachIndexed { i, any ->
                (any as UnitData).choose = i == index
            }
            adapter.notifyDataSetChanged()
            unitIndex = index + 1
            presenter.saveWeightUnit(unitIndex)
        }
    }

    override fun getPresenter(): WeightUnitPresenter {
        return presenter
    }


}
