/*
 * Lists measurement records that belong to no user, grouped under month headers, and lets the user
 * pick some of them to delete or assign to the current user. The records arrive as a parcelable
 * list in the intent built by createIntent. initViews copies them into unknownList, and
 * rebuildDataList turns them into the adapter's mixed rows of tip text, Date headers and records.
 * Taps in SelectableDataAdapter and on the title bar keep selectedList, each record's checked flag
 * and selectMode in step. Delete and allocate go through DeviceManagePresenter, whose success
 * callbacks drop the chosen records and rebuild the list.
 */
package com.torravel.foreign.measure.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager

import com.etekcity.health.R
import com.torravel.foreign.measure.result.UnKnownData
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.ConfirmDialog
import com.torravel.foreign.titlebar.TitleBar
import com.torravel.foreign.user.model.UserManager

import app.broadcast.MeasuredDataSync
import app.compare.list.SelectableDataAdapter
import app.device.manage.DeviceManagePresenter
import app.device.manage.DeviceManageView
import app.common.base.ui.util.DensityUtil
import com.torravel.foreign.titlebar.titleBar
import app.ui.chart.decor.ListDividerDecoration
import app.datetime.DateUtils
import app.base.MvpActivity
import uikit.style.applyRoundStyle
import uikit.style.defaultBackgroundColor
import uikit.style.horizontalLayout

import org.jetbrains.anko.above
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.button
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk15.listeners.onClick
import org.jetbrains.anko.textResource
import org.jetbrains.anko.wrapContent

import java.util.ArrayList
import java.util.Date

/**
 * Description  未归属数据的List
 */
class UnKnownMeasureDataActivity : MvpActivity<DeviceManagePresenter, DeviceManageView>(), DeviceManageView {

    /**
     * When false, a tap on a record can only enter selection mode; when true, each tap adds the
     * record to selectedList or removes it. initViews starts the screen with it set to true.
     */
    var selectMode = false

    lateinit var dataAdapter: SelectableDataAdapter
    lateinit var bottomLy: ViewGroup
    lateinit var layoutManager: LinearLayoutManager
    /**
     * Tip row shown at the top of the list in selection mode; showChooseTitle takes it out of the
     * rows by equality with this string.
     */
    lateinit var distributeTitle: String

    companion object {

        /**
         * initViews reads the list back under this same key, so both must change together.
         */
        fun createIntent(context: Context, unknownList: ArrayList<UnKnownData>): Intent {
            val intent = Intent(context, UnKnownMeasureDataActivity::class.java)
            intent.putParcelableArrayListExtra("key_un_known_list", unknownList)
            return intent
        }
    }

    override fun getPresenter() = devicePresenter


    private val devicePresenter = DeviceManagePresenter(this)

    var unknownList: ArrayList<UnKnownData> = ArrayList()
        private set

    /**
     * Records currently chosen; this same list object is handed to the presenter for deletion or
     * allocation.
     */
    val selectedList = ArrayList<UnKnownData>()

    /**
     * View callback after a delete; it removes the selected records from the screen.
     */
    override fun onDeleteSuccess() {
        clearSelection()
    }

    override fun onAllocateSuccess() {
        clearSelection()
        // After allocation the records belong to the current user, so a measured-data sync is
        // started for that user id; the !! throws if no user is signed in.
        MeasuredDataSync.start(this@UnKnownMeasureDataActivity, UserManager.getCurrentUser()!!.userId)
    }

    override fun initViews() {
        distributeTitle = getString(R.string.unknown_data_distribute_tips)
        unknownList.clear()
        // The !! throws if the intent lacks the list. rebuildDataList uses dataAdapter, so
        // buildLayout must already have run.
        unknownList = intent.getParcelableArrayListExtra<UnKnownData>("key_un_known_list")!!
        // The first rebuild has no tip row; showCancelTitle(false) then prepends it and puts the
        // title bar in selection state.
        rebuildDataList(false)
        selectMode = true
        showCancelTitle(false)

    }

    /**
     * 清楚列表中的选中数据
     */
    private fun clearSelection() {
        // removeAll matches by equals, so every record in selectedList leaves unknownList before
        // the rows are rebuilt.
        unknownList.removeAll(selectedList)
        selectedList.clear()
        updateBottomBarVisibility()
        rebuildDataList(true)
    }

