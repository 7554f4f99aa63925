/*
 * Shows the user's devices as slidable cards in a RecyclerView and marks the current one with a
 * check image. The presenter pushes data in through showDeviceList and showCurrentDevice, and
 * dispatchBind hands a row's device back to presenter.setCurrentDevice. A confirmed delete passes
 * the row index, stored in its tag, to presenter.selectDevice, and onSyncSuccess later removes
 * that same index from modelList. showDeviceList must run before a delete is confirmed, because
 * modelList is lateinit. currentDevice must be set before rows bind, because bind dereferences it
 * with !!.
 */
package com.torravel.foreign.measure.view.view

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.base.MvpActivity
import app.ui.util.AnkoFactories
import uikit.style.applyTextStyle as setTextStyle
import app.list.BaseHolder
import app.list.SimpleSection
import app.measure.home.DevicePresenter
import app.measure.home.DeviceView
import app.datetime.DateUtils
import android.text.TextUtils
import app.ui.chart.decor.SpaceDecoration
import shared.core.app.ui.widget.slide.SlideItemView
import shared.core.app.ui.widget.slide.SlideListManager
import app.ui.ViewIdGenerator

import com.etekcity.health.R
import com.torravel.foreign.measure.model.TorraVelDeviceModel
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.MessageDialog

import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.custom.ankoView
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.recyclerview.v7.recyclerView
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.wrapContent

