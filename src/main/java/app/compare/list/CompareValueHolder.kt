/*
 * Draws a simpler comparison row for a CompareItemModel: the name, the value joined with its unit,
 * and one status badge, in three equal columns. createView assigns the three lateinit text views
 * that bind then fills, so it must run before bind. The badge color comes from itemShapeColor, or
 * from defaultColor when that is 0, and the badge's corner radius depends on the length of the
 * status text.
 */
package app.compare.list

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.list.BaseHolder
import app.ui.util.generateViewId
import com.torravel.foreign.measure.model.CompareItemModel
import uikit.style.defaultColor
import uikit.style.horizontalLayoutFactory
import org.jetbrains.anko.*
import org.jetbrains.anko.custom.ankoView

class CompareValueHolder(context: Context) : BaseHolder<CompareItemModel>() {

    lateinit var txItemName: TextView
    lateinit var txItemData: TextView
    lateinit var txItemStatus2: TextView

    override fun bind(data: CompareItemModel, position: Int) {
        with(data) {
            txItemName.text = data.itemName
            // Value and unit are joined with no space, e.g. "65.2" and "kg" give "65.2kg".
            txItemData.text = data.itemValue + data.itemValueUnit

            txItemStatus2.text = data.itemStatus
            val itemShapeColor =
                if (data.itemShapeColor != 0) data.itemShapeColor else defaultColor(getContext())
            styleStatusView(txItemStatus2,data.itemStatus, txItemName.text.toString(), itemShapeColor)
        }

    }

    private fun styleStatusView(view: TextView,status:String, title: String, color: Int) {
        val drawable = GradientDrawable()
        // Statuses of up to 3 characters get a 10dp radius and longer ones 15dp: "Low" gets 10dp,
        // "Normal" gets 15dp.
        if(status.length <= 3){
            drawable.cornerRadius = getContext().dip(10).toFloat()
        }else{
            drawable.cornerRadius = getContext().dip(15).toFloat()
        }
        view.textColor = color
        view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        // The stroke width of 1 is in pixels, so the outline stays one pixel thick on every screen
        // density.
        drawable.setStroke(1, color)
        view.background = drawable
    }

    override fun createView(context: Context): RelativeLayout = context.relativeLayout {
        gravity = Gravity.CENTER_VERTICAL

        // All three columns have width 0 and weight 1, so each takes a third of the row's width.
        ankoView(horizontalLayoutFactory, theme = 0) {
            gravity = Gravity.CENTER_VERTICAL

            txItemName = textView {
                id = generateViewId()
                textSize = 14f
                textColor = 0xFF808080.toInt()
            }.lparams(width = dip(0), height = wrapContent) {
                weight = 1f
            }

            txItemData = textView {
                id = generateViewId()
                textSize = 14f
                textColor = 0xFF808080.toInt()
                gravity = Gravity.CENTER_HORIZONTAL
            }.lparams(width = dip(0), height = wrapContent) {
                weight = 1f
            }

            relativeLayout {
                txItemStatus2 = textView{
                    id = generateViewId()
                    textSize = 12f
                    padding = dip(3)
                }.lparams(width = wrapContent, height = wrapContent) {
                    // RelativeLayout.LayoutParams has no gravity, so this sets the enclosing layout's gravity
                    gravity = Gravity.CENTER_HORIZONTAL
                    marginStart = dip(10)
                    // The badge sits vertically centered and pinned to the end edge of the third
                    // column, so it lines up along the row's right side.
                    addRule(RelativeLayout.CENTER_VERTICAL)
                    addRule(RelativeLayout.ALIGN_PARENT_END)
                }
            }.lparams(width = dip(0), height = wrapContent) {
                weight = 1f
            }
        }.lparams(width = matchParent, height = wrapContent) {
            marginStart = dip(20)
            marginEnd = dip(20)
            // LayoutParams has no padding, so this pads the enclosing RelativeLayout
            padding = dip(8)
        }
    }
}
