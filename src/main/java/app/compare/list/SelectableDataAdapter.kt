/*
 * Lists UnKnownData records under date headers for selection. The type lambda sends UnKnownData to
 * a selectable content row, Date to a DateHolder header and anything else to a DistributeHolder,
 * and the holder lambda builds each one. Content rows keep their checked state on the data item
 * itself: bind redraws the check mark from it, and dispatchBind toggles it before calling
 * selectListener with the item and position. tintColor recolors the check image.
 */
package app.compare.list

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import app.datetime.DateUtils
import app.list.BaseHolder
import app.list.BaseListAdapter
import app.locale.WeightUnits
import app.text2.TextHelper
import com.etekcity.health.R
import com.torravel.foreign.measure.result.UnKnownData
import com.torravel.foreign.other.image.ImageUtils
import app.ui.util.generateViewId
import org.jetbrains.anko.alignLeft
import org.jetbrains.anko.alignParentEnd
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.below
import org.jetbrains.anko.centerVertically
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import uikit.style.applyTextStyle
import uikit.style.applyUnitStyle
import java.util.Date

class SelectableDataAdapter(tintColor: Int, selectListener : (dat : UnKnownData, position : Int) -> Unit)
    : BaseListAdapter<Any, Any>(emptyList(), { type ->
        when (type) {
            ITEM_HEAD -> DateHolder()

            // Declared inline so that it can capture tintColor and selectListener from the
            // constructor.
            ITEM_CONTENT -> object : BaseHolder<UnKnownData>() {
                lateinit var weightTv: TextView
                lateinit var timeTv: TextView
                lateinit var chooseIv: ImageView

                override fun dispatchBind(data: UnKnownData, position: Int) {
                    // The flag is toggled first, so the listener sees the new state: an item that
                    // was unchecked arrives with checked set to true.
                    data.checked = !data.checked
                    chooseIv.visibility = if (data.checked) View.VISIBLE else View.GONE
                    selectListener(data, position)
                }

                override fun bind(data: UnKnownData, position: Int) {
                    // The leading number of the formatted weight is highlighted in black.
                    weightTv.text = TextHelper.highlightLeadingNumber(WeightUnits.formatWeightDisplay(data.weight, getContext()), Color.BLACK)
                    // Timestamp seconds become milliseconds in Long arithmetic, so 1,600,000,000
                    // becomes 1,600,000,000,000.
                    val date = Date(data.timestamp.toLong() * 1000)
                    timeTv.text = "${DateUtils.formatDateStyle(date, 2)} ${DateUtils.formatTimeStyle(date, 2)}"
                    // Set on every bind so the mark follows this item's checked flag and not one
                    // left over from an earlier item.
                    chooseIv.visibility = if (data.checked) View.VISIBLE else View.GONE
                }

                override fun createView(context: Context): RelativeLayout {

                    return context.relativeLayout {
                        layoutParams = ViewGroup.LayoutParams(matchParent, dip(55))
                        backgroundColor = Color.WHITE
                        gravity = Gravity.CENTER_VERTICAL
                        weightTv = textView {
                            // The id lets timeTv sit below this label and align to its left edge.
                            id = generateViewId()
                            applyTextStyle(15f, Color.BLACK)
                        }.lparams(wrapContent, wrapContent) {
                            marginStart = dip(15)
                        }

                        timeTv = textView {
                            id = generateViewId()
                            applyUnitStyle()
                        }.lparams(wrapContent, wrapContent) {
                            below(weightTv)
                            alignLeft(weightTv)
                        }

                        // Starts hidden, and only checked items show it.
                        chooseIv = imageView {
                            id = generateViewId()
                            visibility = View.GONE
                            // The drawable is decoded and passed through
                            // replaceColorPixExceptWhite with tintColor each time a content row is
                            // created.
                            setImageBitmap(ImageUtils.replaceColorPixExceptWhite(
                                    BitmapFactory.decodeResource(context.resources, R.drawable.choose_blue_background),
                                    tintColor))
                        }.lparams(wrapContent, wrapContent) {
                            alignParentEnd()
                            centerVertically()
                            marginEnd = dip(15)
                        }
                    }
                }
            }

            else -> DistributeHolder()
        }

    }, { data, position ->
        when (data) {
            is UnKnownData -> ITEM_CONTENT
            is Date -> ITEM_HEAD
            else -> ITEM_DISTRIBUTE
        }
    }) {

    // Type 0 covers every item that is neither UnKnownData nor Date.
    companion object {
        private const val ITEM_CONTENT = 2

        private const val ITEM_HEAD = 1

        private const val ITEM_DISTRIBUTE = 0

    }
}