    /**
     * 重建数据列表
     */
    private fun rebuildDataList(isCancelFlag: Boolean) {
        val newData = ArrayList<Any>()
        // With nothing left, the adapter is emptied, the bottom bar hidden and the activity
        // finished, so the screen closes after the last record is deleted or allocated.
        if (unknownList.size == 0) {
            dataAdapter.setItems(newData)
            updateBottomBarVisibility()
            finish()
            return
        }

        //cancelFlag  是否在点击cancel 之后，filter重建
        if (isCancelFlag) {
            newData.add(distributeTitle)
        }

        // Timestamps are in seconds and are multiplied by 1000 for Date. A header is written for
        // the first record's month, then a new one whenever a record's month differs from the last
        // header. Records on 5 Jan, 20 Jan and 2 Feb give the rows Jan header, record, record, Feb
        // header, record. Only the previous header is compared, so the list's own order decides
        // the grouping.
        var currentDate = Date(unknownList[0].timestamp.toLong() * 1000)
        newData.add(currentDate)

        for (unknownDataItem in unknownList) {
            var calendar = Date(unknownDataItem.timestamp.toLong() * 1000)
            if (!DateUtils.isSameMonth(calendar, currentDate)) {
                currentDate = calendar
                newData.add(currentDate)
            }
            newData.add(unknownDataItem)
        }

        dataAdapter.setItems(newData)

    }

    /**
     * 切换更改为未选择
     */
    private fun showChooseTitle() {
        // Leaves selection mode: selectedList and every checked flag are cleared, the back button
        // replaces the cancel text, and the tip row is removed while headers and records stay.
        val textRight = getString(R.string.choose_data)
        getTitleBar().setRightText(textRight)
        selectedList.clear()
        updateBottomBarVisibility()
        for (unknownDataItem in unknownList) {
            unknownDataItem.checked = false
        }
        getTitleBar().backBtn.visibility = View.VISIBLE
        getTitleBar().backBtnFlag = true
        getTitleBar().leftTv.visibility = View.GONE
        getTitleBar().leftTvFlag = false
        val newData = ArrayList<Any>()
        newData.addAll(dataAdapter.items)
        newData.remove(distributeTitle)
        dataAdapter.setItems(newData)
    }

    /**
     * 切换为取消选择
     */
    private fun showCancelTitle(isShowDistributeTitle: Boolean) {
        // The left side shows cancel instead of the back button. The tip row is prepended only
        // when the argument is false; the branch that unchecks everything passes true because the
        // row is already shown.
        val textLeft = getString(R.string.cancel)
        getTitleBar().setLeftText(textLeft)
        getTitleBar().backBtn.visibility = View.GONE
        getTitleBar().backBtnFlag = false
        getTitleBar().leftTv.visibility = View.VISIBLE
        getTitleBar().leftTvFlag = true
        getTitleBar().applyThemeColor(getThemeColor())
        val newData = ArrayList<Any>()
        if (!isShowDistributeTitle) {
            newData.add(distributeTitle)
        }
        newData.addAll(dataAdapter.items)
        dataAdapter.setItems(newData)
    }

    /**
     * 如果选中列表的数据为0，则隐藏底部按钮而
     */
    private fun updateBottomBarVisibility() {
        if (selectedList.size == 0) {
            bottomLy.visibility = View.GONE
        } else {
            bottomLy.visibility = View.VISIBLE
        }
    }

    /**
     *  滑动到指定点
     * @param position
     */
    private fun scrollToIndex(position: Int) {
        // Only a tap on the final row scrolls, keeping it at the end of the list when the bottom
        // bar appears and the list shrinks.
        val lastIndex = dataAdapter.items.lastIndex
        if (lastIndex == position) {
            layoutManager.scrollToPosition(dataAdapter.items.lastIndex)
        }
    }

