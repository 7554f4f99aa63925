/*
 * Shows a comparison report for one or two measurement records, loaded through
 * CompareReportPresenter and shown in one RecyclerView. A vsCompareDataId of -1 selects
 * single-record mode, which uses CompareAdapter2. Any other value shows two title-bar tabs that
 * switch between the compare view and the single view. showCompareReport reads vsCompareDataId to
 * decide which adapter gets each result. After a one-second delay it scales the list to fit its
 * frame, so the save and share buttons capture every row in the screenshot.
 */
package com.torravel.foreign.measure.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import app.base.MvpActivity
import com.torravel.foreign.titlebar.titleBar
import uikit.style.normalAndPressColor
import app.compare.list.CompareAdapter
import app.compare.list.CompareAdapter2
import app.device.manage.CompareReportPresenter
import app.device.manage.CompareReportView
import app.log.DebugLog
import app.ui.chart.decor.ListDividerDecoration
import app.ui.util.generateViewId

import com.etekcity.health.R
import com.torravel.foreign.base.ScreenshotUtils
import com.torravel.foreign.measure.model.CompareHeadModel
import com.torravel.foreign.measure.model.CompareItemModel
import com.torravel.foreign.other.widget.recycleview.layoutmanager.ExtendLinearLayoutManager
import com.torravel.foreign.titlebar.TitleBar

import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.button
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.horizontalPadding
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.verticalPadding
import org.jetbrains.anko.wrapContent

import java.util.ArrayList

class CompareDataActivity : MvpActivity<CompareReportPresenter, CompareReportView>(), CompareReportView {
    /**
     * Filled from the intent in initViews. An absent extra reads as 0. switchTab overwrites
     * vsCompareDataId, and showCompareReport checks it for -1.
     */
    private var compareDataId: Long = 0
    private var vsCompareDataId: Long = 0
    private var compareUserId: Long = 0

    /**
     * Both lateinit views are assigned in createLayout, so createLayout must run before initViews
     * or showCompareReport touch them.
     */
    lateinit var frameLayout: FrameLayout
    lateinit var mRecycleView: RecyclerView

    /**
     * compareAdapter serves the two-record tab and singleAdapter serves the -1 mode. Both are
     * created on first use.
     */
    private val compareAdapter by lazy { CompareAdapter(this) }
    private val singleAdapter by lazy { CompareAdapter2(this) }
    private val backgroundDrawable by lazy {
        GradientDrawable().apply {
            setColor(Color.WHITE)
        }
    }

    companion object {
        /**
         * Pass -1 as vsDataId to open the single-record view without tabs.
         */
        fun newIntent(context: Context, compareDataId: Long, vsDataId: Long, compareUserId: Long): Intent =
                Intent(context, CompareDataActivity::class.java)
                        .putExtra("compare_data_id", compareDataId)
                        .putExtra("compare_user_id", compareUserId)
                        .putExtra("vs_compare_data_id", vsDataId)
    }

    private val presenter = CompareReportPresenter(this)

    override fun initViews() {
        compareDataId = intent.getLongExtra("compare_data_id", 0)
        vsCompareDataId = intent.getLongExtra("vs_compare_data_id", 0)
        compareUserId = intent.getLongExtra("compare_user_id", 0)

        // A value of -1 shows a plain caption and loads once. Any other value shows the two tabs
        // and loads through switchTab.
        vsCompareDataId.apply {
            if (this == -1L){
                getTitleBar().setCaptionText(resources.getString(R.string.share_current_data))
                getTitleBar().titleTv.textColor = resources.getColor(R.color.color_gray_4d4d4d)
                getTitleBar().titleTv.visibility = View.VISIBLE
                getTitleBar().tabBarLy.visibility = View.GONE

                mRecycleView.adapter = singleAdapter
                presenter.loadCompareReport(compareDataId, vsCompareDataId, compareUserId)
            }else{
                getTitleBar().setRadios(resources.getString(R.string.MyDeviceViewController_compare), resources.getString(R.string.share_current_data))
                getTitleBar().titleTv.visibility = View.GONE
                getTitleBar().tabBarLy.visibility = View.VISIBLE

                // The first load is made directly, before the listener below is attached, so tab
                // 0's report shows without any tab event.
                switchTab(0)

                getTitleBar().onTabChangeListener = {
                    switchTab(it)
                }
            }
        }

    }

    /**
     * Reloads the report for a tab. Tab 0 re-reads the intent value because tab 1 replaced it with
     * -1. Positions other than 0 and 1 do nothing.
     */
    private fun switchTab(position: Int) {
        if (position == 0) {
            vsCompareDataId = intent.getLongExtra("vs_compare_data_id", 0)

            mRecycleView.adapter = compareAdapter
            presenter.loadCompareReport(compareDataId, vsCompareDataId, compareUserId)
        } else if (position == 1) {
            // This sentinel also sends the next showCompareReport result to singleAdapter.
            vsCompareDataId = -1

            mRecycleView.adapter = singleAdapter
            presenter.loadCompareReport(compareDataId, vsCompareDataId, compareUserId)
        }
    }

