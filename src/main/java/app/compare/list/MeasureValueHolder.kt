/*
 * Renders one ReportItemData as a grid cell, with a value line that may carry a unit and a name
 * line beneath it. bind picks the color, the text and its size from the item's validity, type and
 * valueType, then hands them to setValueText. createView builds the two stacked, horizontally
 * centered labels that bind writes to. dispatchBind passes the item on to the shared grid layout
 * manager's selectIndicate.
 */
package app.compare.list

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.list.BaseHolder
import app.locale.WeightUnits
import app.measure.detail.ReportItemData
import app.report.indicator.BodyShapeIndicator
import app.ui.util.generateViewId
import com.torravel.foreign.measure.view.layoutmanager.IndicateGridLayoutManager
import org.jetbrains.anko.below
import org.jetbrains.anko.bottomPadding
import org.jetbrains.anko.centerHorizontally
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.topPadding
import org.jetbrains.anko.wrapContent
import uikit.style.applyTextStyle
import uikit.style.primaryColor
import uikit.style.secondaryColor
import uikit.style.setValueText

class MeasureValueHolder (private val textColor : Int,
                          private val gridLayoutManager: IndicateGridLayoutManager)
    : BaseHolder<ReportItemData>() {

    lateinit var valueTv: TextView
    lateinit var nameTv: TextView

    override fun bind(data: ReportItemData, position: Int) {
        val valueStr : String
        var color : Int

        // A non-zero pointerColor is used as is; zero falls back to the theme's primary color.
        if (data.pointerColor != 0) {
            color = data.pointerColor
        } else {
            color = getContext().primaryColor
        }


        // The unit stays empty for invalid items, zero-value items and type 0 items. For type 0
        // the value is truncated and used as an index into the shape labels, so it must lie within
        // that list.
        var unit = ""
        // Invalid items, and the zero-valued type 2 and 3 items below, show "--" in the primary
        // color and override any pointerColor.
        if (!data.valid) {
            valueStr = "--"
            color = getContext().primaryColor
        } else if ((data.type == 2
                        || data.type == 3)
                && data.value == 0f) {
            // a zero value of these two types is shown as missing
            valueStr = "--"
            color = getContext().primaryColor
        } else if (data.type == 0) {
            // type 0 shows the body shape level name
            valueStr = BodyShapeIndicator.getShapeLabels(getContext())[data.value.toInt()]
        } else {
            unit = WeightUnits.normalizeUnit(data.unit, getContext())
            // valueType 1 truncates rather than rounds, so 12.7 shows as "12"; other value types
            // go through the unit-aware weight formatter.
            if (data.valueType == 1) {
                valueStr = data.value.toInt().toString()
            } else {
                valueStr = WeightUnits.formatWeightValue(data.value, unit, data.type, getContext())
            }
        }

        // Type 0 shows a text label rather than a number, so it uses a smaller size and pushes the
        // name down 3dp. Both branches set the padding so it always matches the current item.
        var valueSize = 20

        if (data.type == 0) {
            valueSize = 17

            nameTv.topPadding = getContext().dip(3)
        } else {
            nameTv.topPadding = 0
        }

        // For unit "st" the suffix passed to setValueText is empty, so only valueStr is shown.
        if (unit == "st"){
            valueTv.setValueText(valueStr, valueSize, color, "", 12)
        } else {
            valueTv.setValueText(valueStr, valueSize, color, unit, 12)
        }

        nameTv.text = data.name
    }

    override fun createView(context: Context): RelativeLayout {
        return context.relativeLayout {
            bottomPadding = dip(3)
            layoutParams = ViewGroup.LayoutParams(matchParent, dip(81))
            valueTv = textView {
                id = generateViewId()
                applyTextStyle(19f, textColor)

                // A 0.7 line-spacing multiplier tightens the lines, and minHeight keeps at least
                // 23dp for the value.
                setLineSpacing(0f, 0.7f)

                minHeight = dip(23)
                gravity = Gravity.CENTER_HORIZONTAL
            }.lparams(wrapContent, wrapContent) {
                centerHorizontally()

                topMargin = dip(15)
            }

            nameTv = textView {
                applyTextStyle(13f, context.secondaryColor)
                gravity = Gravity.CENTER_HORIZONTAL
            }.lparams(wrapContent, wrapContent) {
                topMargin = dip(3)

                centerHorizontally()
                // Relies on the id generated for valueTv above to anchor the name under the value.
                below(valueTv)
            }
        }
    }

    override fun dispatchBind(data : ReportItemData, position : Int) {
        gridLayoutManager.selectIndicate(data)
    }
}
