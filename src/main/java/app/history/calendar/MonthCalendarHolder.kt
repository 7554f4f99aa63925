package app.history.calendar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.drawable.CircleDrawable
import app.datetime.CalendarNames
import app.datetime.DateUtils
import app.history.HistoryCalendarData
import app.history.HistoryCalendarItemData
import app.list.BaseHolder
import app.list.SimpleSection
import app.log.DebugLog
import app.ui.util.formatDate
import app.ui.util.generateViewId
import app.widget.circleView
import com.etekcity.health.R
import com.torravel.foreign.other.image.ImageUtils
import org.jetbrains.anko.alignParentEnd
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.custom.style
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import java.util.Calendar
import java.util.Date

/**
 * Shows one month as a header line with previous and next arrows, a weekday row and a seven-column
 * grid of day cells. themeColor tints the arrows, the first and last weekday names, the selection
 * circle and the data dot. selectMode picks between single selection through itselfSelected, which
 * reports through onDayClick, and multi-check through isChose and selectedDays, which reports
 * through onDayCheck.
 */
class MonthCalendarHolder(
    val themeColor: Int,
    var curMonth: Date = DateUtils.getToday(),
    val selectMode: Boolean = false
) : BaseHolder<HistoryCalendarData>() {
    lateinit var dateTv: TextView
    lateinit var calendarRey: RecyclerView
    /**
     * Assigned through setDataSource and invoked only when selectMode is false.
     */
    var onDayClick: ((HistoryCalendarItemData) -> Unit)? = null
        private set
    var onDayCheck: ((HistoryCalendarItemData, Boolean) -> Unit)? = null
        private set
    var onMonthChanged: ((Date) -> Unit)? = null
        private set

    /**
     * Last bound month. bind returns early when the new data is equal to it by ==, so rebinding
     * the same object does no work.
     */
    private var currentData: HistoryCalendarData? = null

    /**
     * Keys are grid indices into dataList, not day-of-month numbers. DayHolder.bind and
     * dispatchBind keep these entries in step with each item's isChose flag.
     */
    val selectedDays = hashMapOf<Int, HistoryCalendarItemData>()

    /**
     * Each cell is an inner DayHolder, so it reads selectMode, selectedDays, themeColor and
     * itemHeight from this holder.
     */
    internal val dayAdapter: SimpleSection<HistoryCalendarItemData> = SimpleSection<HistoryCalendarItemData>(
        holderConverterFactory = {
            DayHolder()
        }
    )

    /**
     * Lazy because getContext is only usable once the holder has a context. It is 45dp per grid
     * row and also per cell height.
     */
    private val itemHeightLazy: Int by lazy {
        getContext().dip(45)
    }

    /**
     * The tinted check bitmap is built once and shared by every cell that shows it.
     */
    private val compareBitmapLazy: Bitmap by lazy {
        ImageUtils.replaceColorPix(getContext(), R.drawable.correct_image,
            themeColor
        )
    }

    val itemHeight: Int
        get() = itemHeightLazy

    val compareBitmap: Bitmap
        get() = compareBitmapLazy

    fun setOnMonthChanged(body: ((Date) -> Unit)?) {
        onMonthChanged = body
    }

    fun setOnDayCheck(body: ((HistoryCalendarItemData, Boolean) -> Unit)?) {
        onDayCheck = body
    }

    /**
     * Despite the name, this only stores the day-click callback. Data arrives through bind.
     */
    fun setDataSource(body: ((HistoryCalendarItemData) -> Unit)?) {
        onDayClick = body
    }

    override fun bind(data: HistoryCalendarData, position: Int) {
        if (currentData == data) return
        currentData = data
        val date = data.date
        val year = DateUtils.getCalendarField(date, Calendar.YEAR)
        val month = DateUtils.getCalendarField(data.date, Calendar.MONTH)
        // Calendar.MONTH is zero-based, and it is used directly as the key into the short
        // month-name map.
        val names = CalendarNames.getNames(DateUtils.getDisplayNames(Calendar.MONTH, Calendar.SHORT))

        // This string feeds only the debug log. The label is built again on the next line.
        val str = year.toString() + "   " + names[month]
        DebugLog.logDebug("HistoryCalendarHc", "year$year    moth$month    str$str")
        dateTv.text = year.toString() + "   " + names[month]
        val dataList = data.dataList

        // Only the first day in dataList that falls on data.date is recorded in selectedDays,
        // keyed by its list index. Entries from the previously bound list are cleared first.
        selectedDays.clear()
        for (i in dataList.indices) {
            val cal = dataList[i]
            if (DateUtils.isSameDay(data.date, cal.date)) {
                selectedDays[i] = cal
                break
            }
        }
        dayAdapter.setDataSource(dataList)
        // The row count is the ceiling of size / 7. For example, 35 items give 5 rows and 36 give
        // 35/7 = 5 plus 1, so 6 rows. Hidden out-of-month cells still count toward this.
        val c = dataList.size / 7 + if (dataList.size % 7 == 0) 0 else 1
        // This overrides the wrapContent height set in createView, so the grid's height equals
        // rows times 45dp.
        calendarRey.layoutParams.height = itemHeight * c
    }

    override fun createView(context: Context): View = context.relativeLayout {
        val weekNames = arrayListOf<String>()

        // Weekday labels are added in the map's iteration order. The values are shown and the keys
        // are only logged.
        val calendarNames = CalendarNames.getNames(DateUtils.getDisplayNames(Calendar.DAY_OF_WEEK, Calendar.SHORT))
        for (entry in calendarNames.iterator()) {
            DebugLog.logDebug("HistoryCalendarHc", "  周:  " + entry.key)
            weekNames.add(entry.value)
        }

        backgroundColor = Color.WHITE
        layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)

        // The placeholder text is replaced by year and month name on every bind.
        dateTv = textView {
            id = generateViewId()
            text = "2016年10月"
            textSize = 16f
            gravity = Gravity.CENTER_VERTICAL
        }.lparams(wrapContent, dip(40)) {
            centerHorizontally()
        }

        imageView {
            id = generateViewId()
            scaleType = ImageView.ScaleType.CENTER
            setImageBitmap(ImageUtils.replaceColorPix(context, R.drawable.history_prev,
                themeColor
            ))
            setOnClickListener {
                // The holder does not redraw itself here. The new month reaches the UI only if
                // onMonthChanged leads to a later bind with new data.
                curMonth = DateUtils.addMonths(curMonth, -1)
                onMonthChanged?.invoke(curMonth)
            }
        }.lparams(dip(40), dip(40)) {
            marginStart = dip(50)
        }

        imageView {
            id = generateViewId()
            scaleType = ImageView.ScaleType.CENTER
            setImageBitmap(ImageUtils.replaceColorPix(context, R.drawable.history_next,
                themeColor
            ))
            setOnClickListener {
                curMonth = DateUtils.addMonths(curMonth, 1)
                onMonthChanged?.invoke(curMonth)
            }
        }.lparams(dip(40), dip(40)) {
            alignParentEnd()
            marginEnd = dip(50)
        }

        // Each weekday label gets width 0 and weight 1, so the seven labels split the row evenly,
        // matching the seven grid columns.
        val weekView = circleView {
            id = generateViewId()
            weekNames.forEachIndexed { index, item ->
                textView {
                    id = generateViewId()
                    text = item
                    textSize = 14f
                    // Only the first and last names in map order get the theme color. Every other
                    // name is black.
                    if (index == 0 || index == weekNames.lastIndex) {
                        this.textColor = themeColor
                    } else {
                        this.textColor = Color.BLACK
                    }
                    this.gravity = Gravity.CENTER
                    //单行
                    this.setLines(1)
                }.lparams(0, matchParent) {
                    //均分
                    this.weight = 1f
                }
            }
        }.lparams(matchParent, dip(30)) {
            below(dateTv)
        }

        calendarRey = recyclerView {
            id = generateViewId()
            // The span count of 7 must match the divisor used for the row count in bind.
            layoutManager = GridLayoutManager(context, 7)
            adapter = dayAdapter
        }.lparams(matchParent, wrapContent) {
            below(weekView)
        }
    }

    /**
     * Renders and handles clicks for a single day cell. Because views are recycled, bind resets
     * the text color and the icons before it applies the current state.
     */
    inner class DayHolder : BaseHolder<HistoryCalendarItemData>() {
        lateinit var dayTv: TextView
        lateinit var compareImage: ImageView
        lateinit var hasDataDotView: ImageView

        override fun bind(data: HistoryCalendarItemData, position: Int) {
            // Days outside the current month are hidden and their background is removed. The early
            // return skips all the resets below.
            if (!data.isCurMonth) {
                view.style {
                    it.visibility = View.GONE
                    it.background = null
                }
                return
            }
            view.visibility = View.VISIBLE
            dayTv.visibility = View.VISIBLE
            val context = getContext()
            // This inset keeps the selection circle 3dp inside the cell.
            val padding = context.dip(3)
            dayTv.text = data.date.formatDate("d")
            //恢复字体颜色
            dayTv.textColor = Color.BLACK
            //没有数据 隐藏icon
            hasDataDotView.visibility = View.GONE
            compareImage.visibility = View.GONE
            // In select mode the cases are checked in order: chosen, then today, then has data. A
            // chosen day therefore shows the circle even if it is today or has data.
            val selectBg = if (selectMode) {
                when {
                    (data.isChose || selectedDays.containsKey(position)) -> {
                        // A position pre-marked in selectedDays by MonthCalendarHolder.bind
                        // becomes isChose here on first draw, so the flag and the map agree.
                        data.isChose = true
                        selectedDays.put(position, data)
                        CircleDrawable { paint, canvas, width, height ->
                            val dia1 = Math.min(width, view.height)
                            val radius = dia1 / 2 - padding
                            //背景
                            paint.color = themeColor
                            canvas.drawCircle(width * 1f / 2, height * 1f / 2, radius * 1f, paint)
                        }.also {
                            //改变标题字体颜色
                            dayTv.textColor = Color.WHITE
                        }
                    }
                    data.isToday -> {
                        // Clearing isChose here and in the branch below keeps non-chosen cells
                        // from carrying a stale flag.
                        data.isChose = false
                        dayTv.textColor = themeColor
                        null
                    }
                    // In select mode, days with data only ever get the dot, never the check image.
                    data.hasData() -> {
                        data.isChose = false
                        //显示已被录入
                        //关闭图标
                        compareImage.visibility = View.GONE
                        //显示小圆点
                        hasDataDotView.visibility = View.VISIBLE
                        null
                    }
                    else -> null
                }
            } else {
                when {
                    // itselfSelected is set by dispatchBind when the cell's date matches the
                    // clicked day.
                    data.itselfSelected -> {
                        CircleDrawable { paint, canvas, width, height ->
                            val dia1 = Math.min(width, view.height)
                            val radius = dia1 / 2 - padding
                            //背景
                            paint.color = themeColor
                            canvas.drawCircle(width * 1f / 2, height * 1f / 2, radius * 1f, paint)
                        }.also {
                            //改变标题字体颜色
                            dayTv.textColor = Color.WHITE
                        }
                    }
                    data.isToday -> {
                        dayTv.textColor = themeColor
                        null
                    }
                    data.hasData() -> {
                        //显示已被录入
                        if (data.hasDataToShow()) {
                            // Days whose data can be shown get the tinted check image below the
                            // number. Other days with data get the dot, and the two never show
                            // together.
                            compareImage.setImageBitmap(this@MonthCalendarHolder.compareBitmap)
                            compareImage.visibility = View.VISIBLE
                        } else {
                            //关闭图标
                            compareImage.visibility = View.GONE
                            //显示小圆点
                            hasDataDotView.visibility = View.VISIBLE
                        }
                        null
                    }
                    else -> null
                }
            }
            // A null value clears any circle left on a recycled view.
            view.background = selectBg
        }

        /**
         * Every item's itselfSelected is recomputed, so at most the same-day items stay marked.
         * oldPosition is the last previously marked index, or -1 if none was marked.
         */
        override fun dispatchBind(data: HistoryCalendarItemData, position: Int) {
            //关闭之前的
            var oldPosition = -1
            // This is the last index whose date matches the clicked day, and it stays -1 when none
            // matches.
            var curPosition = -1
            (dayAdapter.items as List<HistoryCalendarItemData>).forEachIndexed { index, historyCalendarItemData ->
                if (historyCalendarItemData.itselfSelected) {
                    oldPosition = index
                }
                // Selection is decided by calendar day, not by position, so every item is
                // rewritten on each click.
                historyCalendarItemData.itselfSelected = DateUtils.isSameDay(historyCalendarItemData.date, data.date)
                if (historyCalendarItemData.itselfSelected) {
                    curPosition = index
                }
            }
            //刷新两个位置
            if (!selectMode) {
                // Only the old and new selected cells are redrawn. When the same day is clicked
                // again, both calls hit the same index.
                dayAdapter.refreshItem(oldPosition)
                dayAdapter.refreshItem(curPosition)
                onDayClick?.invoke(data)
            } else {
                // In select mode this toggles the check. selectedDays is keyed by curPosition,
                // found by date, rather than by the position argument.
                if (data.isChose) {
                    data.isChose = false
                    selectedDays.remove(curPosition)
                    onDayCheck?.invoke(data, false)
                } else {
                    data.isChose = true
                    selectedDays.put(curPosition, data)
                    onDayCheck?.invoke(data, true)
                }
                // Only the toggled cell is redrawn. itselfSelected is still recomputed above, but
                // select-mode bind ignores it.
                dayAdapter.updateItem(curPosition)
            }
        }

        override fun createView(context: Context) = context.relativeLayout {
            // The cell height equals itemHeight, which is the same per-row height bind uses to
            // size the grid.
            layoutParams = ViewGroup.LayoutParams(matchParent, this@MonthCalendarHolder.itemHeight)
            dayTv = textView {
                id = generateViewId()
                textColor = Color.BLACK
            }.lparams(wrapContent, wrapContent) {
                centerInParent()
            }
            // The check image and the dot share the slot below the number. bind makes at most one
            // of them visible.
            compareImage = imageView {
                visibility = View.GONE
            }.lparams(wrapContent, wrapContent) {
                below(dayTv)
                centerHorizontally()
            }
            // An 8dp oval in themeColor marks days with data.
            hasDataDotView = imageView {
                id = generateViewId()
                setImageDrawable(GradientDrawable().apply {
                    setShape(GradientDrawable.OVAL)
                    setColor(themeColor)
                })
            }.lparams(dip(8), dip(8)) {
                below(dayTv)
                centerHorizontally()
            }
        }
    }

}