    /**
     * 标题栏、底部操作栏和数据列表
     */
    override fun buildLayout() {
        relativeLayout {
            backgroundColor = Color.WHITE
            val titleBarView = titleBar {
                setRightText(context.getString(R.string.choose_data))
                // The three text views share the screen width as a quarter, a half and a quarter;
                // on a 1080-pixel-wide screen that is 270, 540 and 270.
                rightTv.maxWidth = DensityUtil.screenWidth / 4
                rightTv.gravity = Gravity.CENTER
                titleTv.maxWidth = DensityUtil.screenWidth * 2 / 4
                titleTv.gravity = Gravity.CENTER
                leftTv.maxWidth = DensityUtil.screenWidth / 4
                leftTv.gravity = Gravity.CENTER

                setRightClickAction {
                    // The right text picks the action. The choose label enters selection mode with
                    // the tip row. The cancel-select-all label unchecks everything. The middle
                    // branch checks every record and copies all of unknownList into selectedList.
                    if (rightTv.text == context.getString(R.string.choose_data)) {
                        selectMode = true
                        showCancelTitle(false)
                    } else if (rightTv.text == "") {
                        for (unknownDataItem in unknownList) {
                            unknownDataItem.checked = true
                        }
                        selectedList.clear()
                        selectedList.addAll(unknownList)
                        updateBottomBarVisibility()
                        setRightText(context.getString(R.string.cancel_choose_all))
                    } else {
                        for (unknownDataItem in unknownList) {
                            unknownDataItem.checked = false
                        }
                        selectedList.clear()
                        updateBottomBarVisibility()
                        showCancelTitle(true)
                    }
                    // Checked flags were changed directly on the records, so the whole adapter is
                    // refreshed.
                    dataAdapter.notifyDataSetChanged()

                }

                setLeftClickAction(Runnable {
                    // Cancel on the left leaves selection mode.
                    selectMode = false
                    showChooseTitle()
                })

            }

            mTitleBar = titleBarView
            // Built before the recycler view because the list's lparams place the list above this
            // bar.
            bottomLy = (horizontalLayout {
                backgroundColor = defaultBackgroundColor(context)
                // Stays hidden until updateBottomBarVisibility sees a non-empty selectedList.
                visibility = View.GONE
                //删除
                button {
                    setPaddingRelative(0, 0, 0, 0)
                    textResource = R.string.MyDeviceViewController_delete
                    applyRoundStyle(Color.WHITE, Color.BLACK, 16f, 0xFFB3B3B3.toInt(), dip(21f))
                    onClick {
                        // A tap with nothing selected does nothing; the dialog only asks for
                        // confirmation, and the delete itself goes through the presenter.
                        if (selectedList.size > 0) {
                            val builder = ConfirmDialog.Builder()
                            builder.setMessage(R.string.HistoryViewController_doDelete)
                            builder.setContext(context)
                            builder.setButtonTexts(R.string.cancel, R.string.sure)
                            builder.setClickListener(object : BaseDialog.ButtonClickListener {
                                override fun onClick(index: Int) {
                                    // 1 为确认按钮
                                    if (index == 1) {
                                        getPresenter().deleteDevices(selectedList)
                                    }
                                }
                            })
                            builder.build().show()
                        }
                    }
                }.lparams(width = dip(150f), height = dip(42f)) {
                    marginStart = dip(20)
                    marginEnd = dip(10)
                    gravity = Gravity.CENTER_VERTICAL
                }
                //确认分配
                button {
                    setPaddingRelative(0, 0, 0, 0)
                    textResource = R.string.distribute
                    applyRoundStyle(getThemeColor(), Color.WHITE, 16f, cornerRadius = dip(21f))
                    onClick {
                        if (selectedList.size > 0) {
                            // Allocation targets the current user's id; onAllocateSuccess then
                            // removes the records and starts a sync.
                            getPresenter().allocateDevices(selectedList, UserManager.getCurrentUser()!!.userId)
                        }
                    }
                }.lparams(width = dip(150f), height = dip(42f)) {
                    marginEnd = dip(20)
                    marginStart = dip(10)
                    gravity = Gravity.CENTER_VERTICAL or Gravity.END
                }
            }.lparams(width = matchParent, height = dip(50)) {
                alignParentBottom()
            })

            recyclerView {
                // The activity keeps its own reference to the manager so that scrollToIndex can
                // use it.
                this@UnKnownMeasureDataActivity.layoutManager = LinearLayoutManager(this@UnKnownMeasureDataActivity)
                layoutManager = this@UnKnownMeasureDataActivity.layoutManager
                overScrollMode = View.OVER_SCROLL_NEVER
                this@recyclerView.addItemDecoration(ListDividerDecoration.Builder().setOffsetStart(dip(15))
                        .setColor(context.resources.getColor(R.color.list_divider_color)).build())
                dataAdapter = SelectableDataAdapter(getThemeColor()) { unknownData, index ->
                    if (!selectMode) {
                        if (unknownData.checked) {
                            showCancelTitle(false)
                            selectedList.add(unknownData)
                            selectMode = true
                            scrollToIndex(index + 1)//点击后滚动距离+1

                        }

                    } else {
                        // In selection mode, the record's checked value decides whether it joins
                        // or leaves selectedList.
                        if (unknownData.checked) {
                            selectedList.add(unknownData)
                            scrollToIndex(index)
                        } else {
                            selectedList.remove(unknownData)
                        }
                    }
                    // Runs on every tap so that the bottom bar tracks whether anything is
                    // selected.
                    updateBottomBarVisibility()
                }
                adapter = dataAdapter
            }.lparams(width = matchParent, height = wrapContent) {
                // The list sits between the title bar and the bottom bar, so it shrinks when the
                // bar becomes visible.
                below(titleBarView)
                above(bottomLy)
            }
        }


    }

}