    /**
     * Stacks the title bar at the top and the bordered list below it. A 45dp button bar with Save
     * and Share sits along the bottom.
     */
    override fun createLayout() {
        relativeLayout {
            backgroundColor = Color.parseColor("#F4F4F4")
            titleBar(getThemeColor()) {
                id = R.id.titleBar
                backgroundColor = Color.parseColor("#F4F4F4")
            }.apply {
                id = R.id.titleBar
                themeColor = this@CompareDataActivity.getThemeColor()
                layoutParams.height = TITLE_BAR_HEIGHT
                if (!backBtnFlag) {
                    backBtn.setOnClickListener { finish() }
                }
            }.also { mTitleBar = it }

            frameLayout {
                id = generateViewId()

                recyclerView {
                    id = generateViewId()
                    background = backgroundDrawable
                    layoutManager = ExtendLinearLayoutManager(context)
                    // The first list item is the CompareHeadModel that showCompareReport inserts
                    // ahead of the rows.
                    addItemDecoration(ListDividerDecoration.Builder().apply {
                        setSize(dip(20))
                        setOffsetEnd(dip(20))
                        setShowLastDivider(true)
                        setSkipFirst(true)
                        setColor(context.resources.getColor(R.color.list_divider_color))
                    }.build())
                }.lparams(width = matchParent, height = matchParent).also { mRecycleView = it }
            }.lparams(width = matchParent, height = matchParent) {
                // The 55dp bottom margin keeps the frame clear of the 45dp bottom bar, with 10dp
                // to spare.
                below(mTitleBar)
                topMargin = dip(10)
                bottomMargin = dip(55)
                centerInParent()
            }.also { frameLayout = it }

            linearLayout {
                orientation = LinearLayout.HORIZONTAL
                horizontalPadding = dip(20)
                padding = dip(5)
                setBackgroundColor(0xFFE3E3E3.toInt())

                button {
                    text = context.resources.getString(R.string.save)
                    normalAndPressColor(textColor = getThemeColor(), radius = dip(20))
                    // Captures mRecycleView itself, which is why showCompareReport resizes and
                    // scales the list so every row fits on screen.
                    setOnClickListener { ScreenshotUtils.saveImage(context, mRecycleView) }
                    verticalPadding = dip(5)
                }.lparams(width = 0, height = wrapContent) {
                    weight = 1f
                    // applies to the enclosing LinearLayout, not the button
                    verticalPadding = dip(5)
                    setVerticalGravity(Gravity.CENTER_VERTICAL)
                    gravity = Gravity.CENTER_VERTICAL
                    marginEnd = dip(10)
                }

                button {
                    text = context.resources.getString(R.string.share)
                    normalAndPressColor(getThemeColor(), Color.WHITE, radius = dip(20))
                    setOnClickListener { ScreenshotUtils.shareImage(context, mRecycleView) }
                    verticalPadding = dip(5)
                }.lparams(width = 0, height = wrapContent) {
                    weight = 1f
                    verticalPadding = dip(5)
                    setVerticalGravity(Gravity.CENTER_VERTICAL)
                    gravity = Gravity.CENTER_VERTICAL
                    marginStart = dip(10)
                }
            }.lparams(width = matchParent, height = dip(45)) { alignParentBottom() }
        }
    }

    override fun getPresenter(): CompareReportPresenter = presenter

    /**
     * Builds one mixed list with the head model first, followed by every item model. The adapter
     * that gets the list depends on the current vsCompareDataId.
     */
    override fun showCompareReport(model: CompareHeadModel, itemModels: ArrayList<CompareItemModel>) {
        val dataList = arrayListOf<Any>()

        dataList.add(model)
        itemModels.forEach {
            dataList.add(it)
        }

        itemModels.size

        if (vsCompareDataId == -1L) {
            singleAdapter.setItems(dataList)
        } else {
            compareAdapter.setItems(dataList)
        }

        // Handler() binds to the calling thread's looper. The 1000 ms delay gives the adapter time
        // to lay out rows before their height is measured.
        val handler = Handler()
        handler.postDelayed({
            // Gets the total height of all rows, which can be taller than the visible frame.
            val realHeight = ScreenshotUtils.measureRecyclerViewHeight(mRecycleView)
            // Sizes the list to its full content height so every row is laid out, then fits it
            // visually with scale and translation.
            val layoutParams = FrameLayout.LayoutParams(mRecycleView.width, realHeight)
            DebugLog.logDebug("CompareDataActivity", "realHeight:" + realHeight + ";mRecycleView.width:" + mRecycleView.width)

            // Clears any shift left by an earlier result before deciding again.
            mRecycleView.translationY = 0f
            // If the content is taller than the frame, the view is shrunk uniformly. For example,
            // a frame 1000 px tall and content 1500 px tall give ratio 0.667. Scaling around the
            // view's center leaves the content spanning 250 to 1250 px. A translationY of (1000 -
            // 1500) / 2 = -250 then moves it to 0 to 1000.
            if (realHeight > frameLayout.height) {
                val ratio = frameLayout.height.toFloat() / realHeight.toFloat()

                mRecycleView.scaleY = ratio
                mRecycleView.scaleX = ratio

                mRecycleView.translationY = ((frameLayout.height - realHeight) / 2).toFloat()
            } else {
                mRecycleView.scaleY = 1f
                mRecycleView.scaleX = 1f
                layoutParams.gravity = Gravity.CENTER_VERTICAL
            }
            mRecycleView.layoutParams = layoutParams
        }, 1000)
    }
}
