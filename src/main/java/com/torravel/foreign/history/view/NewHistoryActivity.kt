/*
 * Shows one user's measurement history as a month calendar header above the selected day's
 * measurements, with selection, compare, CSV share and delete actions. initData reads the intent
 * to pick date mode or compare mode, shows a one-time mask screen and builds the whole layout in
 * code; initViews then asks the presenter for the month, whose answer arrives in showMeasuredData.
 * showMeasuredData marks rows found in selectedItems, rebuilds calendarData and pushes the
 * selected day's rows into recyclerAdapter. selectedItems is shared by the row clicks, the
 * title-bar picker, the bottom-bar actions and refreshView, and bottomLy visibility follows its
 * size. In compare mode, picking an in-range row saves its serverId to preferences, may broadcast
 * it, and finishes the screen.
 */
package com.torravel.foreign.history.view

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Environment
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.list.HeaderedSection
import app.analytics.EventLogger
import app.datetime.DateUtils
import app.log.DebugLog
import app.prefs.PrefsManager
import app.chart.history.ExportPresenter
import app.chart.history.ExportView
import app.measure.db.MeasuredDataRepository
import app.permission.location.LocationPermissionHelper as PermissionHelper
import app.history.calendar.MeasureHistoryItem
import app.history.calendar.MonthCalendarHolder
import java.io.File
import app.ui.chart.decor.SpaceDecoration
import base.lib.app.ui.share.ShareUtils
import app.toast.ToastUtil
import app.ui.util.generateViewId
import app.ui.util.AnkoFactories
import app.base.MvpActivity
import app.history.HistoryCalendarData
import app.picker.OptionPickerPopup
import uikit.style.applyThemeStyle
import uikit.style.defaultBackgroundColor as getThemeBackgroundColor
import app.analytics.Analytics
import com.etekcity.health.R
import com.torravel.foreign.main.view.activity.MaskNewActivity
import com.torravel.foreign.measure.model.MeasuredDataModel
import com.torravel.foreign.measure.view.activity.CompareDataActivity
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.MessageDialog
import com.torravel.foreign.titlebar.TitleBar
import com.torravel.foreign.user.model.UserManager
import org.jetbrains.anko.above
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentLeft
import org.jetbrains.anko.alignParentRight
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.button
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageBitmap
import org.jetbrains.anko.imageView
import org.jetbrains.anko.leftOf
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import java.util.ArrayList
import java.util.Collections
import java.util.Date

class NewHistoryActivity : MvpActivity<ExportPresenter, ExportView>(), ExportView {
    /**
     * Built with this activity as its view; getPresenter hands back this same instance.
     */
    private val presenter = ExportPresenter(this)

    override fun getPresenter(): ExportPresenter {
        return presenter
    }

    /**
     * Copy of the last list delivered while isFirstLoad was false. Cancel and the picker replay it
     * through showMeasuredData to redraw selection marks without a new presenter request.
     */
    val allItems=ArrayList<MeasuredDataModel>()

    /**
     * Callers that replay allItems set isFirstLoad first. Without that, clear() would empty the
     * very list passed in before addAll copied it back.
     */
    override fun showMeasuredData(list: List<MeasuredDataModel>) {
        if (!isFirstLoad){
            allItems.clear()
            allItems.addAll(list)
        }
        // Rows are matched by serverId, and only selected items from the same month as list[0] are
        // checked. Example: selectedItems holds a March entry with serverId 7, and a March list
        // marks its row with serverId 7 valid. With nothing selected or an empty list, every row
        // is unmarked.
        if (selectedItems.size != 0 && list.isNotEmpty()) {
            for (i in selectedItems.indices) {
                if (DateUtils.isSameMonth(selectedItems[i].timeDate, list[0].timeDate)) {
                    for (item in list) {
                        if (item.serverId == selectedItems[i].serverId) {
                            item.isValid = true
                        }
                    }
                }
            }
        } else {
            for (item in list) {
                item.isValid = false
            }
        }
        // calendarData is replaced before fillCalendarDays reads it; isFirstLoad is cleared even
        // when no day matched.
        calendarData = HistoryCalendarData(selectedDate, list)
        fillCalendarDays()
        isFirstLoad = false
    }


    val layoutManager by lazy { LinearLayoutManager(this) }

