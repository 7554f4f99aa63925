/*
 * Shows a line chart of one measured index for the current user over a week, month or year, with
 * tabs for the period, a picker for the day-part data source and a horizontal strip for choosing
 * the index. loadData asks the presenter for three lists for the chosen period and day part,
 * applyIndexFilter picks or filters one of them into displayList, updateChartData turns that list
 * into parallel date and value arrays, axis limits and entries, and setChartData builds the styled
 * data set and scrolls to the newest points. Tab clicks, the day-part picker and local broadcasts
 * about new data, deletions, theme, unit or a user change restart parts of that path, while an
 * index selection restarts it at applyIndexFilter. Chart gestures read the shared dateArray,
 * dataNum and showNum to rewrite the date text and curWindowMaxDate, which the history button uses
 * as its start date.
 */
package app.chart.click

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.app.common.model.index.IndexTypes
import app.ui.text.TextLinkHelper
import app.list.BaseHolder
import app.list.SimpleSection
import app.analytics.EventLogger
import app.broadcast.MeasuredDataSync.actionUpdate
import app.broadcast.MeasuredDataSync.actionUpdateAll
import app.device.util.DeviceInfoHelper
import app.chart.index.IndexData
import app.chart.history.MeasuredDataPresenter
import app.chart.history.MeasuredDataView
import app.chart.format.ChartValueFormatter
import app.datetime.DateUtils
import app.log.DebugLog
import app.text.Units
import app.locale.WeightUnits
import app.measure.home.MeasurePresenter
import app.ui.ViewIdGenerator as ViewIds
import app.iconpicker.IconPicker

import com.etekcity.health.R
import com.github.mikephil.charting.charts.LineChartWithClick
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.LimitLine
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.ChartTouchListener
import com.github.mikephil.charting.listener.OnChartGestureListener
import com.torravel.foreign.base.BaseMvpFragment
import com.torravel.foreign.history.view.NewHistoryActivity
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.service.widget.chart.TopMarkerView
import com.torravel.foreign.user.model.UserManager
import com.umeng.analytics.MobclickAgent

import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

import java.util.ArrayList
import java.util.Date

/**
 * Acts as its own MeasuredDataView and click listener; chartPresenter is built with this fragment
 * and returned from getPresenter, so every query in loadData goes through it.
 */
class ChartFragment : BaseMvpFragment<MeasuredDataPresenter, MeasuredDataView>(), MeasuredDataView, View.OnClickListener {

    /**
     * Selected period tab: 0 for week, 1 for month, 2 for year. It indexes timeStrs and timeViews
     * and decides the window size and label count in updateChartData and configureChart.
     */
    private var curTimeIndex = 0
    lateinit var rightImage:ImageView
    lateinit var dateValueTv:TextView
    lateinit var dayPartTv:TextView
    lateinit var mChart: LineChartWithClick
    lateinit var indexRlv: RecyclerView
    /**
     * One date per displayList element, at the same index as the chart's x value. It is assigned
     * in updateChartData; reading it before that first assignment throws, because it is lateinit.
     */
    lateinit var dateArray:Array<Date>

    /**
     * Newest date inside the visible window. Set to the last date on each rebuild, moved by chart
     * translation and cleared when there is no data; the history button falls back to the current
     * date when it is null.
     */
    var curWindowMaxDate:Date?=null

    /**
     * dataNum is the number of points in displayList; showNum is how many x slots the chart window
     * shows at once.
     */
    var dataNum =0
    var showNum =0
    private val defaultShowNum = 7
    /**
     * Window size kept per period in updateChartData and shrunk to the list size in loadData;
     * setChartData uses showNum, not this field, for the visible range.
     */
    private var visibleNum = defaultShowNum
    /**
     * True when the list is longer than the window for the current tab; in this class it is only
     * written to the debug log.
     */
    var isNeedSetX =false
    private var timeViews = ArrayList<TextView>()

    /**
     * Order matches curTimeIndex. The resolved strings are passed to the presenter as the period
     * argument, so the queries are keyed by these localized texts.
     */
    val timeStrs by lazy {
        arrayOf(
                context.resources.getString(R.string.ChartViewController_week),
                context.resources.getString(R.string.ChartViewController_month),
                context.resources.getString(R.string.ChartViewController_year)
        )
    }
    /**
     * Order matches curDayPartIndex and the picker icons in createView. The chosen string is both
     * shown in dayPartTv and passed to the presenter as the data-source argument.
     */
    val oneDayPartStrs by lazy {
        arrayOf(
                context.resources.getString(R.string.ChartViewController_am),
                context.resources.getString(R.string.ChartViewController_pm),
                context.resources.getString(R.string.ChartViewController_day)
        )
    }
    /**
     * Currently selected index. It drives which list applyIndexFilter uses, which accessor
     * getValueByIndex reads, the marker and value formatter unit, and the display conversion in
     * buildYAxisLabels.
     */
    var indexType = IndexTypes.allTypes()[0]

    /**
     * The list actually plotted. It only changes in applyIndexFilter, which picks or filters one
     * of the three lists below.
     */
    private var displayList: List<MeasuredDataModel> = ArrayList()
    private var dataListAll: List<MeasuredDataModel> = ArrayList()
    /**
     * rawList, dataListAll and dayPartList hold the three presenter results for the current period
     * and day part, reduced to one record per month on the year tab.
     */
    private var rawList: List<MeasuredDataModel> = ArrayList()
    private var dayPartList: List<MeasuredDataModel> = ArrayList()
    private var valueFormatter = ChartValueFormatter()

