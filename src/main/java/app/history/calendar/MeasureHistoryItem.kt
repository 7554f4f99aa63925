/*
 * Shows one measurement record as a list row: a header with its date or time and a selection
 * image, above a horizontal strip of indicator values built from the record. createView must run
 * before bind, because bind fills the lateinit views it creates. In history mode, loadMeasureOn
 * should run before bind so the row can be matched against the stored record. Taps on the row or
 * on any value cell go to onItemClicked, which either calls the listener, opens IndicateActivity,
 * or checks the day and range before calling the listener. While attached, a local broadcast
 * switches select mode on or off.
 */
package app.history.calendar

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.ui.text.TextLinkHelper
import app.device.MeasureRecord
import app.datetime.DateUtils
import app.log.DebugLog
import app.prefs.PrefsManager
import app.list.BaseHolder
import app.list.SimpleSection
import app.locale.WeightUnits
import app.measure.db.MeasuredDataRepository
import app.data.device.BleCase
import app.report.indicator.BodyShapeIndicator
import app.measure.detail.ReportBuilder
import app.measure.detail.ReportItemData
import app.ui.util.generateViewId
import app.common.base.ui.util.DensityUtil
import app.ui.chart.decor.ListDividerDecoration
import app.toast.ToastUtil

import com.etekcity.health.R
import com.torravel.foreign.history.view.IndicateActivity
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.other.image.ImageUtils

import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.singleLine
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

import java.util.Date

/**
 * color tints the check bitmap, showDate chooses a header with date and time or with time only,
 * fromHistory switches click handling and how an unselected image is shown, and timestamp is
 * passed to both repository lookups.
 */