class MyDeviceActivity : MvpActivity<DevicePresenter, DeviceView>(), DeviceView, SlideListManager.SlideListener {

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, MyDeviceActivity::class.java)
        }
    }

    /**
     * The same list object is given to the adapter, so onSyncSuccess mutates it in place and then
     * re-sets it.
     */
    lateinit var modelList: ArrayList<TorraVelDeviceModel>
    /**
     * Written when a delete is confirmed and read later in onSyncSuccess, so it must still hold
     * the confirmed row's index when the presenter reports success.
     */
    var deleteIndex: Int = 0
    /**
     * Stays null until showCurrentDevice runs, and bind uses it with !!.
     */
    private var currentDevice: TorraVelDeviceModel? = null
    private val presenter = DevicePresenter(this)

    override fun getPresenter(): DevicePresenter = presenter
    /**
     * Shared by every row and by the RecyclerView's touch handling, and it reports delete clicks
     * back to this activity through onDeleteClick.
     */
    val swipeListener = SlideListManager().apply { setSlideListener(this@MyDeviceActivity) }
    private val adapter: SimpleSection<TorraVelDeviceModel> by lazy {
        SimpleSection<TorraVelDeviceModel> {
            object : BaseHolder<TorraVelDeviceModel>() {

                lateinit var logoImageView: ImageView
                lateinit var nameTv: TextView
                lateinit var timeTv: TextView
                lateinit var chooseImage: ImageView
                lateinit var swipeItemView: SlideItemView
                /**
                 * Remembers the last device this holder drew, so that rebinding the same device
                 * can skip the image and text work.
                 */
                private var device: TorraVelDeviceModel? = null

                override fun bind(data: TorraVelDeviceModel, index: Int) {
                    // Only refresh the content when the holder shows another device
                    if (device == null || device!!.mac != data.mac) {

                        device = data

                        // Loads the icon only when both deviceInfo and icon exist; otherwise the
                        // view keeps its current image, which starts as the default drawable set
                        // in createView.
                        if (device!!.deviceInfo != null && device!!.deviceInfo.icon != null) {
                            ImageUtils.displayImage(device!!.deviceInfo.icon, logoImageView, R.drawable.device_icon)
                        }

                        // scaleName wins when it is non-empty; for example, an empty scaleName
                        // makes the row show showName.
                        val name: String = if (TextUtils.isEmpty(device!!.scaleName)) {
                            device!!.showName
                        } else {
                            device!!.scaleName
                        }

                        nameTv.text = name

                        // The text is the date in style 2, a space, then the time in style 3. A
                        // null timestamp clears the text so the row shows no time.
                        if (data.timestamp != null) {
                            timeTv.text = DateUtils.formatDateStyle(data.timestamp, 2) + " " + DateUtils.formatTimeStyle(data.timestamp, 3)
                        } else {
                            timeTv.text = ""
                        }
                    }
                    // Runs on every bind, outside the mac check, so notifyDataSetChanged after a
                    // new current device moves the check image to the right row.
                    chooseImage.visibility = if (currentDevice!!.mac == device!!.mac) View.VISIBLE else View.GONE

                    // The adapter index is kept on the slide view, and onDeleteClick reads it back
                    // to know which row to delete.
                    swipeItemView.tag = index
                }

                override fun dispatchBind(data: TorraVelDeviceModel, index: Int) {
                    presenter.setCurrentDevice(data)
                }

                /**
                 * Builds a white card 90dp tall with 5dp rounded corners. It has a 40dp logo 15dp
                 * from the start, the two text lines starting at 80dp, and the check image at the
                 * bottom end. The card is wrapped in a SlideItemView.
                 */
                override fun createView(context: Context): View {
                    val layout = context.relativeLayout {
                        background = GradientDrawable().apply {
                            setCornerRadius(dip(5).toFloat())
                            setColor(Color.WHITE)
                        }
                        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dip(90))
                        logoImageView = imageView {
                            id = ViewIdGenerator.generateViewId()
                            imageResource = R.drawable.device_icon
                        }.lparams(dip(40), dip(40)) {
                            marginStart = dip(15)
                            addRule(RelativeLayout.CENTER_VERTICAL)
                        }
                        verticalLayout {
                            gravity = Gravity.CENTER_VERTICAL
                            nameTv = textView {
                                id = ViewIdGenerator.generateViewId()
                                setTextStyle(16f, context.resources.getColor(R.color.color_gray_333333))
                            }.lparams()
                            timeTv = textView {
                                id = ViewIdGenerator.generateViewId()
                                setTextStyle(13f, context.resources.getColor(R.color.color_gray_999999))
                            }.lparams {
                                topMargin = dip(20)
                            }
                        }.lparams(width = wrapContent, height = matchParent) {
                            marginStart = dip(80)
                            addRule(RelativeLayout.CENTER_VERTICAL)
                        }
                        chooseImage = imageView {
                            id = ViewIdGenerator.generateViewId()
                            imageResource = R.drawable.choose_device_image
                            setBackgroundColor(getThemeColor())
                        }.lparams {
                            addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                            addRule(RelativeLayout.ALIGN_PARENT_END)
                        }
                    }
                    // The wrapper lets the card slide and reports through the shared
                    // swipeListener.
                    swipeItemView = SlideItemView(context).apply {
                        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                        setContentView(layout)
                        setOnSlideListener(swipeListener)
                        setItemCanSlide(true)
                    }
                    return swipeItemView
                }
            }
        }
    }

    /**
     * Asks for confirmation first. Button 1 confirms the delete, and any other button closes the
     * open slides.
     */
    override fun onDeleteClick(itemView: SlideItemView?, position: Int) {
        val builder = MessageDialog.Builder()
        builder.setMessage(resources.getString(R.string.HistoryViewController_doDelete))
        builder.setCancelable(false)
        builder.setContext(this)
        builder.setButtonClickListener(object : BaseDialog.ButtonClickListener {
            override fun onButtonClick(which: Int) {
                if (which == 1) {
                    // The tag set in bind is turned back into an Int through its string form.
                    deleteIndex = itemView?.tag.toString().toInt()
                    // Keeps an empty list from being indexed.
                    if (modelList.size > 0) {
                        presenter.selectDevice(deleteIndex, modelList[deleteIndex])
                    }
                } else {
                    swipeListener.closeAllSlides()
                }
            }
        })
        builder.build().show()
    }

    /**
     * Removes by the stored index rather than by device, then resets the slide state so no row
     * stays open.
     */
    override fun onSyncSuccess() {
        modelList.removeAt(deleteIndex)
        adapter.setItems(modelList)
        swipeListener.resetSlide()
    }

    override fun showDeviceList(list: List<TorraVelDeviceModel>) {
        // The cast requires the presenter to pass an ArrayList; any other List type throws
        // ClassCastException here.
        modelList = list as ArrayList<TorraVelDeviceModel>
        adapter.setItems(modelList)
    }

    /**
     * Rebinds every row so the check image follows the new current device.
     */
    override fun showCurrentDevice(device: TorraVelDeviceModel?) {
        currentDevice = device
        adapter.notifyDataSetChanged()
    }

    /**
     * Attaching the presenter starts the flow that calls showDeviceList and showCurrentDevice.
     */
    override fun initData() {
        presenter.onAttach()
    }

    /**
     * Stacks a title bar above the device list in a vertical layout.
     */
    override fun initLayout() {
        verticalLayout {
            val titleBar = ankoView(AnkoFactories.TITLE_BAR, getThemeColor()) {
                setTitle(context.resources.getString(R.string.SystemViewController_mydevice))
                setRightIvResource(R.drawable.measure_add_device)
                // The right icon opens the screen for binding a new device.
                setRightClickAction {
                    context.startActivity(BindDeviceActivity.getCallIntent(context))
                }
            }
            titleBar.id = R.id.titleBar
            titleBar.themeColor = getThemeColor()
            titleBar.layoutParams.height = titleBar.TITLE_BAR_HEIGHT
            // Attaches a handler that calls onBackPressed only when backBtnFlag is false.
            if (!titleBar.backBtnFlag) {
                titleBar.backBtn.setOnClickListener { onBackPressed() }
            }
            mTitleBar = titleBar

            recyclerView {
                backgroundColor = 0xfff2f2f2.toInt()
                layoutManager = LinearLayoutManager(context)
                addItemDecoration(SpaceDecoration(dip(8)))
                adapter = this@MyDeviceActivity.adapter
                // Lets the shared slide manager see touch events so it can open and close row
                // slides.
                addOnItemTouchListener(swipeListener)
            }.lparams(width = matchParent) {
                horizontalMargin = dip(10)
                topMargin = dip(10)
            }
        }
    }

}