    /**
     * Values in the same order as dateArray, including zero values, so marker lookups by x index
     * line up with dates.
     */
    private var valuesArray: Array<Float> = arrayOf()
    /**
     * Points for the chart; only positive values are added, keyed by their index in valuesArray,
     * so x positions still match dateArray when some values are skipped.
     */
    val entries by lazy { ArrayList<Entry>() }
    /**
     * Adapter for the horizontal index strip. Each holder builds a frame with a hidden triangle on
     * top, a 40dp round icon and a hidden name label placed below the icon.
     */
    private val indexAdapter by lazy {
        SimpleSection<IndexData>(emptyList()) {
            object : BaseHolder<IndexData>() {
                lateinit var topImage: ImageView
                lateinit var indexImage:ImageView
                lateinit var indexNameTv: TextView
                override fun createView(context: Context): View {
                    return context.frameLayout {
                        minimumWidth = dip(60)
                        layoutParams = ViewGroup.LayoutParams(wrapContent, matchParent)
                        topImage = imageView {
                            id = ViewIds.generateViewId()
                            visibility = View.GONE
                        }.lparams(wrapContent,wrapContent){
                            gravity = Gravity.CENTER_HORIZONTAL
                        }
                        indexImage = imageView {
                            id = ViewIds.generateViewId()
                            scaleType = ImageView.ScaleType.CENTER
                        }.lparams(dip(40), dip(40)) {
                            topMargin = dip(10)
                            gravity = Gravity.CENTER_HORIZONTAL
                        }
                        indexNameTv = textView {
                            id = ViewIds.generateViewId()
                            TextLinkHelper.setTextStyle(this,13f,getThemeColor())
                            visibility = View.GONE
                            gravity = Gravity.CENTER_HORIZONTAL
                        }.lparams(wrapContent, wrapContent) {
                            topMargin = dip(52)
                            gravity = Gravity.CENTER_HORIZONTAL
                        }
                    }
                }

                /**
                 * The item whose type equals indexType gets the theme-colored triangle, a filled
                 * theme-colored circle with a white icon and its name; every other item gets a
                 * gray outlined circle with a gray icon and its extras hidden. The bitmap is
                 * decoded again on every bind.
                 */
                override fun bind(data: IndexData, position: Int) {
                    val bt = BitmapFactory.decodeResource(resources, data.imageRes)
                    if (indexType == data.type) {
                        val triangleDrawable = ImageUtils.replaceColorPix(context, R.drawable.up_triangle, getThemeColor())
                        topImage.imageBitmap = triangleDrawable
                        topImage.visibility = View.VISIBLE
                        val gd = GradientDrawable()
                        gd.shape = GradientDrawable.OVAL
                        // OR-ing with -0x1000000 sets the top byte of the color int, the alpha
                        // channel, so the filled circle is opaque even if the theme color is
                        // translucent.
                        gd.setColor(-0x1000000 or getThemeColor())
                        indexImage.background = gd
                        indexImage.imageBitmap = ImageUtils.replaceColorPix(Color.WHITE, bt)
                        indexNameTv.text = data.name
                        indexNameTv.textColor = getThemeColor()
                        indexNameTv.visibility = View.VISIBLE
                    } else {
                        val gd = GradientDrawable()
                        gd.shape = GradientDrawable.OVAL
                        gd.setStroke(context.dip(1), TextLinkHelper.getLineColor(context))
                        indexImage.background = gd
                        indexImage.imageBitmap = ImageUtils.replaceColorPix(Color.GRAY, bt)
                        topImage.visibility = View.GONE
                        indexNameTv.visibility = View.GONE
                    }
                }

                /**
                 * Makes the item's type the selected index and calls refreshData, which both
                 * repaints the strip so the highlight moves and replots the chart from the lists
                 * already loaded, without a new query.
                 */
                override fun dispatchBind(data: IndexData, position: Int) {
                    DebugLog.logDebug("indexRlyAdapter", "data      " + data.type + "      " + data.name)
                    indexType = data.type
                    refreshData()
                }
            }
        }
    }

    /**
     * Selected day-part source, defaulting to index 2 of oneDayPartStrs; the picker in createView
     * updates it before calling loadData.
     */
    var curDayPartIndex:Int = 2
        set(value) {
            field = value
        }
        get() = field

    private val chartPresenter = MeasuredDataPresenter(this)

    /**
     * The strip's items come from the device types reported for this context, not from
     * IndexTypes.allTypes.
     */
    private fun indexItems(): List<IndexData> {
        return DeviceInfoHelper.getDeviceTypes(context)
    }

    override fun getPresenter(): MeasuredDataPresenter {
        return chartPresenter
    }

    /**
     * Shows the date span of the window that setChartData scrolled to: indices dataNum - showNum
     * to dataNum - 1, both clamped into dateArray. With 10 dates and showNum 7, left is 3 and
     * right is 9. When both dates format the same, only one is shown.
     */
    private fun updateDateRangeText() {
        if (dateArray.isEmpty()) {
            dateValueTv.text = ""
            return
        }

        val left = (dataNum - showNum).coerceAtLeast(0).coerceAtMost((dateArray.size - 1).coerceAtLeast(0))
        val right = (dataNum - 1).coerceAtLeast(0).coerceAtMost((dateArray.size - 1).coerceAtLeast(0))

        val dateStart = dateArray[left]
        val dateEnd = dateArray[right]
        DebugLog.logDebug("ChartFragment","initDataTime--初始化时间${dateStart.time}     ${dateEnd.time}")
        val startTimeStr = DateUtils.formatDateStyle(dateStart,3)
        val endTimeStr = DateUtils.formatDateStyle(dateEnd,3)
        val text = if (startTimeStr == endTimeStr) startTimeStr else "$startTimeStr ~ $endTimeStr"
        dateValueTv.text = text
    }

