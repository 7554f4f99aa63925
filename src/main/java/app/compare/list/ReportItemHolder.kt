/*
 * Displays one report row beneath an indicator grid. bind first moves a triangle pointer under the
 * grid's selected column. It then shows one of three layouts, chosen by validity, type, value and
 * boundaries: a body-shape image with a caption, a scale bar above detail text, or the text alone.
 * createView builds every view once and stores it in a lateinit field. Each handled branch of bind
 * sets the visibility of all four content views, because a reused holder keeps the state of the
 * previous row. Types outside 0..14 change no visibility and no text.
 */
package app.compare.list

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.graphics.Color
import app.list.BaseHolder
import app.measure.detail.ReportItemData
import app.ui.util.generateViewId
import app.common.base.ui.util.DensityUtil
import app.widget.scale.ScaleView
import com.etekcity.health.R
import com.torravel.foreign.measure.view.layoutmanager.IndicateGridLayoutManager
import app.ui.text.TextLinkHelper
import org.jetbrains.anko.below
import org.jetbrains.anko.dip
import org.jetbrains.anko.imageView
import org.jetbrains.anko.margin
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent

class ReportItemHolder(private val indicateGridLayoutManager: IndicateGridLayoutManager) : BaseHolder<ReportItemData>() {
    lateinit var triangleIv: ImageView

    lateinit var bodyShapeTv: TextView
    lateinit var bodyShapeIv: ImageView
    lateinit var reportBarView: ScaleView
    lateinit var reportItemTv: TextView

    override fun bind(data: ReportItemData, position: Int) {
        // The modulo gives the column within the row; for example, selectedIndex 5 with spanCount
        // 4 gives column 1.
        val selectedIndex: Int = indicateGridLayoutManager.selectedIndex % indicateGridLayoutManager.spanCount
        // Column width assumes the grid spans the full screen, for example 1080px / 4 = 270px.
        val spanSize: Int = DensityUtil.screenWidth / indicateGridLayoutManager.spanCount
        // Center of the selected column: 1 * 270 + 270 / 2 = 405px.
        val space: Int = selectedIndex * spanSize + spanSize / 2
        val bitMapW: Int = (triangleIv.drawable).intrinsicWidth
        val params: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(wrapContent, wrapContent)
        // Subtracting half the triangle's width centers it on the column; a 40px drawable gives
        // marginStart 385px.
        params.marginStart = space - bitMapW / 2
        triangleIv.layoutParams = params
        // Invalid data shows only the text, whatever its type.
        if (!data.valid) {
            bodyShapeIv.visibility = View.GONE
            bodyShapeTv.visibility = View.GONE
            reportBarView.visibility = View.GONE
            reportItemTv.visibility = View.VISIBLE
            reportItemTv.text = data.textInfo
        } else {
            when (data.type) {
                // Type 0 shows the image from barResId with its caption beside it.
                0 -> {
                    bodyShapeIv.visibility = View.VISIBLE
                    bodyShapeTv.visibility = View.VISIBLE
                    reportBarView.visibility = View.GONE
                    reportItemTv.visibility = View.GONE
                    bodyShapeIv.setImageResource(data.barResId)
                    bodyShapeTv.text = data.textInfo
                }
                1 -> {
                    bodyShapeIv.visibility = View.GONE
                    bodyShapeTv.visibility = View.GONE
                    reportBarView.visibility = View.GONE
                    reportItemTv.visibility = View.VISIBLE
                    reportItemTv.text = data.textInfo
                }
                2, 3 -> {
                    bodyShapeIv.visibility = View.GONE
                    bodyShapeTv.visibility = View.GONE
                    // A zero value shows only the text, even when boundaries exist.
                    if (data.value == 0.0f) {
                        reportBarView.visibility = View.GONE
                        reportItemTv.visibility = View.VISIBLE
                        reportItemTv.text = data.textInfo
                    } else {
                        reportItemTv.visibility = View.VISIBLE
                        // The bar needs at least one boundary to draw; otherwise the detail text
                        // stands alone.
                        if (data.boundaries != null && data.boundaries!!.isNotEmpty()) {
                            reportBarView.visibility = View.VISIBLE
                            reportBarView.setData(data)
                        } else {
                            reportBarView.visibility = View.GONE
                        }
                        reportItemTv.text = data.textInfo
                    }
                }
                in 4..14 -> {
                    // Unlike types 2 and 3, these types skip the zero-value check, so the bar
                    // shows whenever boundaries are present.
                    bodyShapeIv.visibility = View.GONE
                    bodyShapeTv.visibility = View.GONE
                    reportItemTv.visibility = View.VISIBLE
                    if (data.boundaries != null && data.boundaries!!.isNotEmpty()) {
                        reportBarView.visibility = View.VISIBLE
                        reportBarView.setData(data)
                    } else {
                        reportBarView.visibility = View.GONE
                    }
                    reportItemTv.text = data.textInfo
                    val itemData = ReportItemData()
                    itemData.value = 30.0f
                }
                else -> {
                }
            }
        }
    }

    override fun createView(context: Context): RelativeLayout {
        return with(context) {
            relativeLayout {
                // A width of -1 is ViewGroup.LayoutParams.MATCH_PARENT.
                layoutParams = ViewGroup.LayoutParams(-1, wrapContent)
                setBackgroundColor(0xFFF4F4F4.toInt())
                setPaddingRelative(0, 0, 0, dip(15))
                // White strip holding the triangle pointer; the triangle's start margin is set on
                // every bind, not here.
                val topLayout = relativeLayout {
                    id = generateViewId()
                    setBackgroundColor(Color.WHITE)
                    triangleIv = imageView {
                        setImageResource(R.drawable.top_triangle)
                    }
                }.lparams(matchParent)
                // Both the image and the scale bar sit 15dp below the strip and share that space;
                // bind never shows both at once.
                bodyShapeIv = imageView {
                    id = generateViewId()
                }.lparams {
                    below(topLayout)
                    marginStart = dip(30)
                    topMargin = dip(15)
                }
                bodyShapeTv = textView {
                    id = generateViewId()
                    TextLinkHelper.applyTitleStyle(this)
                }.lparams {
                    // There is no below rule here, so the caption is placed from the parent's top,
                    // 40dp down and 70dp in, beside the image.
                    marginStart = dip(70)
                    topMargin = dip(40)
                }
                // ScaleView is constructed directly rather than through an Anko builder, so it is
                // not added automatically; the explicit addView below is required.
                reportBarView = ScaleView(context).apply {
                    id = generateViewId()
                    setPaddingRelative(0, dip(25), 0, 0)
                    // sets the gravity of the enclosing layout
                    this@relativeLayout.gravity = Gravity.CENTER_HORIZONTAL
                }.lparams(matchParent, dip(50)) {
                    below(topLayout)
                    topMargin = dip(15)
                }
                addView(reportBarView)
                reportItemTv = textView {
                    id = generateViewId()
                    TextLinkHelper.applyDetailStyle(this)
                }.lparams {
                    // margin sets all four sides to 10dp, and the next lines override start and
                    // top, so only the right and bottom margins stay at 10dp.
                    margin = dip(10)
                    below(reportBarView)
                    marginStart = dip(20)
                    topMargin = dip(5)
                }
            }
        }
    }
}