    /**
     * Built on first use. The header is calendarAdapter and each row is a MeasureHistoryItem that
     * receives the compare flag, userId and select mode as they are when the row is created. The
     * click handler reads the activity's flags at click time.
     */
    private val recyclerAdapter by lazy {
        HeaderedSection<HistoryCalendarData, MeasuredDataModel>(HistoryCalendarData(selectedDate), emptyList(), {
            calendarAdapter
        }, {
            MeasureHistoryItem(getThemeColor(), fromHistory = isCompareMode, timestamp = userId, selectMode = isSelectMode).apply {
                loadMeasureOn(compareDate)
                // Outside select and compare mode a click only shows a hint toast. Otherwise
                // isValid is toggled and redrawn, and compare mode then forces it back to true so
                // each click there selects.
                setItemClickListener { data, position ->
                    if (!this@NewHistoryActivity.isSelectMode && !this@NewHistoryActivity.isCompareMode){
                        ToastUtil.showToast(activityContext, this@NewHistoryActivity.resources.getString(R.string.please_open_chose_mode))
                    }else{
                    data.isValid = !data.isValid
                    refreshImage()
                    if (this@NewHistoryActivity.isCompareMode){
                        data.isValid=true
                    }
                    if (data.isValid){
                        if(this@NewHistoryActivity.isCompareMode&&data.isBodyfatInRange){
                            // saveVsServerId finishes the activity, so this path ends the screen.
                            saveVsServerId(data.serverId)
                        }
                        selectedItems.add(data)
                    }else{
                        // Removal relies on MeasuredDataModel equality. A row toggled off is
                        // dropped from the selection, so bottomLy may hide.
                        selectedItems.remove(data)
                    }
                    updateBottomVisibility()
                    }
                }
                setScrollListener { _, _, _ ->
                }
            }
        })
    }

    /**
     * Set only by showMeasuredData, so fillCalendarDays and updateDayItems must not run before the
     * first delivery.
     */
    lateinit var calendarData:HistoryCalendarData

    /**
     * Every day is scanned. When one matches selectedDate, the adapter gets the header followed by
     * that day's rows, newest first (natural order reversed). If no day matches, the adapter keeps
     * its previous contents.
     */
    private fun fillCalendarDays() {
        calendarData.dataList.forEachIndexed { _, item ->
            if (DateUtils.isSameDay(item.date, selectedDate)) {
                recyclerAdapter.setDataSource(ArrayList<Any>().apply {
                    add(calendarData)
                    addAll(item.dataList.sorted().reversed())
                })
                // isFirstLoad is read here only when some day matches selectedDate, which
                // forces the day strip to redraw once.
                if (isFirstLoad) {
                    calendarAdapter.dayAdapter.notifyDataSetChanged()
                    isFirstLoad = false
                }
            }
        }
    }
    /**
     * When true, the next showMeasuredData keeps allItems and, if a day matches, redraws the
     * day strip.
     */
    var isFirstLoad=false

    /**
     * A day tap switches the date and swaps only the rows from cached calendarData. A month change
     * reloads from the presenter, and the result comes back through showMeasuredData.
     */
    private val calendarAdapter by lazy {
        MonthCalendarHolder(getThemeColor(), selectedDate).apply {
            setDataSource {
                this@NewHistoryActivity.selectedDate=it.date
                updateDayItems()
            }
            setOnMonthChanged {
                this@NewHistoryActivity.selectedDate=it
                this@NewHistoryActivity.presenter.showDataByDate(this@NewHistoryActivity.userId, this@NewHistoryActivity.selectedDate)
            }
        }
    }

    /**
     * Replaces the section at index 1 (the rows) and keeps the header. A day with no entry in
     * calendarData leaves the current rows in place.
     */
    private fun updateDayItems() {
        calendarData.dataList.firstOrNull { DateUtils.isSameDay(it.date,selectedDate) }?.also {
            recyclerAdapter.setDataSource(1, it.dataList.sorted().reversed())
        }
    }

    /**
     * Falls back to 0 when there is no current user; initData replaces it with any nonzero
     * key_user_id extra.
     */
    var userId = UserManager.getCurrentUser()?.userId ?: 0L
        private set

    var selectedDate: Date = Date()
    /**
     * Set only from the key_measure_data extra in compare mode, then handed to each row through
     * loadMeasureOn.
     */
    var compareDate: Date = Date()
        private set
    var isCompareMode= false
        private set