class MeasureHistoryItem(
    val color: Int,
    private val showDate: Boolean = false,
    private val fromHistory: Boolean,
    private val timestamp: Long,
    private var selectMode: Boolean = false
) : BaseHolder<MeasuredDataModel>() {

    /**
     * Assigned in createView; reading any of these views before createView throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dateTv: TextView

    lateinit var choseImage: ImageView
    lateinit var recyclerView: RecyclerView
    lateinit var lpm: LinearLayoutManager

    /**
     * Set by bind and read by onItemClicked and refreshImage, so a tap before the first bind
     * throws.
     */
    lateinit var data: MeasuredDataModel
    private var position = 0

    private var onItemClickListener: ((MeasuredDataModel, Int) -> Unit)? = null

    /**
     * Filled only by loadMeasureOn in history mode; while null, bind hides the image unless select
     * mode is on.
     */
    private var measureData: MeasureRecord? = null

    private val deviceInfoHelper = BleCase()

    /**
     * Receives the bound record and its position; with null, select and history taps run their
     * checks but notify no one.
     */
    fun setItemClickListener(listener: ((MeasuredDataModel, Int) -> Unit)?) {
        onItemClickListener = listener
    }

    fun setScrollListener(
        onScrollListener: ((recyclerView: RecyclerView, dx: Int, dy: Int) -> Unit)?
    ) {
    }

    /**
     * Created on first access, which is createView assigning it to the inner list; bind then swaps
     * its data each time.
     */
    internal val adapter: SimpleSection<ReportItemData> by lazy {
        SimpleSection(emptyList(), { object :
            BaseHolder<ReportItemData>() {
            lateinit var valueTv: TextView
            lateinit var nameTv: TextView

            override fun bind(data: ReportItemData, position: Int) {
                nameTv.setText(data.name)

                // The value comes from one of four cases: an invalid item shows "--" with no unit,
                // type 0 uses the value as an index into the shape labels, valueType 1 truncates
                // (23.7 gives "23"), and anything else is formatted with the normalized unit.
                var value = ""
                var unit: String
                if (data.valid) {
                    if (data.type == 0) {
                        // The value must be a valid index into the labels array, for example 2.0
                        // selects label 2.
                        value = BodyShapeIndicator.getShapeLabels(getContext())[data.value.toInt()]
                        unit = ""
                    }
                    else {
                        unit = WeightUnits.normalizeUnit(data.unit, getContext())
                        if (data.valueType == 1) {
                            value = data.value.toInt().toString()
                        } else {
                            value = WeightUnits.formatWeightValue(data.value, unit, data.type, getContext())
                        }
                    }
                } else {
                    value = "--"
                    unit = ""
                }

                // With the st unit the suffix is left empty and the value is drawn alone; in both
                // branches the value is size 15 and the unit size 10.
                if (WeightUnits.isStUnit) {
                    TextLinkHelper.setTextWithUnit(
                        valueTv,
                        value,
                        15,
                        TextLinkHelper.getThemeColor(getContext()),
                        "",
                        10
                    )
                } else {
                    TextLinkHelper.setTextWithUnit(
                        valueTv,
                        value,
                        15,
                        TextLinkHelper.getThemeColor(getContext()),
                        unit,
                        10
                    )
                }
            }

            /**
             * A tap on a value cell behaves like a tap on the row, so the outer record and
             * position are used, not this cell's.
             */
            override fun dispatchBind(data: ReportItemData, position: Int) {
                onItemClicked()
            }

            override fun createView(context: Context): View {
                val viewHolder = context.verticalLayout {
                    layoutParams = ViewGroup.LayoutParams(wrapContent, matchParent)
                    verticalLayout {
                        layoutParams = ViewGroup.LayoutParams(wrapContent, matchParent)
                        minimumWidth = dip(80)
                        padding = dip(2)
                        gravity = Gravity.CENTER

                        valueTv = textView {
                            textSize = 16f
                            textColor = Color.BLACK
                        }.lparams {
                            gravity = Gravity.CENTER_HORIZONTAL
                        }

                        nameTv = textView {
                            TextLinkHelper.styleTextView(this)
                            singleLine = true
                            padding = dip(10)
                        }.lparams {
                            gravity = Gravity.CENTER_HORIZONTAL
                        }
                    }

                    LocalBroadcastManager.getInstance(context).registerReceiver(selectReceiver, IntentFilter("CAN_SELECTED_ACTION"))
                }
                return viewHolder
            }
        }
        })
    }

    /**
     * Decoded and tinted once per holder on first use; every pixel except white is replaced with
     * color.
     */
    val checkBitmap: Bitmap by lazy<Bitmap> {
        ImageUtils.replaceColorPixExceptWhite(
            BitmapFactory.decodeResource(getContext().resources, R.drawable.choose_background),
            color
        )
    }

    private fun onItemClicked() {
        // Outside history mode, select mode reports the tap to the listener; otherwise the detail
        // screen opens for this record.
        if (!fromHistory) {
            if (selectMode) {
                onItemClickListener?.invoke(data, position)
            } else {
                getContext().startActivity(IndicateActivity.createIntent(getContext(), data))
            }
        } else {
            // Inside history mode, only the first entry of the returned list is compared.
            val measureFragmentData = MeasuredDataRepository.findLatestByUser(timestamp)

            var hasOldTimeMillion = false
            // The day check is skipped when the list is empty or its first timestamp is 0.
            if (!measureFragmentData.isEmpty() && measureFragmentData[0].timeStamp != 0L) {
                hasOldTimeMillion = true
            }

            if (hasOldTimeMillion) {//数据实体和HC 数据都需要判断是否是同一天
                val oldTimestamp = Date(data.timeStamp)
                // A record from the same calendar day as the stored one is refused with a toast,
                // and the listener is not called.
                if (DateUtils.isSameDay(oldTimestamp, Date(measureFragmentData[0].timeStamp))) {
                    ToastUtil.showToast(
                        getContext(),
                        getContext().resources.getString(R.string.please_choose_other_day_data)
                    )
                    return
                }
            }
            // A record whose body fat is out of range is also refused before any state changes.
            if (!data.isBodyfatInRange) {
                ToastUtil.showToast(
                    getContext(),
                    getContext().resources.getString(R.string.please_choose_valid_data)
                )
                return
            }
            // The record is marked selected before the listener runs, so refreshImage can show the
            // check afterwards.
            data.isValid = true
            // The stored id is read per user and defaults to 0, which counts as nothing stored.
            val id = PrefsManager.instanceOrNull().getLong("key_measure_fragment_vs_id_" + data.userId, 0L, true)
            if (id != 0L) {
                if (data.serverId == id) {//重复选择
                    data.isValid = true
                }
            }
            onItemClickListener?.invoke(data, position)
        }
    }

    /**
     * Only changes visibility; the picture itself is chosen by refreshImage.
     */
    fun setSelectMode(can: Boolean) {
        selectMode = can
        if (selectMode) {
            choseImage.visibility = View.VISIBLE
        } else {
            choseImage.visibility = View.GONE
        }
    }

    /**
     * Pairs with onViewDetached, so only attached rows follow the select-mode broadcast.
     */
    override fun onViewAttached() {
        super.onViewAttached()
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(selectReceiver, IntentFilter("CAN_SELECTED_ACTION"))
    }

    override fun onViewDetached() {
        super.onViewDetached()
        // Unregistering on detach stops broadcasts from changing views that are no longer on
        // screen; onViewAttached registers again when the row comes back.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(selectReceiver)
    }

    /**
     * Valid records get the tinted check; invalid ones are hidden in history mode and get an empty
     * checkbox otherwise.
     */
    fun refreshImage() {
        if (data.isValid) {
            choseImage.setImageBitmap(checkBitmap)
        } else {
            if (fromHistory) {
                choseImage.visibility = View.GONE
            } else {
                choseImage.setImageResource(R.drawable.common_icon_checkbox_none)
            }
        }
    }

    /**
     * A broadcast without the KEY_CAN_SELECTED extra reads false and turns select mode off.
     */
    private val selectReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            setSelectMode(intent.getBooleanExtra("KEY_CAN_SELECTED", false))
        }
    }

    /**
     * Outside history mode this does nothing, so measureData keeps its earlier value.
     */
    fun loadMeasureOn(curDate: Date) {
        if (fromHistory)
            measureData = MeasuredDataRepository.findMeasureForFragment(timestamp, curDate)
    }

    /**
     * A tap on the row goes through the same click path as a tap on a value cell.
     */
    override fun dispatchBind(data: MeasuredDataModel, position: Int) {
        onItemClicked()
    }

    override fun bind(data: MeasuredDataModel, position: Int) {
        this.data = data
        this.position = position

        // With showDate the header shows date and time and hides the image; without it, time only
        // and a visible image; the select and match steps below may still override this.
        if (showDate) {
            dateTv.text = " " + DateUtils.formatDateStyle(data.timeDate, 3)+
                            "  "+DateUtils.formatTimeStyle(data.timeDate, 3)
            //日期显示时 不显示checkBox
            choseImage.visibility = View.GONE
        } else {
            dateTv.text = " " + DateUtils.formatTimeStyle(data.timeDate, 3)
            choseImage.visibility = View.VISIBLE
        }

        // Local copies allow smart casts on the mutable field.
        val measuredDataMd = measureData
        val curMdServerId = measuredDataMd?.serverId
        if (selectMode) {
            choseImage.visibility = View.VISIBLE
        } else {
            // In history mode, a record whose serverId equals the loaded record's is shown checked
            // and marked valid, so refreshImage keeps the check.
            if (fromHistory && measuredDataMd != null
                && curMdServerId != null && data.serverId == curMdServerId) {

                DebugLog.logDebug("HistoryMeasureDataHc", "initData--md:" + measuredDataMd.serverId)
                choseImage.visibility = View.VISIBLE
                choseImage.setImageBitmap(checkBitmap)
                data.isValid = true
            } else {
                choseImage.visibility = View.GONE
            }
        }
        // Runs last, so for a record that is not valid its result replaces the visibility set
        // above.
        refreshImage()

        /*
         * 设置指标数据
         */
        val deviceInfo = deviceInfoHelper.findDeviceInfo(data.scaleName, data.internalModel)

        //指标计算
        val reportData = ReportBuilder(data, deviceInfo, getContext())
        // Replaces the strip's cells with the indicators ReportBuilder computed from the record
        // and the device info found by scale name and internal model.
        adapter.setDataSource(reportData.list)
    }

    override fun createView(context: Context): View {

        return context.verticalLayout {
            // White card with 15dp rounded corners and 5dp side margins in the outer list.
            background = GradientDrawable().apply {
                cornerRadius = dip(15).toFloat()
                setColor(Color.WHITE)
            }

            layoutParams = RecyclerView.LayoutParams(matchParent, wrapContent).apply {
                leftMargin = dip(5)
                rightMargin = dip(5)
            }
            relativeLayout {
                id = generateViewId()

                dateTv = textView {
                    id = generateViewId()
                    textSize = 16f
                    textColor = 0xffdfdfdf.toInt()
                }.lparams {
                    addRule(RelativeLayout.CENTER_VERTICAL)
                }
                choseImage = imageView {
                    id = generateViewId()
                    scaleType = ImageView.ScaleType.CENTER
                    // Only the starting state; bind sets the visibility again on every bind.
                    if (selectMode && !fromHistory) {
                        visibility = View.VISIBLE
                    } else {
                        visibility = View.GONE
                    }
                }.lparams(dip(25), dip(25)) {
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    addRule(RelativeLayout.ALIGN_PARENT_END)
                }

            }.lparams(matchParent, dip(24)) {
                topMargin = dip(8)
                horizontalMargin = dip(18)
            }

            // Fixed 60dp height; a horizontal LinearLayoutManager is attached just below.
            recyclerView = recyclerView {
                id = generateViewId()

                addOnScrollListener(ScrollListener())

            }.lparams(matchParent, dip(60))

            lpm = LinearLayoutManager(this.context, RecyclerView.HORIZONTAL, false).apply {
                recyclerView.layoutManager = this
            }

            // Gray dividers between cells, inset 15dp at each end.
            recyclerView.addItemDecoration(
                ListDividerDecoration.Builder().apply {
                    setColor(resources.getColor(R.color.color_gray_e6e6e6))
                    setOrientation(ListDividerDecoration.HORIZONTAL)
                    setOffsetStart(DensityUtil.dp2px(15f))
                    setOffsetEnd(DensityUtil.dp2px(15f))
                }.build()
            )
            recyclerView.adapter = adapter

            // The row view's tag holds the inner list, so code holding only the row view can reach
            // it.
            tag = recyclerView
        }
    }


    internal class ScrollListener : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            recyclerView.scrollState
        }
    }

}
