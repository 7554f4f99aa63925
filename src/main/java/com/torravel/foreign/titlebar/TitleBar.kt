/*
 * A configurable Android title bar built as a RelativeLayout whose children (title, avatar, back
 * button, left and right texts and icons, tab strip, bottom line, progress spinner) are each
 * created lazily, so a child is built and attached only when some code first reads it. Each child
 * with a matching flag sets that flag when it is created, which lets updateThemeColor and the
 * click setters act only on children already in use instead of creating new ones. Most setters
 * return the bar so calls can be chained. setRadios builds the tab strip and reports selection
 * changes through onTabChangeListener, while the theme color drives text colors, icon tints and
 * the selected-tab marker.
 */
package com.torravel.foreign.titlebar

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.common.base.graphics.drawable.DividerDrawable
import app.ui.text.TextLinkHelper
import app.ui.util.generateViewId
import app.common.base.widget.circleImageView
import app.common.base.widget.setPadding
import app.common.ui.contract.TitleBarContract
import com.etekcity.health.R
import com.torravel.foreign.other.image.ImageUtils
import com.torravel.foreign.other.widget.imageview.CircleImageView
import org.jetbrains.anko.alignParentBottom
import org.jetbrains.anko.alignParentEnd
import org.jetbrains.anko.alignParentStart
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageResource
import org.jetbrains.anko.imageView
import org.jetbrains.anko.linearLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.padding
import org.jetbrains.anko.progressBar
import org.jetbrains.anko.rightOf
import org.jetbrains.anko.textColor
import org.jetbrains.anko.textView
import org.jetbrains.anko.view
import org.jetbrains.anko.wrapContent

class TitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    RelativeLayout(context, attrs, defStyleAttr), TitleBarContract {

    /**
     * Read once from the dimension resource; toInt truncates, so 48.7px becomes 48. It sets the
     * bar's minimum height and the square size of the right icons.
     */
    val TITLE_BAR_HEIGHT by lazy {
        context.resources.getDimension(R.dimen.title_bar_height).toInt()
    }

    /**
     * Each of these flags turns true only inside its view's lazy initializer, so reading a flag
     * never creates the view.
     */
    var titleTvFlag = false

    /**
     * Reading this property creates the TextView and adds it to the bar; the generated id lets
     * progressBar anchor itself with rightOf.
     */
    val titleTv by lazy {
        titleTvFlag = true
        textView {
            // app-wide id generator, not View.generateViewId()
            id = generateViewId()
            textSize = 16f
        }.lparams {
            centerInParent()
        }
    }

    var avatarIvFlag = false

    val avatarIv by lazy {
        avatarIvFlag = true
        circleImageView {
            id = generateViewId()
        }.lparams(width = dip(30), height = dip(30)) {
            centerVertically()
            marginStart = dip(20)
        }
    }

    var backBtnFlag = false

    val backBtn by lazy {
        backBtnFlag = true

        // 60dp wide and full bar height; updateThemeColor later switches between the gray and
        // non-gray back images.
        imageView {
            imageResource = R.mipmap.title_bar_logo_back_gray
            scaleType = ImageView.ScaleType.CENTER_INSIDE
            padding = dip(10)
        }.lparams(width = dip(60), height = TITLE_BAR_HEIGHT)
    }

    var leftTvFlag = false

    val leftTv by lazy {
        leftTvFlag = true
        textView {
            // Uses a fixed resource id, unlike the generated ids of title and avatar.
            id = R.id.leftTv
            textSize = 16f
        }.lparams {
            centerVertically()
            marginStart = dip(10)
            alignParentStart()
        }
    }

    var rightIvFlag = false

    val rightIv by lazy {
        rightIvFlag = true
        imageView {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }.lparams(width = TITLE_BAR_HEIGHT, height = TITLE_BAR_HEIGHT) {
            marginEnd = dip(10)
            alignParentEnd()
        }
    }

    var rightTvFlag = false

    val rightTv by lazy {
        rightTvFlag = true
        textView {
            id = R.id.rightTv
            textSize = 16f
        }.lparams {
            centerVertically()
            marginEnd = dip(10)
            alignParentEnd()
        }
    }

    var secondRightIvFlag = false

    /**
     * Same size as rightIv, but with a 40dp end margin instead of 10dp.
     */
    val secondRightIv by lazy {
        secondRightIvFlag = true
        imageView {
            scaleType = ImageView.ScaleType.CENTER_INSIDE
        }.lparams(width = TITLE_BAR_HEIGHT, height = TITLE_BAR_HEIGHT) {
            marginEnd = dip(40)
            alignParentEnd()
        }
    }

    var tabBarLyFlag = false

    /**
     * Centered at the bottom with 5dp dividers between tabs; the 1dp padding is replaced by 12dp
     * once buildTabs runs.
     */
    val tabBarLy: LinearLayout by lazy {
        tabBarLyFlag = true
        linearLayout {
            id = generateViewId()

            showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE

            dividerDrawable = DividerDrawable(dip(5))

            padding = dip(1)
        }.lparams {
            centerHorizontally()
            alignParentBottom()
        }
    }