    /**
     * Recomputes the date text from the chart's current viewport after a gesture. With the x axis
     * spanning -0.5 to dataNum - 0.5 and a window of 2.5 to 9.5, firstX is (2.5 + 1).toInt() = 3
     * and lastX is 9, so the text covers the points fully in view.
     */
    private fun updateVisibleDateRange(){
        if (dateArray.isEmpty()) {
            dateValueTv.text = ""
            return
        }
        val firstX = (mChart.lowestVisibleX+1).toInt()
        val lastX = mChart.highestVisibleX.toInt()
        DebugLog.logDebug("setDataTime","firstX   $firstX   lastX  $lastX    dateArray.lastIndex  ${dateArray.lastIndex}")
        val dateTime1 = dateArray[if (firstX < 0) 0 else (if (firstX > dateArray.lastIndex) dateArray.lastIndex else firstX)]
        val dateTime2 = dateArray[if (lastX > dateArray.lastIndex) dateArray.lastIndex else lastX]
        val startTimeStr = DateUtils.formatDateStyle(dateTime1,3)
        val endTimeStr = DateUtils.formatDateStyle(dateTime2,3)
        if (startTimeStr == endTimeStr){
            dateValueTv.text = startTimeStr
        }else {
            val timeStr = "$startTimeStr ~ $endTimeStr"
            dateValueTv.text = timeStr
        }
    }

    /**
     * Day-part types plot dayPartList, the statistics type plots dataListAll, and each other
     * listed type plots the raw records whose value for that index is positive. For a type not
     * matched here displayList keeps whatever it held before.
     */
    private fun applyIndexFilter() {
        when (indexType) {
            IndexTypes.firstDayPartType(), IndexTypes.secondDayPartType() -> displayList = dayPartList
            IndexTypes.statisticsType() -> displayList = dataListAll
            IndexTypes.typeOfIndexValue3() -> displayList = rawList.filter { it.indexValue3() > 0 }
            IndexTypes.typeOfIndexValue4() -> displayList = rawList.filter { it.indexValue4() > 0 }
            IndexTypes.typeOfIndexValue5() -> displayList = rawList.filter { it.indexValue5() > 0 }
            IndexTypes.typeOfIndexValue6() -> displayList = rawList.filter { it.indexValue6() > 0 }
            IndexTypes.typeOfIndexValue7() -> displayList = rawList.filter { it.indexValue7() > 0 }
            IndexTypes.typeOfIndexValue8() -> displayList = rawList.filter { it.indexValue8() > 0 }
            IndexTypes.typeOfIndexValue9() -> displayList = rawList.filter { it.indexValue9() > 0 }
            IndexTypes.typeOfIndexValue10() -> displayList = rawList.filter { it.indexValue10() > 0 }
            IndexTypes.typeOfIndexValue11() -> displayList = rawList.filter { it.indexValue11() > 0 }
            IndexTypes.typeOfIndexValue12() -> displayList = rawList.filter { it.indexValue12() > 0 }
            else -> {}
        }
    }

    /**
     * Builds the right-axis labels as limit lines. Positions use the chart's own scale, padded by
     * 5 percent above and below, while the label texts use the same bounds converted by
     * WeightUnits for the index type.
     */
    private fun buildYAxisLabels(valueBottom: Float, valueTop: Float, type: Int): ArrayList<LimitLine> {
        val list = ArrayList<LimitLine>()

        val adjustedTop = valueTop * 1.05f
        val adjustedBottom = valueBottom * 0.95f
        val parsedTop = WeightUnits.toDisplayWeight(type, adjustedTop)
        val parsedBottom = WeightUnits.toDisplayWeight(type, adjustedBottom)
        DebugLog.logDebug("ChartFragment","showMax${adjustedTop}    showMin${adjustedBottom}   maxVaule${parsedTop}    minValue${parsedBottom}")
        val range = adjustedTop - adjustedBottom
        val displayRange = parsedTop - parsedBottom

        // The number of lines depends on the converted span. Example, if the conversion leaves
        // values unchanged: bottom 60 and top 100 give 57 and 105, span 48 above 4, so lines sit
        // at 57, 73, 89 and 105. A span above 3 up to 4 gets a middle line; anything else just the
        // two bounds.
        if (displayRange > 4) {
            list.add(createLimitLine(adjustedTop, Units.ceilInt(parsedTop.toDouble()).toString()))
            list.add(createLimitLine(adjustedBottom, Units.floorInt(parsedBottom.toDouble()).toString()))
            list.add(createLimitLine(adjustedBottom + range * 2 / 3f, Units.roundInt((parsedBottom + displayRange * 2 / 3f).toDouble()).toString()))
            list.add(createLimitLine(adjustedBottom + range / 3f, Units.roundInt((parsedBottom + displayRange / 3f).toDouble()).toString()))
        } else if (displayRange > 3 && displayRange <= 4) {
            list.add(createLimitLine(adjustedTop, Units.ceilInt(parsedTop.toDouble()).toString()))
            list.add(createLimitLine(adjustedBottom, Units.floorInt(parsedBottom.toDouble()).toString()))
            list.add(createLimitLine((adjustedTop + adjustedBottom) / 2f, Units.roundInt(((parsedTop + parsedBottom) / 2f).toDouble()).toString()))
        } else {
            list.add(createLimitLine(adjustedTop, Units.ceilInt(parsedTop.toDouble()).toString()))
            list.add(createLimitLine(adjustedBottom, Units.floorInt(parsedBottom.toDouble()).toString()))
        }

        return list
    }