    /**
     * Drops every selection and hides the bar before reloading the current date, then tells local
     * listeners through the action_delete_history_data broadcast.
     */
    override fun refreshView() {

       selectedItems.clear()
       updateBottomVisibility()
        presenter.showDataByDate(userId,selectedDate)
        LocalBroadcastManager.getInstance(this@NewHistoryActivity).sendBroadcast(Intent("action_delete_history_data"))

    }
    companion object {

        /**
         * dateStr is parsed by DateUtils.parseDate in initData. A userId of 0 keeps the current
         * user.
         */
        fun buildDateIntent(context: Context, dateStr: String,userId:Long): Intent {

            return Intent(context, NewHistoryActivity::class.java).putExtra("key_date_string", dateStr)
                .putExtra("key_user_id", userId)
        }

        /**
         * The key_basic_data extra alone switches the screen into compare mode. key_measure_data
         * must also be present, or the non-null assertion in initData throws.
         */
        fun buildCompareIntent(context: Context, basicData: MeasuredDataModel, measureData: MeasuredDataModel,userId:Long): Intent {

            return Intent(context, NewHistoryActivity::class.java).putExtra("key_basic_data", basicData).putExtra("key_measure_data", measureData)
                    .putExtra("key_user_id", userId)


        }

    }

    /**
     * Assigned while initData builds the layout. initViews and updateBottomVisibility read it, so
     * initData must run before them.
     */
    lateinit var bottomLy:ViewGroup

    private fun updateBottomVisibility() {
        bottomLy.visibility = if (selectedItems.size == 0) View.GONE else View.VISIBLE
    }

    private var spHelper= PrefsManager.instanceOrNull()
    var isSelectMode=false

    /**
     * The presenter must be attached before showDataByDate. Compare mode hides the bottom bar here
     * even though the layout made it visible. Date mode shows it even with nothing selected, until
     * updateBottomVisibility runs.
     */
    override fun initViews() {
        EventLogger.track(this, "view_measure_history" )
        presenter.onAttach()
        presenter.showDataByDate(userId, selectedDate)
        bottomLy.visibility = if (isCompareMode) View.GONE else View.VISIBLE
    }

    lateinit var msg:TextView