    /**
     * Has no flag, so every updateThemeColor call creates this 0.5dp bottom line if it does not
     * exist yet.
     */
    val bottomLineView by lazy {
        view {
            backgroundColor = 0xffb3b3b3.toInt()
        }.lparams(width = matchParent, height = dip(0.5f)) {
            alignParentBottom()
        }
    }

    var onTabChangeListener: ((Int) -> Unit)? = null

    fun setOnTabChangeListener(onTabChangeListener: ((index: Int) -> Unit)) = let {
        this.onTabChangeListener = onTabChangeListener
        return@let this
    }

    private var radios: kotlin.Array<out String>? = null

    /**
     * Same order as radios, so an index here equals a tab's tag and matches curRadioIndex.
     */
    var radioTvs: kotlin.Array<TextView>? = null

    /**
     * Kept across calls to setRadios; only a tab click changes it.
     */
    var curRadioIndex = 0
        internal set

    fun setRadios(vararg radios: String) = let {
        this.radios = radios
        buildTabs()
        return@let this
    }

    private fun buildTabs() {
        // With null or a single label, the strip is created if needed and hidden, and radioTvs
        // keeps its previous value.
        if (radios == null || radios!!.size < 2) {
            tabBarLy.visibility = View.GONE
            return
        }
        // Clears earlier tabs so a repeated setRadios replaces them instead of appending.
        tabBarLy.removeAllViews()
        val views = mutableListOf<TextView>()
        val padding = tabBarLy.dip(12)
        tabBarLy.setPadding(padding)
        // One listener serves all tabs and reads the tab index from the tag. With labels "Day",
        // "Week", "Month", the tags are 0, 1, 2; tapping "Month" while curRadioIndex is 0 sets it
        // to 2, restyles and calls the listener with 2; tapping it again does nothing.
        val onClickListener = View.OnClickListener {
            val index = it.tag as Int
            if (curRadioIndex == index) return@OnClickListener
            curRadioIndex = index
            updateRadioStyles()
            onTabChangeListener?.invoke(index)
        }
        var index = 0
        radios!!.forEach {
            tabBarLy.textView {
                layoutParams = LinearLayout.LayoutParams(wrapContent, matchParent)

                gravity = Gravity.CENTER_HORIZONTAL
                // Post-increment, so the first tab gets tag 0.
                tag = index++
                textSize = 17f
                compoundDrawablePadding =
                    dip(2)
                setOnClickListener(onClickListener)
                text = it
            }.let {
                views.add(it)
            }
        }
        // Styling runs only after every tab exists, so the current index gets its marker.
        radioTvs = views.toTypedArray()
        updateRadioStyles()
    }


    /**
     * Same int as -1, the value updateThemeColor treats as its special case.
     */
    var themeColor = 0xffffffff.toInt()