    private var serviceIntent:Intent?=null

    /**
     * A new marker is created on every rebuild and handed the current valuesArray and dateArray,
     * so it must run after both arrays are filled for the new displayList.
     */
    private fun buildMarkerView(indexType: Int) {
        mChart.setDrawMarkers(true)
        val topMarkerView = TopMarkerView(context!!, R.layout.marker_view_top)
        DebugLog.logDebug("buildMarkerView", "indexType    $indexType")
        topMarkerView.indexType = indexType
        topMarkerView.datasAry = valuesArray
        topMarkerView.datesAry = dateArray
        topMarkerView.setChartView(mChart)
        mChart.setMarker(topMarkerView)
    }

    /**
     * Rebuilds everything that depends on displayList: date and value arrays, marker, axes, window
     * size and entries, then calls setChartData. An empty list clears the chart and date text and
     * returns before dateArray is touched.
     */
    fun updateChartData() {
        if (displayList.isEmpty()) {
            mChart.setNoDataText(context.resources.getString(R.string.no_data_for_now))
            mChart.data = null
            entries.clear()
            curWindowMaxDate = null
            mChart.setNoDataTextColor(getThemeColor())
            dateValueTv.text = ""
            mChart.invalidate()
            return
        }
        // From here displayList is non-empty, so lastOrNull, max and min below all have a value.
        dateArray = Array(displayList.size) { i -> displayList[i].timeDate }
        curWindowMaxDate = dateArray.lastOrNull()!!
        valuesArray = Array(displayList.size) { i -> getValueByIndex(indexType, displayList[i]) }
        buildMarkerView(indexType)
        // The data set is bound to the right axis. Its own labels are blanked by the formatter;
        // the visible numbers come from the limit lines added below.
        val axisRight = mChart.axisRight
        axisRight.setXOffset(20f)
        axisRight.setTextColor(context.resources.getColor(R.color.color_gray_999999))
        axisRight.setDrawGridLines(false)
        axisRight.removeAllLimitLines()
        axisRight.setValueFormatter { _, _ -> "" }
        val maxVaule = valuesArray.max()!!
        val minValue = valuesArray.min()!!
        // The right axis gets the same 5 percent padding as buildYAxisLabels, so the outermost
        // limit lines fall on the axis ends. Example: values 60 to 100 give an axis from 57 to
        // 105.
        axisRight.setAxisMaximum(1.05f * maxVaule)
        axisRight.setAxisMinimum(0.95f * minValue)
        val leftAxis = mChart.axisLeft
        // The left axis uses the rounded-out bounds; its labels are blanked and made transparent
        // in configureChart, so it only shows an axis line.
        leftAxis.setAxisMaximum(Units.ceilInt(maxVaule * 1.05).toFloat())
        leftAxis.setAxisMinimum(Units.floorInt(minValue * 0.95).toFloat())
        buildYAxisLabels(minValue, maxVaule, indexType).forEach { l ->
            axisRight.addLimitLine(l)
        }
        dataNum = displayList.size
        val xAxis = mChart.xAxis
        // Half a slot of padding on each side keeps the first and last points off the chart edges;
        // index i sits in the middle of slot i.
        xAxis.setAxisMinimum(-0.5f)
        xAxis.setAxisMaximum(dataNum - 0.5f)
        // Week tab: a window of 7 points and 8 labels, or every point when fewer exist. Month and
        // year tabs use windows of 30 and 12 with label counts from computeLabelStep.
        if (curTimeIndex == 0) {
            if(dataNum >= 7) {
                mChart.xAxis.setLabelCount(8)
                showNum = 7
                isNeedSetX = true
            }else{
                isNeedSetX = false
                showNum = dataNum
                mChart.xAxis.setLabelCount(dataNum+1)
            }
        } else if (curTimeIndex == 1) {
            mChart.xAxis.setLabelCount(computeLabelStep(dataNum))
            if(dataNum >= 30) {
                showNum = 30
                isNeedSetX = true
                visibleNum = 30
            }else{
                isNeedSetX = false
                visibleNum = dataNum
                showNum = dataNum
            }
        } else {
            mChart.xAxis.setLabelCount(computeLabelStep(dataNum))
            if(dataNum >= 12) {
                showNum = 12
                isNeedSetX = true
                visibleNum = 12
            }else{
                visibleNum = dataNum
                isNeedSetX = false
                showNum = dataNum
            }
        }
        // Entries are rebuilt from scratch; zero and negative values are left out, but x positions
        // keep their index so gaps stay in place.
        entries.clear()
        valuesArray.forEachIndexed { index, value ->
            if (value > 0f) {
                entries.add(Entry(index.toFloat(), value))
            }
        }
        setChartData()
    }