    /**
     * Set by the compare-mode button just before saveVsServerId, which then stores 0 instead of
     * the id.
     */
    var isCompareClicked=false
    override fun initData() {
        // The basic item starts out selected, so its row is marked on the first load.
        if (intent.hasExtra("key_basic_data")) {
            isCompareMode=true
            var basicData=intent.getParcelableExtra<MeasuredDataModel>("key_basic_data")!!

            var measureData=intent.getParcelableExtra<MeasuredDataModel>("key_measure_data")!!
            selectedDate = basicData.timeDate
            compareDate=measureData.timeDate
            DebugLog.logDebug("HistoryActivity","basicData:${basicData.serverId};measureData:${measureData.serverId}")
            selectedItems.add(basicData)
        } else {
            selectedDate = DateUtils.parseDate(intent.getStringExtra("key_date_string"))
        }
        // 0 means the extra is absent; userId keeps its current-user value then.
        var extraUserId = intent.getLongExtra("key_user_id", 0)

        if (extraUserId != 0L) {
            userId = extraUserId
        }
        // Each entry path has its own preference flag. The flag is written false before the mask
        // starts, so each mask appears only once per preference store.
        if (isCompareMode){
            if (spHelper.getBoolean("key_is_first_enter_history_from_measure_fragment",true,true)) {
                spHelper.editPersistent().putBoolean("key_is_first_enter_history_from_measure_fragment", false).apply()
                var list = IntArray(1)
                list[0] = R.drawable.measure_fragment_enter_history_activity_mask
                startActivity(MaskNewActivity.createIntent(this, list))
            }
        }else {
            if (spHelper.getBoolean("key_is_first_enter_history_from_chart_fragment",true,true)) {
                spHelper.editPersistent().putBoolean("key_is_first_enter_history_from_chart_fragment", false).apply()
                var list = IntArray(1)
                list[0] = R.drawable.chart_fragment_enter_history_activity_mask
                startActivity(MaskNewActivity.createIntent(this, list))
            }
        }

        // Picker choices are matched by text: the first selects the current day, the second every
        // measurement of the user.
        var titleItems = listOf<String>(getString(R.string.chose_current_data),getString(R.string.chose_all_data))
        var picker= OptionPickerPopup(this, getThemeColor(),"" ,titleItems)
        relativeLayout {
            var title = ankoView(AnkoFactories.TITLE_BAR, getThemeColor()) {
                id = generateViewId()
                setCaptionText(context.resources.getString(R.string.HistoryViewController_history_title))
                setBackClickAction {
                    finish()
                }


                leftTv.text=getString(R.string.cancel)
                leftTv.textColor=themeColor
                // Leaves select mode: it broadcasts KEY_CAN_SELECTED false, restores back and
                // choose, and empties the selection. Replaying allItems with an empty selection
                // then unmarks every row.
                leftTv.setOnClickListener {
                    isSelectMode=false
                    LocalBroadcastManager.getInstance(activityContext).sendBroadcast(Intent("CAN_SELECTED_ACTION").apply {
                        putExtra("KEY_CAN_SELECTED",false)
                    })
                    updateTitleBarButtons(this,true,true)
                    selectedItems.clear()
                    updateBottomVisibility()
                    isFirstLoad=true
                    showMeasuredData(allItems)

                }

                rightTv.text=getString(R.string.choose_data)
                rightTv.textColor=themeColor

                // Enters select mode: the back button gives way to the cancel text and the choose
                // text gives way to the settings icon.
                rightTv.setOnClickListener {
                    isSelectMode=true
                    LocalBroadcastManager.getInstance(activityContext).sendBroadcast(Intent("CAN_SELECTED_ACTION").apply {
                        putExtra("KEY_CAN_SELECTED",true)
                    })
                    updateTitleBarButtons(this,false,false)
                }

                rightIv.setImageBitmap(ImageUtils.replaceColorPix(activityContext, R.drawable.title_right_setting_image, themeColor))

                // The handler is reassigned on each icon tap. The first choice removes selected
                // entries that share a serverId with the day's items and then adds them all.
                // Example: selected ids 3 and 5 with day ids 5 and 6 give 3, 5, 6. The second
                // choice replaces the list outright.
                rightIv.setOnClickListener {
                    picker.onSelected = {
                        selected:String->
                if(selected==titleItems[0]){
                    var user = curUser.getCurrentUser()!!
                    // The cast requires the presenter to return an ArrayList; any other List type
                    // throws here.
                    var list= presenter.loadDataByDate(userId,selectedDate) as ArrayList<MeasuredDataModel>
                    list.forEach{ item ->

                        var temp=selectedItems.filter {
                            it.serverId==item.serverId
                        }
                        temp.forEach {
                            selectedItems.remove(it)
                        }
                    }
                    selectedItems.addAll(list)
                }else{
                    selectedItems=presenter.loadMeasuredData(userId) as ArrayList<MeasuredDataModel>
                }
                isFirstLoad=true
                showMeasuredData(allItems)
                        updateBottomVisibility()
            }
                    picker.show(rightIv)

            }
                // The default shows back and choose. Compare mode then hides everything except
                // back.
                updateTitleBarButtons(this, true, true)
                if (isCompareMode){
                    updateTitleBarButtons(this,true,true,true)
                }
            }
            title.id = R.id.titleBar
            title.applyThemeColor(getThemeColor())
            title.layoutParams.height = title.TITLE_BAR_HEIGHT
            if (!title.backBtnFlag) {
                title.backBtn.setOnClickListener { finish() }
            }
            mTitleBar = title

            // A 50dp bar pinned to the bottom. Compare mode changes the caption and holds a hidden
            // button. Date mode holds share at the left, delete at the right and the compare text
            // between them.
            bottomLy = relativeLayout {
                id = generateViewId()
                backgroundColor = getThemeBackgroundColor(context)
                visibility = if (isCompareMode) View.VISIBLE else View.GONE

                if (isCompareMode) {
                    title.setCaptionText(context.resources.getString(R.string.choose_compare_data))
                    button {
                        setPaddingRelative(0, 0, 0, 0)
                        visibility = View.GONE
                        applyThemeStyle(this, getThemeColor(), -1, 16f, cornerRadius = dip(21f))
                        // isCompareClicked is set before saveVsServerId, so 0 is stored. A null
                        // lookup result is also passed as 0.
                        setOnClickListener {
                            var data = MeasuredDataRepository.findMeasureForFragment(extraUserId, selectedDate)
                            isCompareClicked = true

                            saveVsServerId(data?.serverId ?: 0L)
                        }
                    }.lparams(dip(310f), dip(42f)) {
                        centerInParent()
                    }
                } else {

                    shareImage = imageView {
                        id = generateViewId()
                        imageBitmap = ImageUtils.replaceColorPix(activityContext, R.mipmap.history_share, getThemeColor())

                        setOnClickListener {
                            // Runs only after the write permission callback. Denial only shows a
                            // toast.
                            PermissionHelper.requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", activityContext,
                                    context.getString(R.string.android_write_external_storage, context.getString(R.string.app_name))) { granted ->
                                if (granted) {
                                    try {
                                        // A visible progress dialog means an export is still
                                        // running, so a second tap is refused.
                                        if (progressDialog2.isShowing) {
                                            ToastUtil.showToast(activityContext, getString(R.string.share_generate_file))
                                            return@requestPermission
                                        }
                                        progressDialog2.show()
                                        // Building the CSV and writing the file run off
                                        // the main thread. The sort reorders selectedItems in
                                        // place first.
                                        Collections.sort(selectedItems)
                                        // Sorting changes selectedItems itself. The copy keeps the
                                        // worker's list fixed while the selection keeps changing.
                                        val exportItems = ArrayList(selectedItems)
                                        Thread {
                                            val csv = presenter.buildShareText(exportItems)
                                            val appName = resources.getString(R.string.app_name).trim()
                                            val showName = UserManager.getCurrentUser()!!.getDisplayName().trim()
                                            // Example: app name "App" and display name "Ann" give
                                            // <external storage>/App/App-Ann-data.csv. An older
                                            // file at that path is deleted first.
                                            val path = Environment.getExternalStorageDirectory().absolutePath + "/" + appName + "/" + appName + "-" + showName + "-data.csv"
                                            if (File(path).exists()) {
                                                File(path).delete()
                                            }
                                            // runCatching turns any failure while creating the
                                            // folder or writing into false, which leads to the
                                            // failure toast.
                                            val isWriteFinish = runCatching { File(path).parentFile!!.mkdirs(); File(path).writeText(csv) }.isSuccess
                                            progressDialog2.dismiss()
                                            if (isWriteFinish) {
                                                DebugLog.logDebug("isWriteFinish", "isWriteFinish")
                                                ShareUtils.shareFile(activityContext, path)
                                            } else {
                                                ToastUtil.showToast(activityContext, getString(R.string.file_generate_fail))
                                            }
                                        }.start()
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                        progressDialog2.dismiss()
                                        ToastUtil.showToast(activityContext, getString(R.string.file_generate_fail))
                                    }
                                } else {
                                    ToastUtil.showToast(activityContext, getString(R.string.get_write_permission_fail))
                                }
                            }
                        }
                    }.lparams(wrapContent, wrapContent) {
                        marginStart = dip(20)
                        alignParentLeft()
                        centerVertically()
                    }

                    deleteImage = imageView {
                        id = generateViewId()
                        imageBitmap = ImageUtils.replaceColorPix(activityContext, R.mipmap.history_delete, getThemeColor())

                        setOnClickListener {
                            var builder = MessageDialog.Builder()
                            builder.setMessageRes(R.string.HistoryViewController_doDelete)
                            builder.setContext(context)
                            builder.setLabelResIds(R.string.cancel, R.string.sure)
                            builder.setListener(object : BaseDialog.OnButtonClickListener {
                                        override fun onButtonClick(id: Int) {
                                            // Only button id 1 starts the deletion; any other id
                                            // just closes the dialog.
                                            if (id == 1) {

                                                presenter.deleteMeasuredData(selectedItems)

                                            }
                                        }
                                    })
                            builder.create().show()

                        }
                    }.lparams(wrapContent, wrapContent) {
                        rightMargin=dip(20)
                        alignParentRight()
                        centerVertically()
                    }

                    textView {
                        text = getString(R.string.MyDeviceViewController_compare)

                        textSize = 16f
                        textColor = getThemeColor()
                        gravity = Gravity.CENTER
                        setOnClickListener {
                            // Two selections on different days with body fat in range compare both
                            // timestamps. Any other non-empty selection, such as two from one day
                            // or three items, opens the first item alone with -1.
                            if (selectedItems.isNotEmpty() && selectedItems.size == 2 && !DateUtils.isSameDay(selectedItems[0].timeDate, selectedItems[1].timeDate) && selectedItems[0].isBodyfatInRange && selectedItems[1].isBodyfatInRange) {
                                startActivity(CompareDataActivity.newIntent(context, selectedItems[0].timeStamp, selectedItems[1].timeStamp,userId))
                            } else if (selectedItems.isNotEmpty()) {
                                startActivity(CompareDataActivity.newIntent(context, selectedItems[0].timeStamp, -1, userId))
                            }
                        }
                    }.lparams(matchParent, wrapContent) {
                        centerVertically()
                        rightOf(shareImage)

                        leftOf(deleteImage)
                    }
                }
            }.lparams(matchParent, dip(50)) {
                alignParentBottom()
            }

            // Fills the space between the title bar and bottomLy, so the bottom bar must be built
            // first.
            recyclerView {
                id = generateViewId()
                layoutManager=this@NewHistoryActivity.layoutManager
                overScrollMode = View.OVER_SCROLL_NEVER
                addItemDecoration(SpaceDecoration(dip(8)))
                adapter=recyclerAdapter

            }.lparams(matchParent, wrapContent) {
                below(title)
                above(bottomLy)
            }
        }
    }

    override fun onDestroy() {
        // Reading the lazy property here creates the dialog if it was never shown.
        progressDialog2.dismiss()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        Analytics.onPageEnd("NewHistoryActivity")
        Analytics.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        Analytics.onPageStart("NewHistoryActivity")
        Analytics.onResume(this)
    }


    /**
     * Created on first access. Creating it also assigns msg, so msg is initialized only after this
     * runs.
     */
    val progressDialog2 by lazy {
        var dialog = Dialog(activityContext, R.style.progress_dialog)
        dialog.setContentView(R.layout.progress_dialog)  //这里显示自定义的那个布局
        dialog.setCancelable(true)   //这个控制用户是否可以用退出键取消进度条
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)   //这里是弹出框背后的布局，获取这个透明
        msg=dialog.findViewById<TextView>(R.id.id_tv_loadingmsg)
        msg.text=activityContext.getString(R.string.share_generate_file)
        dialog
    }


    private fun saveVsServerId(serverId:Long){
        DebugLog.logDebug("saveVsDataToSp", "serverId:$serverId")
        // The previous id is read before being overwritten, so the broadcast test compares the old
        // value with the new one.
        val vsDataServerId= spHelper.getLong("key_measure_fragment_vs_id_$userId", 0,true)

        spHelper.editPersistent().apply {
            putLong("key_measure_fragment_vs_id_$userId", if(isCompareClicked) 0L else serverId)
            commit()
        }

        // && binds before ||. The broadcast fires for a new nonzero-to-different id, any compare
        // click over a stored id, or any plain pick over nothing stored. Example: stored 12 and
        // pick 12 sends nothing; pick 15 sends 15.
        if (vsDataServerId != 0L && !isCompareClicked && serverId != vsDataServerId || vsDataServerId != 0L && isCompareClicked || vsDataServerId == 0L && !isCompareClicked) {
            LocalBroadcastManager.getInstance(this).sendBroadcast(Intent("action_measure_fragment_vs_item_change").apply {
                putExtra("key_measure_fragment_vs_server_id", serverId)
            })
        }

        // The result is always RESULT_CANCELED with an empty intent; callers learn the choice only
        // from preferences and the broadcast.
        setResult(Activity.RESULT_CANCELED,Intent())
        finish()
    }

    /**
     * showIv leaves only the back button. Otherwise showBackBtn toggles back against the left
     * text, and showLeftBtn toggles the right text against the right icon.
     */
    private fun updateTitleBarButtons(title:TitleBar, showBackBtn:Boolean, showLeftBtn:Boolean, showIv:Boolean=false) {
        if (showIv){
            title.backBtn.visibility=View.VISIBLE
            title.leftTv.visibility=View.GONE
            title.rightTv.visibility=View.GONE
            title.rightIv.visibility=View.GONE
            return
        }
       if (showBackBtn) {
            title.backBtn.visibility=View.VISIBLE
            title.leftTv.visibility=View.GONE
        } else {
            title.backBtn.visibility=View.GONE
            title.leftTv.visibility=View.VISIBLE
        }
        if (showLeftBtn) {
            title.rightTv.visibility=View.VISIBLE
            title.rightIv.visibility=View.GONE
        } else {
            title.rightTv.visibility=View.GONE
            title.rightIv.visibility=View.VISIBLE
        }
    }


    lateinit var shareImage: ImageView
    lateinit var deleteImage: ImageView
    /**
     * A var because the picker replaces it. Its order decides which items the compare action uses
     * and is changed by the share sort.
     */
    var selectedItems = ArrayList<MeasuredDataModel>()
}
