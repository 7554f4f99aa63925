/*
 * Drives the body-scale measuring screen: a title bar, a three-column grid whose first cell shows
 * the current weight, the goal and the change against an earlier record, and notice bars laid over
 * the grid's top. MeasurePresenter and ScaleBlePresenter call back into it: setWeightValue while a
 * reading comes in, then showState with a finished report, which plays the finish animation and
 * ends in showMeasureData and refreshIndicatorList. The adapter binds the first cell through
 * cellFactoryLazy, which reads the shared curReportData, curWeight, isCompareMode and dataVS.
 * Local broadcasts registered in onViewCreated handle theme, unit, user, deletion, comparison and
 * message changes until onDestroy unregisters them. Views built in createView and in the first
 * cell's holder are lateinit, so anything that touches them must run after those builders.
 */
package app.measure.newmeasure

import app.analytics.Analytics as PageTracker
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.EventLogger
import app.compare.list.CompareResultData
import app.compare.list.ResultGridAdapter
import app.device.MeasureRecord
import app.datetime.DateUtils
import app.list.BaseHolder
import app.locale.WeightUnits
import app.log.DebugLog
import app.measure.db.MeasuredDataRepository
import app.measure.detail.ReportBuilder
import app.measure.detail.ReportItemData
import app.measure.home.HomeView
import app.measure.home.MeasureDataView
import app.measure.home.MeasurePresenter
import app.measure.home.ScaleBlePresenter
import app.measure.home.ScanDevicePresenter
import app.data.mapper.MeasuredDataMapper
import app.measure.view.MeasureView
import app.prefs.PrefsManager
import app.feedback.view.LanguageTypes
import app.text.Units
import app.toast.ToastUtil
import app.ui.ViewIdGenerator
import app.ui.popup.TitleMenuPopup
import app.ui.util.AnkoFactories
import app.ui.util.ViewUtilsKt
import app.ui.chart.decor.ChartDividerDecoration
import lib.ble.common.util.BleUtils
import com.etekcity.health.R
import com.torravel.foreign.base.BaseMvpFragment
import com.torravel.foreign.history.view.NewHistoryActivity
import com.torravel.foreign.main.view.activity.MaskNewActivity
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.measure.result.UnKnownData
import com.torravel.foreign.measure.view.activity.AddDataActivity
import com.torravel.foreign.measure.view.activity.CompareDataActivity
import com.torravel.foreign.measure.view.activity.UnKnownMeasureDataActivity
import com.torravel.foreign.measure.view.layoutmanager.IndicateGridLayoutManager
import com.torravel.foreign.measure.view.view.BindDeviceActivity
import com.torravel.foreign.measure.view.view.MyDeviceActivity
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.MessageDialog
import com.torravel.foreign.system.model.VoiceDataModel
import com.torravel.foreign.system.model.scan.ScanDevice
import com.torravel.foreign.titlebar.TitleBar
import com.torravel.foreign.user.model.UserManager
import com.torravel.foreign.user.model.UserModel
import com.torravel.foreign.system.view.activity.SetGoalActivity
import com.torravel.foreign.user.view.activity.SystemMessageActivity
import com.torravel.foreign.user.view.activity.WithdrawalActivity
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.below
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.sdk19.listeners.onClick
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent
import java.util.ArrayList
import java.util.Date

/**
 * Acts as the view for three presenters at once: MeasurePresenter (data), ScaleBlePresenter (scale
 * session, created in onViewCreated) and a ScanDevicePresenter (bleCase, scanning), each reaching
 * the fragment through one of the implemented view interfaces.
 */
class NewMeasureFragment : BaseMvpFragment<MeasurePresenter, MeasureDataView>(), MeasureDataView, MeasureView, HomeView {

    companion object

    /**
     * Cached Bluetooth-off dialog used only by showBleClosedDialog; onBleClosed builds a fresh
     * dialog each time instead of reusing this one.
     */
    private var bleDialog: Dialog? = null
    /**
     * Assigned in onViewCreated, so onShow, onHide, hideProgress and onDestroy must not run before
     * it.
     */
    lateinit var blePresenter: ScaleBlePresenter

    // 0: idle, 1: measuring, 2: finish animation running
    var state = 0

    /**
     * Measuring pulse started by showLoading and stopped by stopLoading or by clearAnimation;
     * loaded lazily because the context exists only once the fragment is attached.
     */
    val measureAnim: Animation by lazy {
        AnimationUtils.loadAnimation(context, R.anim.measure_anim)
    }