    /**
     * Turns entries into a styled cubic line bound to the right axis, fixes the window width to
     * showNum slots, scrolls to the newest ones and refreshes the date text. It reads the fields
     * set by updateChartData, and refreshTheme calls it alone to recolor the current data.
     */
    fun setChartData() {
        // When no value is positive there is nothing to plot. The date text and the chart's
        // current data are cleared.
        if (entries.size == 0) {
            dateValueTv.text = ""
            mChart.data = null
            mChart.invalidate()
            return
        }

        val dataSet = LineDataSet(entries, "Contoso")
        dataSet.setColors(*intArrayOf(getThemeColor()))
        dataSet.setCircleColor(getThemeColor())
        // On newer platforms the area under the line is filled with a vertical gradient,
        // transparent at the bottom and fully opaque theme color at the top; otherwise the fill
        // color and alpha are zero.
        if (Build.VERSION.SDK_INT > 18) {
            val red = Color.red(getThemeColor())
            val green = Color.green(getThemeColor())
            val blue = Color.blue(getThemeColor())
            val colorAlphaZero = Color.argb(0, red, green, blue) // 透明色
            val colorAlphaHalf = Color.argb(255, red, green, blue)
            val colorsGrideant = intArrayOf(colorAlphaZero, colorAlphaHalf)
            val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colorsGrideant)
            dataSet.fillDrawable = gradientDrawable
        } else {
            dataSet.setFillColor(0)
            dataSet.setFillAlpha(0)
        }
        // A dash length of 10 with a gap of 0 draws the line without visible gaps; the highlight
        // line uses equal dashes and gaps.
        dataSet.enableDashedLine(10f, 0f, 0f)
        dataSet.enableDashedHighlightLine(10f, 10f, 0f)
        dataSet.axisDependency = YAxis.AxisDependency.RIGHT
        dataSet.setLineWidth(1.2f)
        dataSet.setHighLightColor(getThemeColor())
        dataSet.setValueTextColor(getThemeColor())
        dataSet.setHighlightLineWidth(1f)
        dataSet.setCircleRadius(3f)
        dataSet.setDrawFilled(true)
        dataSet.setValueTextSize(9f)
        dataSet.setDrawCircles(true)
        dataSet.setDrawCircleHole(true)
        dataSet.setDrawHorizontalHighlightIndicator(false)
        dataSet.setDrawVerticalHighlightIndicator(true)
        dataSet.setHighlightEnabled(true)
        dataSet.setCubicIntensity(0.15f)
        dataSet.mode = LineDataSet.Mode.CUBIC_BEZIER
        valueFormatter.unitType = indexType
        var lineDataSets:LineData
        // Point values are drawn only on the week tab, formatted for the current index through
        // valueFormatter; the wider month and year windows show none.
        if (curTimeIndex == 0) {
            dataSet.setDrawValues(true)
            dataSet.setValueFormatter(valueFormatter)
        }else{
            dataSet.setDrawValues(false)
        }
        val lineData = arrayListOf<ILineDataSet>(dataSet)
        lineDataSets = LineData(lineData)
        mChart.data = lineDataSets
        DebugLog.logDebug("ChartFragment","setChartData--showNum"+showNum+",dataNum"+dataNum+",needSetX:"+isNeedSetX.toString())
        // Minimum and maximum are both showNum, so the window is exactly showNum slots wide and
        // cannot be zoomed.
        mChart.setVisibleXRange(showNum.toFloat(), showNum.toFloat())
        // Moves the left edge so the last showNum slots are in view. Example: dataNum 10 and
        // showNum 7 put the left edge at 2.5, showing indices 3 to 9, the same range
        // updateDateRangeText writes.
        mChart.moveViewToX(dataNum - showNum - 0.5f)

