/*
 * Shows one measurement's report indicators as a three-column grid under a title bar. createIntent
 * packs a MeasuredDataModel under key_measure_data. initViews reads it back, resolves device info
 * by scale name and internal model with a default fallback, and passes a ReportBuilder to
 * bindReport, which filters by age, pads to a multiple of three and fills the grid. The lazy
 * fields form a chain: the decoration feeds the layout manager, which feeds the grid adapter, so
 * the first use of indicateAdapter creates all three.
 */
package com.torravel.foreign.history.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import com.etekcity.health.R
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.measure.view.layoutmanager.IndicateGridLayoutManager
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import app.compare.list.ResultGridAdapter
import app.data.device.DeviceInfoRepository
import app.measure.detail.ReportBuilder
import app.measure.detail.ReportItemData
import app.ui.chart.decor.ChartDividerDecoration
import app.base.BaseActivity as BaseUiActivity
import app.base.ClickListenerAdapter
import app.base.FinishOnClick
import app.ui.text.TextLinkHelper

class IndicateActivity : BaseUiActivity() {

    /**
     * Despite its name this is the grid's divider decoration: 30dp vertical inset, also drawn
     * after the last item, coloured by TextLinkHelper.linkColor.
     */
    val adapter by lazy {
        ChartDividerDecoration.Builder()
                .apply {
                    setVerticalInset(this@IndicateActivity.dip(30))
                    setIncludeLast(true)
                    setColor(TextLinkHelper.linkColor(this@IndicateActivity))
                }.build()
    }

    val layoutManager by lazy {
        IndicateGridLayoutManager(false, adapter, this, 3)
    }

    val indicateAdapter by lazy {
        ResultGridAdapter(this, null, layoutManager, getThemeColor())
    }

    public override fun createLayout() {
        // Title bar on top, indicator grid below it
        relativeLayout {
            val bar = ankoView(BaseUiActivity.getTitleBarFactory(), getThemeColor()) {
                setCaptionText("")
            }
            // The RecyclerView's below(bar) rule finds the bar by this id.
            bar.id = R.id.titleBar
            bar.applyThemeColor(getThemeColor())
            bar.layoutParams.height = bar.TITLE_BAR_HEIGHT
            if (!bar.backBtnFlag) {
                bar.backBtn.setOnClickListener(ClickListenerAdapter(FinishOnClick(this@IndicateActivity)))
            }
            mTitleBar = bar
            recyclerView {
                backgroundColor = Color.WHITE
                layoutManager = this@IndicateActivity.layoutManager
                adapter = indicateAdapter
                // The layout manager keeps its own references to the adapter and the RecyclerView,
                // and both are set before the decoration is added.
                this@IndicateActivity.layoutManager.adapter = indicateAdapter
                this@IndicateActivity.layoutManager.indicateRecyclerView = this
                addItemDecoration(this@IndicateActivity.adapter)
            }.lparams(matchParent, matchParent) {
                below(bar)
            }
        }
    }

    public override fun initViews() {
        val deviceInfoManager = DeviceInfoRepository()
        // The cast fails if the extra is absent, so this screen must be launched with an intent
        // from createIntent.
        val data = intent.getParcelableExtra<MeasuredDataModel>("key_measure_data") as MeasuredDataModel
        val deviceInfo = deviceInfoManager.getDeviceInfo(data.scaleName, data.internalModel) ?: deviceInfoManager.createDefaultDevice()
        bindReport(ReportBuilder(data, deviceInfo, getActivityContext()))
    }

    fun bindReport(reportData: ReportBuilder) {
        val dataList = mutableListOf<Any>()
        val indicateList: MutableList<ReportItemData> = mutableListOf()
        // Under age 10, only indicator types 2, 3, 4, 7, 8, 10, 12 and 13 are kept, in their
        // original order.
        if (reportData.measuredData.age < 10) {
            indicateList.addAll(reportData.indicators.filter { it.type == 2 || it.type == 4 || it.type == 3 || it.type == 7 || it.type == 8 || it.type == 10 || it.type == 12 || it.type == 13 })
        } else {
            indicateList.addAll(reportData.indicators)
        }
        // The layout manager gets only real indicators; the blank padding strings go to the
        // adapter alone.
        layoutManager.indicateList = indicateList
        dataList.addAll(indicateList)
        // Example: 7 indicators give 7 % 3 = 1 and a remainder of 2, so two blank cells make 9.
        // With 9 indicators the remainder is 3, but the guard below adds nothing.
        val remainder = 3 - indicateList.size % 3
        if (indicateList.size % 3 > 0) {
            var i = 0
            while (i < remainder) {
                dataList.add("")
                i++
            }
            layoutManager.refreshDecorations()
        }
        indicateAdapter.setItems(dataList)
    }

    companion object {
        fun createIntent(context: Context, md: MeasuredDataModel): Intent {
            return Intent(context, IndicateActivity::class.java).putExtra("key_measure_data", md)
        }
    }
}