    /**
     * Tints the marker bitmap with themeColor on each call and sets it as the bottom compound
     * drawable only on the tab at curRadioIndex; the other tabs lose their drawable and get the
     * default text color. Returns early before any tabs are built.
     */
    fun updateRadioStyles() {
        if (radioTvs == null) return
        TextLinkHelper.tintBitmap(context, themeColor, R.mipmap.title_bar_cur_tab).let {
            val drawable = BitmapDrawable(context.resources, it)
            radioTvs!!.forEachIndexed { index, tv ->
                if (index != curRadioIndex) {
                    tv.setCompoundDrawablesRelative(null, null, null, null)
                    tv.textColor = TextLinkHelper.defaultColor(context);
                } else {
                    tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, drawable)
                    tv.textColor = themeColor
                }
            }
        }
    }

    var thresholdValue = 0.9f

    val animDuration = 200L

    /**
     * Placement is fixed at first access from the flags at that moment: right of the title if it
     * exists, else right of the tab strip, else centered. A title or strip created later does not
     * move the spinner.
     */
    val progressBar: ProgressBar by lazy {
        progressBar().lparams(width = dip(30), height = dip(30)) {
            when {
                titleTvFlag -> {
                    rightOf(titleTv)
                    centerVertically()
                }
                tabBarLyFlag -> {
                    rightOf(tabBarLy)
                    centerVertically()
                }
                else -> {
                    centerInParent()
                }
            }
        }
    }


    init {
        // The bar is never shorter than the title bar dimension.
        minimumHeight = TITLE_BAR_HEIGHT
        id = R.id.titleBar
    }


    fun showProgressBar() = let {
        progressBar.visibility = View.VISIBLE
        return@let this
    }

    fun hideProgressBar() = let {
        progressBar.visibility = View.GONE
        return@let this
    }

    /**
     * Reading or setting the title creates titleTv if it is absent.
     */
    fun getTitle(): CharSequence {
        return titleTv.text
    }

    fun setTitle(value: CharSequence) {
        titleTv.text = value
    }

    fun getCaptionTv(): TextView {
        return titleTv
    }

    override fun setTopChangeListener(listener: (Boolean) -> Unit) {
    }


    /**
     * No-op default for lparams' init; a (Any) -> Unit lambda is accepted where a LayoutParams
     * receiver lambda is expected.
     */
    private val defaultAction: (Any) -> Unit = {}

    // Applies RelativeLayout params to a view added to this bar
    fun <T : View> T.lparams(
        width: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
        height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
        init: RelativeLayout.LayoutParams.() -> Unit = defaultAction
    ): T {
        // Always a fresh RelativeLayout.LayoutParams that replaces the params the child got when
        // it was added; init sets rules and margins before it is assigned.
        val params = RelativeLayout.LayoutParams(width, height)
        init(params)
        layoutParams = params
        return this
    }


    /**
     * Forces a white background and stores the color in originThemeColor before applying it.
     */
    fun applyThemeColor(themeColor: Int) = let {
        originThemeColor = themeColor
        backgroundColor = Color.WHITE
        updateThemeColor(themeColor)
        return@let this
    }

    var scrollHeadHeight = 0

    var originThemeColor = 0

    var lastOffset = 0f

    fun setRightClickAction(rightClickAction: Runnable?): TitleBar {
        return setRightClickAction {
            rightClickAction?.run()
        }
    }

    /**
     * Attaches only to a right view that already exists, and rightIv takes precedence over
     * rightTv; if neither exists, the action is dropped, so call setRightIvResource or
     * setRightText first.
     */
    fun setRightClickAction(rightClickAction: (View) -> Unit): TitleBar {
        when {
            rightIvFlag -> rightIv.setOnClickListener(rightClickAction)
            rightTvFlag -> rightTv.setOnClickListener(rightClickAction)
            else -> {
            }
        }
        return this;
    }

    /**
     * -1 hides the bottom line and any other color shows it. For -1 the title takes that color and
     * the back button uses the non-gray icon; other colors give the title the default text color
     * and the gray icon. Left and right texts take the color as given.
     */
    fun updateThemeColor(color: Int) {
        themeColor = color
        if (color == -1) {
            bottomLineView.visibility = View.GONE
        } else {
            bottomLineView.visibility = View.VISIBLE
        }
        if (titleTvFlag) {
            when (color) {
                -1 -> {
                    titleTv.textColor = color
                }
                else -> {
                    titleTv.textColor = TextLinkHelper.defaultColor(context)
                }
            }
        }
        if (backBtnFlag) {
            when (color) {
                -1 -> {
                    backBtn.imageResource = R.mipmap.title_bar_logo_back
                }
                else -> {
                    backBtn.imageResource = R.mipmap.title_bar_logo_back_gray
                }
            }
        }
        if (leftTvFlag) {
            leftTv.textColor = color
        }
        if (rightTvFlag) {
            rightTv.textColor = color
        }
        if (rightIvFlag) {
            // Recolors the icon's current bitmap, so the icon must already hold a BitmapDrawable,
            // for example from setRightIvResource with a bitmap resource, or the cast throws.
            val bitmapDrawable = rightIv.drawable as BitmapDrawable
            val newBitmap = ImageUtils.replaceColorPix(color, bitmapDrawable.bitmap)
            rightIv.setImageBitmap(newBitmap)
        }
        if (secondRightIvFlag) {
            val bitmapDrawable = secondRightIv.drawable as BitmapDrawable
            val newBitmap = ImageUtils.replaceColorPix(color, bitmapDrawable.bitmap)
            secondRightIv.setImageBitmap(newBitmap)
        }
        // Tabs are restyled only if the strip exists; updateRadioStyles itself returns early if no
        // tabs were built.
        if (tabBarLyFlag) {
            updateRadioStyles()
        }
    }

    /**
     * Hides the back button only if it was already created, then routes to the lambda overload,
     * which creates leftTv.
     */
    fun setLeftClickAction(leftClickAction: Runnable): TitleBar {
        if (backBtnFlag) {
            backBtn.visibility = View.GONE
        }
        return setLeftClickAction {
            leftClickAction.run()
        }
    }

    fun setBackClickAction(backClickAction: Runnable): TitleBar {
        return setBackClickAction {
            backClickAction.run()
        }
    }

    fun setRightText(rightText: String): TitleBar {
        rightTv.text = rightText
        return this;
    }

    fun setCaptionText(captionText: String): TitleBar {
        titleTv.text = captionText
        return this;
    }

    fun setLeftText(leftText: String): TitleBar {
        // Reading backBtn creates it if needed, only to hide it.
        backBtn.visibility = View.GONE
        leftTv.text = leftText
        return this;
    }

    fun setBackClickAction(backClickAction: (View) -> Unit): TitleBar {
        // Reading backBtn creates the button if needed, then attaches the action.
        backBtn.setOnClickListener(backClickAction)
        return this;
    }

    fun setRightIvResource(resId: Int): TitleBar {
        rightIv.setImageResource(resId)
        return this;
    }

    fun setLeftClickAction(backClickAction: (View) -> Unit): TitleBar {
        leftTv.setOnClickListener(backClickAction)
        return this;
    }
}