    /**
     * Scales the weight text from 1x to 1.2x around its own centre over 300 ms; showMeasureFinish
     * attaches the listener whose onAnimationEnd shows the finished report.
     */
    val finishAnim: AnimationSet by lazy {
        AnimationSet(true).apply {
            addAnimation(ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f))
            duration = 300
        }
    }
    /**
     * Read once, on first access; after a user change refreshTitle would still show this first
     * user, so the change path uses showCurUserName, which asks UserManager again.
     */
    val curUser: UserModel? by lazy { UserManager.getCurrentUser() }

    /**
     * Bar shown when unread messages exist; hidden whenever the maintenance flag is set, which
     * shows stopServerLayout instead.
     */
    lateinit var messsageLayout: ViewGroup
    lateinit var stopServerLayout: ViewGroup

    /**
     * Passed as it stands to UnKnownMeasureDataActivity when the unassigned-data bar is tapped.
     */
    var unknownDataList: ArrayList<UnKnownData> = arrayListOf()

    /**
     * This and the header fields below are assigned inside cellFactoryLazy's createView, so they
     * exist only after the adapter has created the first cell.
     */
    lateinit var curWeightTv: TextView
    /**
     * Nullable, unlike its neighbours, so showProgress and hideProgress can run before the first
     * cell exists.
     */
    var bleLogoIv: ImageView? = null
    lateinit var circleRly: RelativeLayout
    lateinit var measuringAnimIv: ImageView
    lateinit var goalText: TextView
    lateinit var lastMeasureDataRly: RelativeLayout
    lateinit var lastMeasureTimeTv: TextView
    lateinit var lastMeasureDataLly: LinearLayout
    lateinit var circleBgIv: ImageView

    var valueTvs: ArrayList<TextView> = arrayListOf() // value texts under the last-measure icons
    var labelTvs: ArrayList<TextView> = arrayListOf() // label texts under the last-measure icons

    lateinit var measureTimeTv: TextView
    lateinit var indicatorRly: RecyclerView
    lateinit var titleBar: TitleBar

    /**
     * Last weight drawn in the first cell; refreshGoal compares it with the goal and showEmpty
     * treats 0 as "nothing drawn yet".
     */
    var curWeight = 0f
    /**
     * Set to true when the goal text view is built, so refreshGoal does nothing until goalText
     * exists.
     */
    var showGoal = false

    /**
     * Stone-and-pound text uses this smaller size; other units use weightTextSize, 40.
     */
    private val smallWeightTextSize = 35
    val weightTextSize = smallWeightTextSize + 5

    /**
     * Evaluated when the fragment object is constructed, so PrefsManager must already be set up or
     * the !! throws.
     */
    private val spHelper = PrefsManager.instanceOrNull()!!

    /**
     * Holder for the grid's first cell: createView builds the weight circle, goal line,
     * last-measure row and time strip and assigns the fragment's header fields, and bind fills
     * them from curReportData.
     */
    val cellFactoryLazy: BaseHolder<CompareResultData> by lazy {
        object : BaseHolder<CompareResultData>() {
            override fun bind(data: CompareResultData, position: Int) {
                // A new gradient is built on each bind, so a theme change shows once the adapter
                // rebinds.
                view.background = backgroundDrawable
                val reportBuilder = curReportData
                // With no report, the weight shows the placeholder "00.00" and the time strip is
                // hidden.
                if (reportBuilder == null) {
                    ViewUtilsKt.formatDecimal(curWeightTv, "00.00", weightTextSize, -1, "", 18)
                    measureTimeTv.visibility = View.GONE
                } else {
                    // Indicator 2 is the one this code treats as weight; it is also what
                    // buildCompareData reads as this record's weight.
                    val weightItem = reportBuilder.findIndicator(2)
                    if (weightItem != null) {
                        curWeight = weightItem.value
                        renderWeight(weightItem.value)
                    } else {
                        ViewUtilsKt.formatDecimal(curWeightTv, "00.00", weightTextSize, -1, "", 18)
                    }
                    // current goal is complete
                    if (weightItem != null && UserManager.getCurrentUser()!!.goalWeight != 0f) {
                        // Goal counts as met within 0.5 either way: weight 70.3 against goal 70
                        // gives 0.3, so the "goal complete" text and icon are shown; this only
                        // ever sets the met state, and refreshGoal handles the other states.
                        if (Math.abs(weightItem.value - UserManager.getCurrentUser()!!.goalWeight) < 0.5) {
                            goalText.text = context.resources.getString(R.string.goal_complete)
                            goalText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_goal, 0)
                        }
                    }
                    measureTimeTv.visibility = View.VISIBLE
                    // Time is written before the date, both taken from the report's timeDate.
                    measureTimeTv.text = DateUtils.formatTimeStyle(reportBuilder.measuredData.timeDate, 1) + " " + DateUtils.formatDateStyle(reportBuilder.measuredData.timeDate, 3)
                }
                // In compare mode the last-measure row keeps whatever the comparison broadcast
                // rendered into it, so a rebind does not overwrite the user's choice.
                if (!isCompareMode) {
                    if (reportBuilder != null) {
                        val userId = UserManager.getCurrentUser()!!.userId
                        val md = reportBuilder.measuredData!!
                        // Looks up an earlier record for this user relative to the report's time;
                        // without one, the passed cell data is shown as it stands.
                        val lastSecondData = MeasuredDataRepository.findMeasureForFragment(userId, md.timeDate)
                        if (lastSecondData == null) {
                            renderLastMeasure(data)
                        } else {
                            renderLastMeasure(buildCompareData(lastSecondData, reportBuilder))
                        }
                    } else {
                        renderLastMeasure(data)
                    }
                }
                // The share menu compares against dataVS in compare mode and against the cell's
                // own data otherwise; either way the title bar's right click is replaced on every
                // bind.
                if (!isCompareMode) {
                    setupShareMenu(data)
                } else {
                    setupShareMenu(dataVS)
                }
            }

            override fun createView(context: Context): RelativeLayout {
                return context.relativeLayout {
                    layoutParams = ViewGroup.LayoutParams(matchParent, wrapContent)
                    relativeLayout {
                        // The weight text is centred in a 200dp square, with the Bluetooth logo
                        // below it; showProgress and hideProgress toggle that logo.
                        curWeightTv = textView {
                            id = ViewIdGenerator.generateId()
                            ViewUtilsKt.setTextStyle(this, 35f, -1)
                        }.lparams(wrapContent, wrapContent) {
                            addRule(RelativeLayout.CENTER_IN_PARENT)
                        }
                        bleLogoIv = imageView {
                            id = ViewIdGenerator.generateId()
                            imageResource = R.drawable.measure_ble_logo
                            visibility = View.GONE
                        }.lparams(wrapContent, wrapContent) {
                            below(curWeightTv)
                            topMargin = dip(10)
                            addRule(RelativeLayout.CENTER_HORIZONTAL)
                        }
                    }.lparams(dip(200), dip(200)) {
                        topMargin = dip(8)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                    }
                    // The 170dp oval outline with the measuring image centred over it;
                    // showLoading, showMeasureFinish and resetMeasureAnim animate measuringAnimIv.
                    circleRly = relativeLayout {
                        id = ViewIdGenerator.generateId()
                        circleBgIv = imageView {
                            id = ViewIdGenerator.generateId()
                            background = GradientDrawable().apply {
                                shape = GradientDrawable.OVAL
                                setStroke(dip(1), -1)
                            }
                        }.lparams(dip(170), dip(170)) {
                            addRule(RelativeLayout.CENTER_IN_PARENT)
                        }
                        measuringAnimIv = imageView {
                            id = ViewIdGenerator.generateId()
                            backgroundResource = R.drawable.measureing_anim_image
                        }.lparams(wrapContent, wrapContent) {
                            addRule(RelativeLayout.CENTER_IN_PARENT)
                        }
                    }.lparams(wrapContent, wrapContent) {
                        topMargin = dip(5)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                    }
                    goalText = textView {
                        id = ViewIdGenerator.generateId()
                        showGoal = true
                        ViewUtilsKt.setTextStyle(this, 14f, -1)
                        val user = UserManager.getCurrentUser()
                        // Goal text chooses between three sources: "set goal" when the user's
                        // goalWeight is 0, then goalWeightLb when it is positive, then goalWeight;
                        // refreshGoal repeats the same choice later.
                        if (user != null && user.goalWeight == 0f) {
                            text = getContext().resources.getString(R.string.goal_set)
                        } else if (UserManager.getCurrentUser()?.goalWeightLb != null && UserManager.getCurrentUser()?.goalWeightLb!! > 0) {
                            var goalWeightLb = UserManager.getCurrentUser()?.goalWeightLb!!
                            // goalWeightLb below 22 is raised to 22 both for display and on the
                            // user model, e.g. 15 becomes 22.
                            if (goalWeightLb < 22) {
                                goalWeightLb = 22f
                                UserManager.getCurrentUser()?.goalWeightLb = 22f
                            }
                            var goalStr = context.resources.getString(R.string.goal) + ": " + WeightUnits.formatWeightForMode(goalWeightLb, getContext(), 2)
                            // Stone units replace the formatted value with the stones-and-pounds
                            // form of the stored goalWeightLb.
                            if (WeightUnits.isStUnit) {
                                goalStr = context.resources.getString(R.string.goal) + ": " + Units.formatStonesPounds(UserManager.getCurrentUser()!!.goalWeightLb)
                            }
                            text = goalStr
                        } else if (UserManager.getCurrentUser()?.goalWeight != 0f) {
                            var goalWeight = UserManager.getCurrentUser()?.goalWeight!!
                            // goalWeight below 10 is likewise raised to 10 and written back to the
                            // user model.
                            if (goalWeight < 10) {
                                goalWeight = 10f
                                UserManager.getCurrentUser()?.goalWeight = 10f
                            }
                            var goalStr = context.resources.getString(R.string.goal) + ": " + WeightUnits.formatWeightForMode(goalWeight, getContext())
                            if (WeightUnits.isStUnit) {
                                goalStr = context.resources.getString(R.string.goal) + ": " + Units.formatStonePounds(UserManager.getCurrentUser()!!.goalWeight)
                            }
                            text = goalStr
                        }
                        // Tapping the goal line always opens goal setup, whatever text is shown.
                        onClick {
                            getContext().startActivity(Intent(getContext(), SetGoalActivity::class.java))
                        }
                    }.lparams(wrapContent, wrapContent) {
                        below(circleRly)
                        topMargin = dip(15)
                        bottomMargin = dip(15)
                        addRule(RelativeLayout.CENTER_HORIZONTAL)
                    }
                    lastMeasureDataRly = relativeLayout {
                        id = ViewIdGenerator.generateId()
                        lastMeasureTimeTv = textView {
                            id = ViewIdGenerator.generateId()
                            ViewUtilsKt.setTextStyle(this, 13f, -1)
                        }.lparams(wrapContent, wrapContent) {
                            marginStart = dip(25)
                        }
                        // Three columns in this order, so valueTvs[0], [1] and [2] hold weight,
                        // body fat and BMI for renderLastMeasure.
                        val labels = arrayListOf(context.resources.getString(R.string.weight),
                                context.resources.getString(R.string.bodyfat),
                                context.resources.getString(R.string.bmi))
                        lastMeasureDataLly = ankoView(AnkoFactories.HORIZONTAL_LAYOUT, 1) {
                            id = ViewIdGenerator.generateId()
                            // Each label gets an equal-weight vertical column of value text above
                            // label text; both views are appended to the fragment's lists in
                            // column order.
                            labels.forEachIndexed { index, _ ->
                                verticalLayout {
                                    val valueTv = textView {
                                        id = ViewIdGenerator.generateId()
                                        ViewUtilsKt.setTextStyle(this, 20f, -1)
                                    }.lparams(wrapContent, wrapContent) {
                                        topMargin = dip(10)
                                        gravity = Gravity.CENTER_HORIZONTAL
                                    }
                                    val labelTv = textView {
                                        id = ViewIdGenerator.generateId()
                                        ViewUtilsKt.setTextStyle(this, 13f, -1)
                                        text = labels[index]
                                    }.lparams(wrapContent, wrapContent) {
                                        topMargin = dip(5)
                                        gravity = Gravity.CENTER_HORIZONTAL
                                    }
                                    // The lists are appended to rather than replaced, so the
                                    // indexes above refer to the first three columns added.
                                    valueTvs.add(valueTv)
                                    labelTvs.add(labelTv)
                                }.lparams(0, matchParent) {
                                    weight = 1f
                                }
                            }
                        }.lparams(matchParent, dip(80)) {
                            below(lastMeasureTimeTv)
                            topMargin = dip(5)
                        }
                    }.lparams(matchParent, wrapContent) {
                        below(goalText)
                    }
                    // Full-width strip under the last-measure row showing the current report's
                    // time; bind hides it when there is no report.
                    measureTimeTv = textView {
                        id = ViewIdGenerator.generateId()
                        ViewUtilsKt.setSmallTextStyle(this)
                        backgroundColor = ViewUtilsKt.getMaskColor(context)
                        gravity = Gravity.START or Gravity.CENTER_VERTICAL
                        setPaddingRelative(dip(25), 0, 0, 0)
                    }.lparams(matchParent, dip(25)) {
                        below(lastMeasureDataRly)
                    }
                }
            }
        }
    }

    /**
     * One divider decoration shared by the grid; refreshIndicatorList removes and re-adds it so it
     * is attached only once.
     */
    val itemDecorationLazy: ChartDividerDecoration by lazy {
        ChartDividerDecoration.Builder().apply {
            setVerticalInset(context!!.dip(30))
            setIncludeLast(true)
            setDividerSize(1f)
            setColor(ViewUtilsKt.getColorFromTheme(context!!))
        }.build()
    }

    /**
     * Set by showMeasureData; refreshIndicatorList puts it first in the list, so it must be
     * assigned before the grid is refreshed.
     */
    lateinit var compareResultData: CompareResultData
    /**
     * Comparison chosen through the broadcast; read only while isCompareMode is true.
     */
    lateinit var dataVS: CompareResultData

    /**
     * The 3 passed here is the same row width that refreshIndicatorList pads the cell list to.
     */
    val gridLayoutManagerLazy: IndicateGridLayoutManager by lazy {
        IndicateGridLayoutManager(true, itemDecorationLazy, context!!, 3)
    }
    /**
     * The adapter, the layout manager and the first-cell holder refer to one another, so all three
     * are lazy and are first touched in createView.
     */
    val indicatorAdapterLazy: ResultGridAdapter by lazy {
        ResultGridAdapter(context!!, cellFactoryLazy, gridLayoutManagerLazy, getThemeColor())
    }

    private val bleCase: ScanDevicePresenter = ScanDevicePresenter(this).apply {
        showLoading(false)
    }

    /**
     * Report currently on screen; null before any reading, after clearMeasureData, or when the
     * presenter shows none.
     */
    var curReportData: ReportBuilder? = null

    override fun getReportData(): ReportBuilder? = curReportData

    /**
     * True after the user picks a comparison record and false again after a user change; it
     * decides what bind and the share menu compare against.
     */
    var isCompareMode = false

    private val measureReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            when (intent?.action) {
                "action_red_dog" -> {
                    // The maintenance flag is checked first, so while it is set the message bar
                    // stays hidden whatever the unread flag says.
                    val isRedDog = intent?.getBooleanExtra("key_red_dog_flag", false) ?: false
                    // the maintenance notice wins over the message bar
                    if (PrefsManager.instanceOrNull().getBoolean("key_stop_server_flag", false, true)) {
                        messsageLayout.visibility = View.GONE
                        stopServerLayout.visibility = View.VISIBLE
                    } else if (isRedDog) {
                        messsageLayout.visibility = View.VISIBLE
                    } else {
                        messsageLayout.visibility = View.GONE
                    }
                }
                "action_themecolor" -> updateTitleBarTheme()
                "action_weight_unit" -> {
                    // Rebinding the grid redraws every weight in the new unit.
                    indicatorAdapterLazy.notifyDataSetChanged()
                }
                "action_delete_history_data" -> {
                    presenter.refreshMeasureData()
                }
                "action_change_user" -> {
                    // A user change leaves compare mode, scrolls back to the first cell, renames
                    // the title and asks the presenter for that user's data.
                    isCompareMode = false
                    indicatorRly.scrollToPosition(0)
                    titleBar.setCaptionText(UserManager.getCurrentUser()!!.displayName)
                    showCurUserName()
                    presenter.refreshMeasureData()
                    DebugLog.logDebug("hk", "measure--ACTION_CHANGE_USER")
                }
                "action_measure_fragment_vs_item_change" -> {
                    // Rebuilds the comparison for the current report from the earlier record, so
                    // curReportData must be non-null when this broadcast arrives.
                    isCompareMode = true
                    val userId = UserManager.getCurrentUser()!!.userId
                    val lastSecondData = MeasuredDataRepository.findMeasureForFragment(userId, curReportData!!.measuredData.timeDate)
                    dataVS = buildCompareData(lastSecondData, curReportData!!)
                    if (isCompareMode) {
                        renderLastMeasure(dataVS)
                    }
                }
            }
        }
    }

    /**
     * Four stops of the theme colour, then the same colour with its alpha masked by 0x99, so an
     * opaque 0xFF336699 ends as 0x99336699 at the bottom.
     */
    val backgroundDrawable: GradientDrawable
        get() = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(getThemeColor(), getThemeColor(), getThemeColor(), getThemeColor(), getThemeColor() and 0x99FFFFFF.toInt()))

    private val presenter: MeasurePresenter = MeasurePresenter(this)

    override fun getPresenter(): MeasurePresenter = presenter

    /**
     * Acts only while measuring (state 1); a running finish animation (state 2) is left to reset
     * itself when it ends.
     */
    private fun resetMeasureAnim() {
        if (state == 1) {
            measuringAnimIv.clearAnimation()
            measuringAnimIv.setBackgroundResource(R.drawable.measureing_anim_image)
            state = 0
        }
    }

    /**
     * Starts page tracking and resumes both Bluetooth presenters whenever this tab becomes
     * visible.
     */
    override fun onShow() {
        super.onShow()
        PageTracker.onPageStart("NewMeasureFragment")
        blePresenter.onResume()
        bleCase.onShow()
    }

    /**
     * Pauses the same work when the tab is hidden and redraws the goal line, which may have been
     * edited elsewhere.
     */
    override fun onHide() {
        super.onHide()
        PageTracker.onPageEnd("NewMeasureFragment")
        bleCase.onHide()
        blePresenter.onPause()
        refreshGoal()
    }

    /** The goal line, drawn from the current user. */
    fun refreshGoal() {
        // Three outcomes: "set goal" when goalWeight is 0; the goal value when curWeight is more
        // than 0.5 away from it; "goal complete" when it is less than 0.5 away. At exactly 0.5,
        // neither of the last two branches changes the text.
        if (showGoal) {
            val user = UserManager.getCurrentUser()
            if (user != null && user.goalWeight == 0f) {
                goalText.text = context!!.resources.getString(R.string.goal_set)
                goalText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            } else {
                if (UserManager.getCurrentUser() != null && UserManager.getCurrentUser()?.goalWeight != 0f
                        && Math.abs(curWeight - UserManager.getCurrentUser()!!.goalWeight) > 0.5) {
                    // Both goal values are raised to their minimums (10 and 22) on the user model,
                    // matching the first-cell builder.
                    var goalWeight = UserManager.getCurrentUser()!!.goalWeight
                    var goalWeightLb = UserManager.getCurrentUser()!!.goalWeightLb
                    if (goalWeight < 10) {
                        UserManager.getCurrentUser()!!.goalWeight = 10f
                        goalWeight = 10f
                    }
                    var goalStr: String
                    // A positive goalWeightLb takes priority over goalWeight for the displayed
                    // value.
                    if (goalWeightLb > 0) {
                        if (goalWeightLb < 22) {
                            UserManager.getCurrentUser()?.goalWeightLb = 22f
                            goalWeightLb = 22f
                        }
                        goalStr = context!!.resources.getString(R.string.goal) + ": " + WeightUnits.formatWeightForMode(goalWeightLb, context!!, 2)
                        if (WeightUnits.isStUnit) {
                            goalStr = context!!.resources.getString(R.string.goal) + ": " + Units.formatStonesPounds(UserManager.getCurrentUser()!!.goalWeightLb)
                        }
                    } else {
                        goalStr = context!!.resources.getString(R.string.goal) + ": " + WeightUnits.formatWeightForMode(goalWeight, context!!)
                        if (WeightUnits.isStUnit) {
                            goalStr = context!!.resources.getString(R.string.goal) + ": " + Units.formatStonePounds(UserManager.getCurrentUser()!!.goalWeight)
                        }
                    }
                    goalText.text = goalStr
                    goalText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                    return
                }
                // Reached only when the goal is set and curWeight is within 0.5 of it, or when
                // there is no current user.
                if (UserManager.getCurrentUser()!!.goalWeight != 0f) {
                    if (Math.abs(curWeight - UserManager.getCurrentUser()!!.goalWeight) < 0.5) {
                        goalText.text = context!!.resources.getString(R.string.goal_complete)
                        goalText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.set_goal, 0)
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the grid's cell list as the comparison cell, then the indicators, then blank cells,
     * then an optional instruction line, and hands it to the adapter.
     */
    fun refreshIndicatorList() {
        val reportBuilder = curReportData
        val dataList = arrayListOf<Any>()
        val itemList = arrayListOf<ReportItemData>()
        if (reportBuilder == null) {
            // placeholder report so that every indicator cell is shown
            val deviceModel = DeviceInfoModel()
            // With no report, a device model with each metric set to 1 makes the placeholder
            // report produce a full set of indicator cells.
            deviceModel.bodyfat = 1
            deviceModel.water = 1
            deviceModel.muscle = 1
            deviceModel.bone = 1
            deviceModel.protein = 1
            deviceModel.bmr = 1
            val measureModel = MeasuredDataModel()
            val emptyReport = ReportBuilder(measureModel, deviceModel, context!!)
            dataList.add(compareResultData)
            itemList.addAll(emptyReport.indicators)
        } else {
            dataList.add(compareResultData)
            itemList.addAll(reportBuilder.indicators)
        }
        // The layout manager is given the indicator list before the adapter gets the new data.
        gridLayoutManagerLazy.indicateList = itemList

        dataList.addAll(itemList)
        // Pads the last row to three cells: 7 indicators give 7 % 3 = 1, so 2 blanks; 9 give 0,
        // and the else adds a single blank row cell.
        val fillCount = 3 - itemList.size % 3
        if (itemList.size % 3 > 0) {
            for (i in 0 until fillCount) {
                dataList.add("")
            }
        } else {
            dataList.add("")
        }
        // The instruction text is appended only for a real report, and decoration caching is then
        // switched off.
        if (curReportData != null && context != null) {
            dataList.add(context!!.resources.getString(R.string.idex_instruction))
            gridLayoutManagerLazy.setDecorationCacheDisabled(true)
        }
        // When the last row was padded, decorations are recomputed, and the divider is removed
        // before being added back so it is never attached twice.
        if (itemList.size % 3 > 0) {
            gridLayoutManagerLazy.refreshDecorations()
            indicatorRly.removeItemDecoration(itemDecorationLazy)
            indicatorRly.addItemDecoration(itemDecorationLazy)
        }
        // Clears any selected cell so a stale selection does not carry over to the new list.
        gridLayoutManagerLazy.clearSelection()
        indicatorAdapterLazy.setDataSource(dataList)
        DebugLog.logDebug("he", "indicatorRly\u7684\u9ad8\u5ea6:" + indicatorRly.measuredHeight)
    }

    /**
     * Title text is white and captioned with curUser, which is read only once.
     */
    fun refreshTitle() {
        titleBar.titleTv.textColor = -1
        titleBar.setCaptionText(curUser!!.displayName)
    }

    /**
     * Called while data is loading: shows the Bluetooth logo and scrolls to the first cell so the
     * weight is visible.
     */
    override fun showProgress() {
        bleLogoIv?.visibility = View.VISIBLE
        indicatorRly.scrollToPosition(0)
    }

    /**
     * Undoes onViewCreated's registrations: presenter receivers, the scanner, the local broadcast
     * receiver and the presenter attachment.
     */
    override fun onDestroy() {
        super.onDestroy()
        blePresenter.unregisterAll()
        bleCase.onDestroy()
        LocalBroadcastManager.getInstance(context!!).unregisterReceiver(measureReceiver)
        presenter.onDetach()
    }

    /** Bluetooth is on (the scale session is idle, or the adapter turned on). */
    override fun showEmpty2() = onBleOpened()

    /** The phone's Bluetooth turned on (true) or off (false). */
    override fun showLoading(state: Boolean) = if (state) onBleOpened() else onBleClosed()

    /**
     * Records that Bluetooth is on, which keeps the Bluetooth-off dialogs below from appearing.
     */
    fun onBleOpened() {
        PrefsManager.instanceOrNull().editConfig().putBoolean("key_ble_is_open", true).apply()
    }

    /**
     * The dialog appears only while the stored flag is false, and the flag is set to true first,
     * so one prompt is shown per stretch of the flag being false.
     */
    fun showBleClosedDialog() {
        val isBleOpen = PrefsManager.instanceOrNull().getBoolean("key_ble_is_open", false)
        DebugLog.logDebug("NewMeasureFragment", "\u5f39\u51fa\u84dd\u7259\u672a\u5f00\u542f\u5f39\u7a971-----------$isBleOpen")
        if (!isBleOpen) {
            PrefsManager.instanceOrNull().editConfig().putBoolean("key_ble_is_open", true).apply()
            // BleUtils returns no adapter when the device has no Bluetooth; the user gets a toast
            // and no dialog.
            val adapter = BleUtils.getBluetoothAdapter(requireContext())
            if (adapter == null) {
                ToastUtil.showToastResId(requireContext(), R.string.current_device_not_support_bluetooth)
                return
            }
            // Built once and reused; later calls only show it again if it is not already on
            // screen.
            if (bleDialog == null) {
                val builder = MessageDialog.MessageDialogBuilder()
                builder.setMessageRes(R.string.BLEPoweredOff)
                builder.setLabelResIds(R.string.sure)
                builder.setContext(requireContext())
                builder.setListener(object : BaseDialog.OnButtonClickListener {
                override fun onButtonClick(i: Int) {
                    // The single button asks the system adapter to turn Bluetooth on.
                    adapter.enable()
                }
            })
                bleDialog = builder.create()
            }
            if (bleDialog != null && !bleDialog!!.isShowing) {
                bleDialog?.show()
            }
        }
    }

    /**
     * Same flag rule as showBleClosedDialog, but a new dialog is built each time, and a running
     * measuring animation is reset because no reading can arrive.
     */
    fun onBleClosed() {
        val isBleOpen = PrefsManager.instanceOrNull().getBoolean("key_ble_is_open", false)
        DebugLog.logDebug("NewMeasureFragment", "\u5f39\u51fa\u84dd\u7259\u672a\u5f00\u542f\u5f39\u7a972-----------$isBleOpen")
        if (!isBleOpen) {
            PrefsManager.instanceOrNull().editConfig().putBoolean("key_ble_is_open", true).apply()
            val adapter = BleUtils.getBluetoothAdapter(context!!)
            if (adapter == null) {
                ToastUtil.showToastResId(context!!, R.string.current_device_not_support_bluetooth)
                return
            }
            val builder = MessageDialog.MessageDialogBuilder()
            builder.setMessageRes(R.string.BLEPoweredOff)
            builder.setLabelResIds(R.string.sure)
            builder.setContext(context!!)
            builder.setListener(object : BaseDialog.OnButtonClickListener {
                override fun onButtonClick(i: Int) {
                    adapter.enable()
                }
            })
            builder.create().show()
        }
        resetMeasureAnim()
    }

    /**
     * Starts the measuring pulse and marks state 1 so resetMeasureAnim can undo it.
     */
    override fun showLoading() {
        measuringAnimIv.startAnimation(measureAnim)
        state = 1
    }

    /**
     * Only cancels the animation; state is left unchanged.
     */
    fun stopLoading() {
        measureAnim.cancel()
    }

    /**
     * Replaces the title bar's right click with a popup of manual entry, device management and
     * share; share is offered only for a report whose body fat is in range.
     */
    private fun setupShareMenu(compareData: CompareResultData) {
        titleBar.setRightClickAction {
            val menuItems = ArrayList<Pair<Int, String>>()
            menuItems.add(Pair(R.drawable.measure_fragment_hand_measure,
                    context!!.resources.getString(R.string.detection_manually)))
            menuItems.add(Pair(R.drawable.measure_fragment_device_manager_image,
                    context!!.resources.getString(R.string.device_manage)))
            // The disabled share entry keeps its place with a different icon, so the popup always
            // has three items.
            val shareEnabled: Boolean
            if (curReportData != null) {
                if (curReportData!!.measuredData.isBodyfatInRange) {
                    menuItems.add(Pair(R.drawable.share_image, context!!.resources.getString(R.string.share)))
                    shareEnabled = true
                } else {
                    menuItems.add(Pair(R.drawable.unable_share_image, context!!.resources.getString(R.string.share)))
                    shareEnabled = false
                }
            } else {
                menuItems.add(Pair(R.drawable.unable_share_image, context!!.resources.getString(R.string.share)))
                shareEnabled = false
            }
            val popup = TitleMenuPopup(context!!, getThemeColor(), menuItems, "", shareEnabled)
            // Items are matched by their displayed label, so two labels with the same text would
            // take the first matching branch.
            popup.setOnItemClick { s ->
                if (s == context!!.resources.getString(R.string.share)) {
                    if (curReportData != null && curReportData!!.measuredData.isBodyfatInRange) {
                        val user = UserManager.getCurrentUser()
                        if (user != null) {
                            // compare with the selected data when there is one, else with nothing
                            var vsTimeStamp = -1L
                            // The comparison time stamp stays -1 unless the chosen comparison has
                            // an earlier record and that record is found again here.
                            if (compareData.getHasLastMd()) {
                                val vsData = MeasuredDataRepository.findMeasureForFragment(user.userId, curReportData!!.measuredData.timeDate)
                                if (vsData != null) {
                                    vsTimeStamp = vsData.timeStamp
                                }
                            }
                            context!!.startActivity(CompareDataActivity.newIntent(context!!, curReportData!!.measuredData.timeStamp, vsTimeStamp, user.userId))
                        }
                    }
                } else if (s == context!!.resources.getString(R.string.detection_manually)) {
                    context!!.startActivity(AddDataActivity.newIntent(context!!))
                } else if (presenter.hasDevices()) {
                    context!!.startActivity(MyDeviceActivity.createIntent(context!!))
                } else {
                    context!!.startActivity(BindDeviceActivity.getCallIntent(context!!))
                }
            }
            popup.show(titleBar.rightIv)
        }
    }

    override fun hideProgress() {
        bleLogoIv?.visibility = View.GONE
        // The scan is stopped first so at most one scan runs. It is restarted only when the tab is visible
        // and Bluetooth is on.
        bleCase.stopScan()
        if (!isHidden) {
            if (blePresenter.isSearchingDevice()) {
                bleCase.startScan()
            }
        }
        // Loading has finished, so the grid is rebuilt from the current report and a leftover
        // measuring animation is cleared.
        refreshIndicatorList()
        resetMeasureAnim()
    }

    /**
     * Reads UserManager on each call, unlike refreshTitle.
     */
    fun showCurUserName() {
        titleBar.setCaptionText(UserManager.getCurrentUser()!!.displayName)
    }

    /**
     * Fills the last-measure row from a comparison: time label, weight change, body-fat change and
     * BMI change, or "--" in each column when there is no earlier record.
     */
    private fun renderLastMeasure(data: CompareResultData) {
        if (data.getHasLastMd()) {
            // The first time a comparison exists, a one-off guide screen opens; the flag is
            // cleared before it starts, so it never repeats.
            if (spHelper.getBoolean("key_is_first_enter_measure_fragment", true, true)) {
                spHelper.editPersistent().putBoolean("key_is_first_enter_measure_fragment", false).apply()
                startActivity(MaskNewActivity.createIntent(context!!, intArrayOf(R.drawable.measure_fragment_first_mask)))
            }
            lastMeasureTimeTv.visibility = View.VISIBLE
            val language = PrefsManager.instanceOrNull().getString("sp_key_language", null, true)
            // Japanese puts the "come from" text after the time and date; other languages put it
            // first.
            if (language != LanguageTypes.LanguageType.JAPAN_TRAD_TYPE.code && language != "ja") {
                lastMeasureTimeTv.text = context!!.resources.getString(R.string.come_from) + " " +
                        DateUtils.formatTimeStyle(data.getLastDate(), 1) + " " + DateUtils.formatDateStyle(data.getLastDate(), 3)
            } else {
                lastMeasureTimeTv.text = DateUtils.formatTimeStyle(data.getLastDate(), 1) + " " + DateUtils.formatDateStyle(data.getLastDate(), 3) + " " +
                        context!!.resources.getString(R.string.come_from)
            }
            // The weight sign is worked out separately because the value below is an absolute
            // difference: last 70.0 and this 68.5 give weightDif -1.5, shown as "-" plus 1.5 in
            // display units.
            val weightSign = if (data.getWeightDif() > 0f) {
                "+"
            } else if (data.getWeightDif() < 0f) {
                "-"
            } else {
                ""
            }
            // Body fat and BMI only get "+", since a negative number already prints its own "-":
            // 0.8 shows "+0.8" and -1.2 shows "-1.2".
            val fatSign = if (data.getBodyFatDif() > 0f) "+" else ""
            val bmiSign = if (data.getBmiDif() > 0f) "+" else ""
            val fatText = fatSign + data.getBodyFatDif()
            val bmiText = bmiSign + data.getBmiDif()
            if (WeightUnits.isStUnit) {
                // Stone units show the absolute difference between the two weights in stones and
                // pounds, after each weight passes through normalizeWeight.
                val weightText = weightSign + Units.formatStonesPounds(Math.abs(Units.normalizeWeight(data.getLastWeight()) - Units.normalizeWeight(data.getThisWeight())))
                ViewUtilsKt.formatDecimal(valueTvs[0], weightText, 20, -1, "", 12)
            } else {
                // Each weight is converted to display units before subtracting, and the unit label
                // is passed in too.
                val weightValueStr = WeightUnits.formatWeight(Math.abs(WeightUnits.toDisplayValue(data.getLastWeight()) - WeightUnits.toDisplayValue(data.getThisWeight())))
                val weightText = weightSign + weightValueStr
                DebugLog.logDebug("hk", "weightValueStr:$weightValueStr")
                ViewUtilsKt.formatDecimal(valueTvs[0], weightText, 20, -1, WeightUnits.getUnitLabel(context!!), 12)
            }
            // Body fat is shown only when the current report's value is in range and non-zero;
            // this reads curReportData, so it must be set whenever the comparison has an earlier
            // record.
            if (curReportData!!.measuredData.isBodyfatInRange) {
                if (curReportData!!.measuredData.bodyfat != 0f) {
                    ViewUtilsKt.formatDecimal(valueTvs[1], fatText, 18, -1, "%", 13)
                } else {
                    ViewUtilsKt.formatDecimal(valueTvs[1], "--", 18, -1, "", 13)
                }
            } else {
                ViewUtilsKt.formatDecimal(valueTvs[1], "--", 18, -1, "", 13)
            }
            ViewUtilsKt.formatDecimal(valueTvs[2], bmiText, 20, -1, "", 12)
        } else {
            // Without a comparison, every value column shows "--" and the time label is hidden.
            lastMeasureTimeTv.visibility = View.GONE
            for (valueTv in valueTvs) {
                valueTv.text = "--"
            }
        }
        // The listener is replaced on every render and captures this comparison; it opens the
        // history compare screen only when an earlier record exists.
        lastMeasureDataRly.setOnClickListener {
            if (data.getHasLastMd()) {
                val mapper = MeasuredDataMapper()
                val activity = activity
                if (activity != null) {
                    // Request code 0 is the one onActivityResult checks for.
                    activity.startActivityForResult(NewHistoryActivity.buildCompareIntent(context!!, mapper.convert(data.getLastData())!!,
                            curReportData!!.measuredData, data.getLastData()!!.userId), 0)
                }
            }
        }
    }

    /**
     * Stone units use the smaller text size and no unit label; others append the unit label.
     */
    fun renderWeight(weight: Float) {
        if (WeightUnits.isStUnit) {
            val weightText = WeightUnits.formatStLb(WeightUnits.toDisplayValue(weight))
            ViewUtilsKt.formatDecimal(curWeightTv, weightText, smallWeightTextSize, -1, 18)
        } else {
            val weightText = WeightUnits.formatWeight(WeightUnits.toDisplayValue(weight))
            ViewUtilsKt.formatDecimal(curWeightTv, weightText, weightTextSize, -1, WeightUnits.getUnitLabel(context!!), 18)
        }
    }

    override fun showState(scanDevice: ScanDevice) {
        // A scan result the scale session connects to ends the scan.
        if (blePresenter.connectDevice(scanDevice)) {
            bleCase.stopScan()
        }
    }

    /**
     * The title bar is recoloured directly, and the grid is rebound so cells pick up the new
     * theme.
     */
    fun updateTitleBarTheme() {
        titleBar.backgroundColor = getThemeColor()
        indicatorAdapterLazy.notifyDataSetChanged()
    }

    /**
     * Plays the finish frame animation in the circle and scales the weight text; once the scale
     * ends, the report is shown and the circle returns to its idle image.
     */
    fun showMeasureFinish(reportData: ReportBuilder) {
        val finishDrawable = ContextCompat.getDrawable(context!!, R.drawable.measure_finish_anim) as AnimationDrawable
        measuringAnimIv.background = finishDrawable
        finishDrawable.start()
        // A new listener replaces the previous one on each finish, so only the latest report is
        // shown when the scale ends.
        finishAnim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                val lastSecondData = MeasuredDataRepository.findMeasureForFragment(UserManager.getCurrentUser()!!.userId, reportData.measuredData.timeDate)
                val emptyCompareData = CompareResultData()
                // A comparison is built only when an earlier record exists and the new body fat is
                // in range; otherwise an empty comparison is shown.
                val compareData = if (lastSecondData != null && reportData.measuredData.isBodyfatInRange) {
                    buildCompareData(lastSecondData, reportData)
                } else {
                    emptyCompareData
                }
                showMeasureData(reportData, compareData)
                measuringAnimIv.backgroundResource = R.drawable.measureing_anim_image
                state = 0
            }

            override fun onAnimationRepeat(animation: Animation?) {}

            override fun onAnimationStart(animation: Animation?) {}
        })
        curWeightTv.startAnimation(finishAnim)
        // State 2 holds from here until onAnimationEnd, which keeps resetMeasureAnim from clearing
        // this animation.
        state = 2
        // A voice prompt plays as the finish animation starts.
        VoiceDataModel.playPrompt(context!!)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The scale presenter needs the host activity, so it is created here and not as a field.
        blePresenter = ScaleBlePresenter(this, activity!!)
        bleCase.scanId = "measure_fragment_scan"
        // refreshTitle and the maintenance check below use views that createView has already
        // built.
        refreshTitle()
        presenter.onAttach()
        blePresenter.registerReceivers()
        bleCase.onAttach()
        // Each action added here has a branch in measureReceiver; an action not listed is never
        // delivered to it.
        val intentFilter = IntentFilter()
        intentFilter.addAction("action_themecolor")
        intentFilter.addAction("action_weight_unit")
        intentFilter.addAction("action_delete_history_data")
        intentFilter.addAction("action_change_user")
        intentFilter.addAction("action_measure_fragment_vs_item_change")
        intentFilter.addAction("action_red_dog")
        LocalBroadcastManager.getInstance(context!!).registerReceiver(measureReceiver, intentFilter)
        // maintenance period
        if (PrefsManager.instanceOrNull().getBoolean("key_stop_server_flag", false, true)) {
            // Applies the maintenance notice right away instead of waiting for a red-dot
            // broadcast.
            messsageLayout.visibility = View.GONE
            stopServerLayout.visibility = View.VISIBLE
        }
    }

    /**
     * Single entry for new data: stores the report and the comparison, then rebuilds the grid,
     * which rebinds the first cell.
     */
    override fun showMeasureData(reportData: ReportBuilder?, compareResultData: CompareResultData) {
        curReportData = reportData
        this.compareResultData = compareResultData
        refreshIndicatorList()
    }

    /**
     * Each incoming reading restarts the measuring pulse and draws that weight in the circle.
     */
    override fun setWeightValue(weight: Float) {
        showLoading()
        renderWeight(weight)
    }

    /**
     * A null report is ignored; a finished one goes through onMeasureFinish.
     */
    override fun showState(reportData: ReportBuilder?) {
        if (reportData != null) {
            onMeasureFinish(reportData)
        }
    }

    fun onMeasureFinish(reportData: ReportBuilder) {
        // Logs the measurement, stops the pulse and starts the finish sequence, then broadcasts
        // MeasurePresenter's tag so other screens can react.
        EventLogger.logEvent(requireContext(), "measure_weight")
        measuringAnimIv.clearAnimation()
        showMeasureFinish(reportData)
        LocalBroadcastManager.getInstance(context!!).sendBroadcast(Intent(MeasurePresenter.getTag()))
    }

    /**
     * Fills a comparison only when both an earlier record and a weight indicator exist: indicator
     * 2 gives the weight change, 4 the body-fat change and 3 the BMI change.
     */
    private fun buildCompareData(lastSecondData: MeasureRecord?, reportBuilder: ReportBuilder): CompareResultData {
        val compareResultData = CompareResultData()
        if (lastSecondData != null && reportBuilder.findIndicator(2) != null) {
            compareResultData.setHasLastMd(true)
            compareResultData.setLastData(lastSecondData)
            compareResultData.setLastDate(Date(lastSecondData.timeStamp))
            compareResultData.setThisWeight(reportBuilder.findIndicator(2).value)
            compareResultData.setLastWeight(lastSecondData.weight)
            // The weight difference is this minus last and is not rounded; renderLastMeasure takes
            // its sign from it.
            compareResultData.setWeightDif(compareResultData.getThisWeight() - compareResultData.getLastWeight())
            compareResultData.setBodyFatDif(Units.roundFloatTenth(reportBuilder.findIndicator(4).value - lastSecondData.bodyfat))
            // BMI is rounded on both sides before subtracting, and the difference is rounded
            // again.
            val bmi = Units.roundFloatTenth(reportBuilder.findIndicator(3).value)
            compareResultData.setBmiDif(Units.roundFloatTenth(bmi - Units.roundFloatTenth(lastSecondData.bmi)))
        } else {
            // When there is no earlier record or no weight, only hasLastMd is set, and the render
            // paths then show "--".
            compareResultData.setHasLastMd(false)
        }
        return compareResultData
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Code 0 comes back from the history compare screen; the result is only logged.
        if (requestCode == 0) {
            DebugLog.logDebug("he", "\u9009\u62e9\u4e86\u5bf9\u6bd4\u7684\u6570\u636e\uff0c\u8fd4\u56de")
        }
    }

    /**
     * The root layout: title bar, the grid below it, and three bars stacked at the grid's top, all
     * starting hidden and fading in with the same animation.
     */
    override fun createView(context: Context, inflater: LayoutInflater): View {
        return context.relativeLayout {
            titleBar = ankoView(AnkoFactories.TITLE_BAR, 1) {
                id = R.id.titleBar
                setRightIvResource(R.drawable.measure_add_device)
                setCaptionText(UserManager.getCurrentUser()!!.displayName)
                // Until the first cell binds and setupShareMenu replaces it, the right icon goes
                // straight to the device list or the binding screen.
                setRightClickAction {
                    if (presenter.hasDevices()) {
                        context.startActivity(MyDeviceActivity.createIntent(context))
                    } else {
                        context.startActivity(BindDeviceActivity.getCallIntent(context))
                    }
                }
                getCaptionTv().setTextColor(-1)
                backgroundColor = getThemeColor()
            }.lparams(matchParent, wrapContent)
            indicatorRly = recyclerView {
                layoutManager = gridLayoutManagerLazy
                overScrollMode = View.OVER_SCROLL_NEVER
                adapter = indicatorAdapterLazy
                addItemDecoration(itemDecorationLazy)
                // The layout manager also keeps the adapter and the recycler view, so both are
                // wired up here after creation.
                gridLayoutManagerLazy.adapter = indicatorAdapterLazy
                gridLayoutManagerLazy.indicateRecyclerView = this
            }.lparams(matchParent, matchParent) {
                below(titleBar)
            }
            // Translucent white background shared by all three notice bars.
            val warnBgColor = 0xCCFFFFFF.toInt()
            // bar for measured data that could not be assigned to a user
            frameLayout {
                // Unassigned-data bar: starts hidden and opens the list of unassigned readings
                // when tapped.
                visibility = View.GONE
                backgroundColor = warnBgColor
                animation = AnimationUtils.loadAnimation(context, R.anim.measure_state_warn_show)
                onClick {
                    context.startActivity(UnKnownMeasureDataActivity.createIntent(context, unknownDataList))
                }
                textView {
                    id = ViewIdGenerator.generateId()
                    ViewUtilsKt.setTextStyle(this, 13f, Color.BLACK)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.unknow_measure_data_image, 0, 0, 0)
                    gravity = Gravity.CENTER
                    compoundDrawablePadding = dip(5)
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.CENTER
                }
            }.lparams(matchParent, dip(30)) {
                below(titleBar)
            }
            // Unread-message bar; the receiver's red-dot branch decides when it is visible.
            messsageLayout = relativeLayout {
                visibility = View.GONE
                backgroundColor = warnBgColor
                animation = AnimationUtils.loadAnimation(context, R.anim.measure_state_warn_show)
                onClick {
                    context.startActivity(SystemMessageActivity.createIntent(context))
                }
                textView {
                    id = ViewIdGenerator.generateId()
                    ViewUtilsKt.setTextStyle(this, 13f, Color.BLACK)
                    text = context.resources.getString(R.string.awaitReadMessage)
                    setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.unknow_measure_data_image, 0, 0, 0)
                    compoundDrawablePadding = dip(5)
                    // A marquee scrolls only while the view is focused or selected, so the text
                    // view is made focusable.
                    isFocusable = true
                    // long texts scroll instead of being centered
                    if (text.length < 13) {
                        gravity = Gravity.CENTER
                    } else {
                        // Texts of 13 or more characters scroll with no repeat limit (-1) instead
                        // of being centred.
                        ellipsize = TextUtils.TruncateAt.MARQUEE
                        marqueeRepeatLimit = -1
                    }
                }.lparams(wrapContent, wrapContent) {
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    gravity = Gravity.CENTER
                }
                imageView {
                    backgroundResource = R.drawable.delete_message_read
                    // The close icon asks the presenter about the red dot rather than hiding the
                    // bar here; the bar's visibility follows the receiver.
                    onClick {
                        presenter.requestRedDog()
                    }
                }.lparams(wrapContent, wrapContent) {
                    marginEnd = dip(8)
                    addRule(RelativeLayout.ALIGN_PARENT_END)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    gravity = Gravity.END
                }
            }.lparams(matchParent, dip(30)) {
                below(titleBar)
            }
            // Maintenance notice; opens the withdrawal screen in its stop-server mode when tapped.
            stopServerLayout = relativeLayout {
                visibility = View.GONE
                backgroundColor = warnBgColor
                animation = AnimationUtils.loadAnimation(context, R.anim.measure_state_warn_show)
                onClick {
                    startActivity(WithdrawalActivity.intent(context, "type_stop_server"))
                }
                textView {
                    id = ViewIdGenerator.generateId()
                    ViewUtilsKt.setTextStyle(this, 13f, Color.BLACK)
                    text = context.resources.getString(R.string.shut_down_soon_download)
                    gravity = Gravity.CENTER
                }.lparams(wrapContent, wrapContent) {
                    margin = dip(5)
                    addRule(RelativeLayout.CENTER_HORIZONTAL)
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    gravity = Gravity.CENTER
                }
            }.lparams(matchParent, wrapContent) {
                below(titleBar)
            }
        }
    }

    /** The scan found Bluetooth off. */
    override fun showRefresh() {
        // Uses the cached dialog, so repeated scan callbacks do not stack dialogs.
        showBleClosedDialog()
    }

    override fun showError2() {
    }

    /**
     * The presenter asks for a redraw of the grid from the current report.
     */
    override fun refreshView() {
        refreshIndicatorList()
    }

    /**
     * Drops the current report and refreshes the name and goal; the grid is not rebuilt here.
     */
    override fun clearMeasureData() {
        curReportData = null
        showCurUserName()
        refreshGoal()
    }

    /**
     * curWeight is 0 only until the first cell has drawn a weight, so the empty grid is built just
     * once.
     */
    override fun showEmpty() {
        // no record on the tab (none drawn since it opened): the empty grid
        if (curReportData == null && curWeight == 0f) refreshIndicatorList()
    }

    override fun showError() {
    }

    override fun showContent() {
    }

    override fun showSaveSuccess() {
    }
}