        mChart.invalidate()
        updateDateRangeText()
    }

    /**
     * One-time chart setup called from createView before any data is set. Dragging is on and
     * scaling off; the label counts chosen here are replaced by updateChartData for each data set.
     */
    fun configureChart() {
        mChart.setDrawGridBackground(false)
        mChart.description.isEnabled = false
        mChart.setNoDataText(context.resources.getString(R.string.no_data_for_now))
        mChart.setTouchEnabled(true)
        mChart.setDragEnabled(true)
        mChart.setScaleEnabled(false)
        mChart.setPinchZoom(true)
        mChart.setLogEnabled(false)
        mChart.setOnChartGestureListener(object : OnChartGestureListener {
            // After any gesture the date text is recomputed from the viewport rather than from the
            // scroll target set in setChartData.
            override fun onChartGestureEnd(event: MotionEvent?, gesture: ChartTouchListener.ChartGesture?) {
                updateVisibleDateRange()
            }

            override fun onChartTranslate(event: MotionEvent?, valueX: Float, valueY: Float) {
                // Track the newest date inside the visible window
                var lastX = mChart.highestVisibleX.toInt()
                // firstX rounds the left edge up to the first fully visible index; at the right
                // end the window is pinned to the last showNum indices. When the left edge is at
                // or before index 0, the newest visible date is taken as index showNum - 1.
                var firstX = if (mChart.lowestVisibleX > mChart.lowestVisibleX.toInt())
                    mChart.lowestVisibleX.toInt() + 1 else mChart.lowestVisibleX.toInt()
                if (lastX >= dataNum - 1) {
                    lastX = dataNum - 1
                    firstX = lastX - showNum + 1
                }
                val index = if (firstX <= 0) 0 + showNum - 1 else lastX
                curWindowMaxDate = dateArray[index]
            }

            override fun onChartLongPressed(event: MotionEvent?) {}

            override fun onChartScale(event: MotionEvent?, valueX: Float, valueY: Float) {}

            override fun onChartFling(me1: MotionEvent?, me2: MotionEvent?, velocityX: Float, velocityY: Float) {}

            override fun onChartGestureStart(event: MotionEvent?, gesture: ChartTouchListener.ChartGesture?) {}

            override fun onChartDoubleTapped(event: MotionEvent?) {}

            override fun onChartSingleTapped(event: MotionEvent?) {}
        })
        val xAxis = mChart.xAxis
        xAxis.enableGridDashedLine(10f, 10f, 0f)
        xAxis.setDrawGridLines(true)
        xAxis.setGridColor(Color.argb(204, 201, 201, 201))
        xAxis.position = XAxis.XAxisPosition.BOTTOM
        if (curTimeIndex == 0) {
            mChart.xAxis.setLabelCount(8)
        } else if (curTimeIndex == 1) {
            mChart.xAxis.setLabelCount(6)
        } else {
            mChart.xAxis.setLabelCount(13)
        }
        xAxis.setXOffset(0f)
        xAxis.setAxisLineColor(0)
        xAxis.setTextColor(context.resources.getColor(R.color.color_gray_999999))
        xAxis.setYOffset(6f)
        // Granularity 1 keeps axis labels on whole indices; the formatter prints the index itself,
        // with the -0.5 padding shown as 0.
        xAxis.setGranularity(1f)
        xAxis.setValueFormatter { value, _ ->
            val index = value.toInt()
            (if (index < 0) 0 else index).toString()
        }
        val leftAxis = mChart.axisLeft
        leftAxis.removeAllLimitLines()
        leftAxis.enableGridDashedLine(10f, 10f, 0f)
        leftAxis.setDrawGridLines(false)
        leftAxis.setDrawLimitLinesBehindData(false)
        leftAxis.setDrawAxisLine(true)
        // Text and grid color 0 are fully transparent, so the left axis shows only its line.
        leftAxis.setTextColor(0)
        leftAxis.setGridColor(0)
        leftAxis.setAxisLineColor(context.resources.getColor(R.color.color_gray_4d4d4d))
        leftAxis.setPosition(YAxis.YAxisLabelPosition.INSIDE_CHART)
        leftAxis.setDrawLabels(true)
        leftAxis.setValueFormatter { _, _ -> "" }
        mChart.setDragDecelerationEnabled(true)
        val l = mChart.legend
        l.form = Legend.LegendForm.LINE
        l.setEnabled(false)
        mChart.invalidate()
    }

    /**
     * Notifying the adapter first repaints the strip with the new highlight; the filter must run
     * before updateChartData because that method reads displayList.
     */
    fun refreshData() {
        indexAdapter.notifyDataSetChanged()
        applyIndexFilter()
        updateChartData()
    }

    /**
     * The selected tab gets a tinted marker drawable below its text and the theme color; the
     * others lose their drawable and turn black. timeViews must be in tab order for curTimeIndex
     * to match.
     */
    fun updateTabSelection(){
        val bitmap = TextLinkHelper.tintedBitmap(context,getThemeColor(),R.drawable.chart_cur_date)
        val drawable = BitmapDrawable(context.resources,bitmap)
        timeViews.forEachIndexed { index, textView ->
            if (index != curTimeIndex){
                textView.setCompoundDrawablesRelative(null,null,null,null)
                textView.textColor = Color.BLACK
            }else{
                textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null,null,null,drawable)
                textView.textColor = getThemeColor()
            }
        }
    }

    /**
     * Maps the clicked tab to its period index; any other view keeps the current period. The data
     * is then reloaded for the period and the current day part.
     */
    override fun onClick(v: View?) {
        curTimeIndex = when(v?.id){
            R.id.weekTv->{
                0
            }
            R.id.monthTv->{
                1
            }
            R.id.yearTv->{
                2
            }
            else->curTimeIndex
        }
        updateTabSelection()
        loadData(oneDayPartStrs[curDayPartIndex])
    }

    /**
     * Queries the presenter three times for the current user with the localized period and
     * day-part strings. All three calls need a current user, and the last two results must be
     * ArrayList instances or the casts throw.
     */
    fun loadData(choseStr:String){
        dayPartTv.text = context.resources.getString(R.string.ChartViewController_dataSourch)+": "+choseStr
        val measuredList = getPresenter().queryMeasuredData(UserManager.getCurrentUser()!!.userId, timeStrs[curTimeIndex],choseStr)
        val baseList = getPresenter().loadMeasuredData(UserManager.getCurrentUser()!!.userId, timeStrs[curTimeIndex],choseStr) as ArrayList<MeasuredDataModel>
        val rawAllList = getPresenter().loadBodyfatFilteredData(UserManager.getCurrentUser()!!.userId, timeStrs[curTimeIndex],choseStr) as ArrayList<MeasuredDataModel>
        DebugLog.logDebug("hk", "chartUser:" + UserManager.getCurrentUser()!!.userId)
        // Only the day-part list is checked. When it is empty the three lists are stored and the
        // chart is cleared directly, skipping applyIndexFilter and updateChartData, so displayList
        // and the date arrays keep their earlier contents.
        if (measuredList.isEmpty()) {
            rawList = rawAllList
            dataListAll = baseList
            dayPartList = measuredList
            mChart.data = null
            entries.clear()
            mChart.setNoDataText(resources.getString(R.string.no_data_for_now))
            dateValueTv.text = ""
            mChart.setNoDataTextColor(getThemeColor())
            mChart.invalidate()
            return
        }

        if (curTimeIndex == 2 && measuredList.size > 0) {
            // Year view keeps only the last record of every month
            val newRaw = arrayListOf<MeasuredDataModel>()

            // A record is kept when the next one falls in a different month, and the last record
            // is always kept. Example: Jan 5, Jan 20, Feb 3 keeps Jan 20 and Feb 3. This works per
            // run of adjacent same-month records, so it relies on the list being in date order.
            rawAllList.forEachIndexed { i, model ->
                if (i < rawAllList.lastIndex) {
                    if (!DateUtils.isSameMonth(rawAllList[i + 1].timeDate, model.timeDate)) {
                        newRaw.add(model)
                    }
                }
            }
            if (rawAllList.size != 0) {
                newRaw.add(rawAllList[rawAllList.lastIndex])
            }
            rawList = newRaw

            val newDayPart = arrayListOf<MeasuredDataModel>()
            measuredList.forEachIndexed { i, model ->
                if (i < measuredList.lastIndex) {
                    if (!DateUtils.isSameMonth(measuredList[i + 1].timeDate, model.timeDate)) {
                        newDayPart.add(model)
                    }
                }
            }
            if (measuredList.size > 0) {
                newDayPart.add(measuredList[measuredList.lastIndex])
            }
            dayPartList = newDayPart

            // The statistics list is reduced the same way, so all three sources hold one record
            // per month on the year tab.
            val dataListMonth = ArrayList<MeasuredDataModel>()
            baseList.forEachIndexed { i, statisticsModel ->
                if (i < baseList.lastIndex) {
                    if (!DateUtils.isSameMonth(baseList[i + 1].timeDate, statisticsModel.timeDate)) {
                        dataListMonth.add(statisticsModel)
                    }
                }
            }
            if (baseList.size > 0) {
                dataListMonth.add(baseList[baseList.lastIndex])
            }
            dataListAll = dataListMonth
        } else {
            rawList = rawAllList
            dataListAll = baseList
            dayPartList = measuredList
        }

        applyIndexFilter()

        mChart.setDragEnabled(true)
        // Caps the kept window size at the number of points to plot; updateChartData then resets
        // it for the current tab.
        if (displayList.size <= visibleNum) {
            visibleNum = displayList.size
        }
        updateChartData()
    }

    /**
     * Returns the x-axis label count for month and year tabs: the point count split into 2 to 5
     * groups depending on size, plus one for the end label. Example: 20 points gives 20 / 4 = 5,
     * then 6; 30 or more always gives 7; 6 or fewer gives the count plus one.
     */
    fun computeLabelStep(length: Int): Int {
        var labelStep = length
        if (length >= 30) {
            labelStep = 6
        } else if (length > 24) {
            labelStep = length / 5
        } else if (length > 18) {
            labelStep = length / 4
        } else if (length > 12) {
            labelStep = length / 3
        } else if (length > 6) {
            labelStep = length / 2
        }
        labelStep = labelStep + 1
        return labelStep
    }

    /**
     * Unregisters the local receiver registered in onViewCreated; the service is only stopped when
     * serviceIntent holds an intent.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (serviceIntent != null) {
            context.stopService(serviceIntent)
        }
        localBroadcastManager.unregisterReceiver(receiver)
    }

    /**
     * Page start and end are reported in pairs around the visible period, and a view event is
     * logged each time the fragment pauses.
     */
    override fun onResume() {
        super.onResume()
        MobclickAgent.onPageStart("ChartFragment")
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPageEnd("ChartFragment")
        EventLogger.onEvent(activity,"view_measure_chart")
    }

    /**
     * Builds the view and wires its controls. localBroadcastManager is assigned here because
     * onViewCreated, which runs afterwards, registers the receiver with it.
     */
    override fun createView(context: Context, inflater: LayoutInflater): View {
        val view = inflater.inflate(R.layout.fragment_chart, null)
        localBroadcastManager = LocalBroadcastManager.getInstance(context)
        val labelText = view.findViewById<TextView>(R.id.weekTv)
        val monthText = view.findViewById<TextView>(R.id.monthTv)
        val yearText = view.findViewById<TextView>(R.id.yearTv)
        labelText.setOnClickListener(this)
        monthText.setOnClickListener(this)
        yearText.setOnClickListener(this)
        // Added in tab order so timeViews indices match curTimeIndex; cleared first so a rebuilt
        // view does not keep old tabs.
        timeViews.clear()
        timeViews.add(labelText)
        timeViews.add(monthText)
        timeViews.add(yearText)
        updateTabSelection()
        rightImage = view.findViewById(R.id.rightImage)
        val bMap = BitmapFactory.decodeResource(context.resources, R.drawable.chart_switch_history_image)
        rightImage.imageBitmap = ImageUtils.replaceColorPix(getThemeColor(), bMap)
        // The history button first checks that the user has any data and otherwise shows a short
        // toast; with data it opens the history screen at the newest date of the visible window,
        // or today when none is set.
        val historyClickListener: (View) -> Unit = historyClick@{
            if (!getPresenter().hasData(UserManager.getCurrentUser()!!.userId)) {
                val toast = Toast.makeText(context, context.getString(R.string.no_data_for_now), Toast.LENGTH_SHORT)
                toast.show()
                return@historyClick
            }
            startActivity(NewHistoryActivity.buildDateIntent(context, DateUtils.formatDate(curWindowMaxDate ?: Date()), 0L))
        }
        rightImage.setOnClickListener(historyClickListener)
        dateValueTv = view.findViewById(R.id.dateValueTv)
        TextLinkHelper.setTextStyle(dateValueTv,16f,TextLinkHelper.getTextColor(context))
        dayPartTv = view.findViewById(R.id.dayPartTv)
        TextLinkHelper.setTextStyle(dayPartTv,16f,getThemeColor() or -0x1000000)
        dayPartTv.text = context.resources.getString(R.string.ChartViewController_dataSourch)+":"+oneDayPartStrs[curDayPartIndex]
        // Opens a picker with one icon per day part, preselecting the current one; choosing an
        // item stores its index and reloads data for that source.
        val dayPartClickListener: (View) -> Unit = {
            val view = IconPicker(context,arrayOf(R.drawable.morning_image,R.drawable.afternoon_image,R.drawable.all_day_image),oneDayPartStrs)
            view.setupItems(getThemeColor(),curDayPartIndex)
            view.onItemSelected = { index ->
                curDayPartIndex = index
                loadData(oneDayPartStrs[index])
            }
            view.show(dayPartTv)
        }
        dayPartTv.setOnClickListener(dayPartClickListener)
        val chartLayout = view.findViewById<RelativeLayout>(R.id.mChartRl)
        mChart = view.findViewById(R.id.mChart)
        // The chart must be found and configured before the strip adapter is attached, since
        // refreshData from a strip selection draws into mChart.
        configureChart()
        indexRlv = view.findViewById(R.id.indexRlv)
        indexRlv.layoutManager = LinearLayoutManager(context,LinearLayoutManager.HORIZONTAL,false)
        indexAdapter.setItems(indexItems())
        indexRlv.adapter  = indexAdapter
        return view
    }


    /**
     * Reapplies the theme color to tabs, history icon, day-part label, chart line and strip. It
     * restyles the current entries only; axis labels and the marker are left as they are.
     */
    fun refreshTheme() {
        updateTabSelection()
        val bMap = BitmapFactory.decodeResource(context.resources, R.drawable.chart_switch_history_image)
        rightImage.setImageBitmap(ImageUtils.replaceColorPix(getThemeColor(), bMap))
        dayPartTv.textColor = getThemeColor() or -0x1000000
        setChartData()
        indexAdapter.notifyDataSetChanged()
    }

    /**
     * Assigned in createView and used by onViewCreated and onDestroy; using it earlier throws,
     * because it is lateinit.
     */
    lateinit var localBroadcastManager: LocalBroadcastManager

    /**
     * Registers for data, theme, unit, deletion, new-measurement and user-change broadcasts, then
     * loads the initial data for the current period and day part.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val intentFilter = IntentFilter()
        intentFilter.addAction(actionUpdate)
        intentFilter.addAction(actionUpdateAll)
        intentFilter.addAction("action_themecolor")
        intentFilter.addAction("action_weight_unit")
        intentFilter.addAction("action_delete_history_data")
        intentFilter.addAction(MeasurePresenter.getTag())
        intentFilter.addAction("action_change_user")
        // Removing the receiver first means a recreated view does not leave it registered twice.
        localBroadcastManager.unregisterReceiver(receiver)
        localBroadcastManager.registerReceiver(receiver, intentFilter)
        loadData(oneDayPartStrs[curDayPartIndex])
    }

    /**
     * Every data-changing action reloads through loadData with the current day part. A theme
     * change only restyles, and a unit change rebuilds from the current displayList so the
     * converted axis labels are redrawn without a new query.
     */
    private var receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, ite: Intent?) {
            when(ite?.action){
                actionUpdate, actionUpdateAll ->{
                    DebugLog.logDebug("hk","ACTION_MEASURED_DATA_UPDATE_ALL")
                    loadData(oneDayPartStrs[curDayPartIndex])
                }
                "action_themecolor" -> refreshTheme()
                "action_weight_unit" -> updateChartData()
                "action_delete_history_data" ->{
                    DebugLog.logDebug("hk","ACTION_DELETE_HISTORY_DATA")
                    loadData(oneDayPartStrs[curDayPartIndex])
                }
                MeasurePresenter.getTag() ->{
                    DebugLog.logDebug("hk","ACTION_NEW_MEASURE_DATA")
                    loadData(oneDayPartStrs[curDayPartIndex])
                }
                "action_change_user" ->{
                    DebugLog.logDebug("ChartFragment","ACTION_CHANGE_USER")
                    loadData(oneDayPartStrs[curDayPartIndex])
                }
            }
        }
    }

    /**
     * Maps an index number to the record's matching accessor; indices 8, 12 and 13 are converted
     * to Float. Any other number yields 0, which updateChartData leaves out of the plotted
     * entries.
     */
    fun getValueByIndex(selIndex: Int, model: MeasuredDataModel): Float {
        return when (selIndex) {
            0 -> model.indexValue0()
            1 -> model.indexValue1()
            2 -> model.indexValue2()
            3 -> model.indexValue3()
            4 -> model.indexValue4()
            5 -> model.indexValue5()
            6 -> model.indexValue6()
            7 -> model.indexValue7()
            8 -> model.indexValue8().toFloat()
            9 -> model.indexValue9()
            10 -> model.indexValue10()
            11 -> model.indexValue11()
            12 -> model.indexValue12().toFloat()
            13 -> model.indexValue13().toFloat()
            14 -> model.indexValue14()
            else -> 0f
        }
    }

    /**
     * Each label line spans the full width with color 0, which is transparent, so only its gray
     * text at the right top is visible. Without a context the line and text keep the library
     * defaults.
     */
    private fun createLimitLine(value: Float, text: String): LimitLine {
        return LimitLine(value,text).apply {
            setLineExtent(LimitLine.LineExtent.HORIZONTAL_FULL)
            setTextSize(9f)
            context?.let {
                setLineColor(0)
                setTextColor(it.resources.getColor(R.color.color_gray_999999))
            }
            setLabelPosition(LimitLine.LimitLabelPosition.OUTSIDE_RIGHT_TOP)
        }
    }

    companion object
}
