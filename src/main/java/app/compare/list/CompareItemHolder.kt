/*
 * Draws one comparison row for a CompareItemModel: a grey name line on top and, under it, a row
 * holding the first status badge, the compare_to_gray image, the second status badge, and a bold
 * symbol, value and unit. createView builds the view tree and stores the six text views in
 * lateinit fields. bind only reads those fields, so createView must have run first, or bind throws
 * UninitializedPropertyAccessException. bind takes each badge color from the model, falling back
 * to defaultColor when it is 0, and styleStatusView turns the badge into a rounded outline in that
 * color.
 */
package app.compare.list

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import app.list.BaseHolder
import app.ui.util.generateViewId
import com.etekcity.health.R
import com.torravel.foreign.measure.model.CompareItemModel
import uikit.style.defaultColor
import uikit.style.horizontalLayoutFactory
import org.jetbrains.anko.*
import org.jetbrains.anko.custom.ankoView

class CompareItemHolder(context: Context) : BaseHolder<CompareItemModel>() {
    override fun createView(context: Context): RelativeLayout =
        context.relativeLayout {
            gravity = Gravity.CENTER_VERTICAL
            txItemName = textView {
                // The id lets the row below anchor itself to this view through below(txItemName).
                id = generateViewId()
                textSize = 12f
                textColor = 0xFF808080.toInt()
            }.lparams(width = matchParent, height = wrapContent) {
                marginStart = dip(20)
                topMargin = dip(5)
            }

            // Weights split the row's free width left after the image and its two 5dp margins: 3
            // parts go to the first badge box and 4.5 parts to the right group, so 40% and 60%.
            // For example, 300dp of free width gives 120dp and 180dp.
            ankoView(horizontalLayoutFactory, theme = 0) {
                gravity = Gravity.CENTER_VERTICAL

                linearLayout {
                    txItemStatus1 = textView {
                        id = generateViewId()
                        textSize = 10f
                        horizontalPadding = dip(5)
                    }

                }.lparams(width = dip(0)) {
                    weight = 3f
                }

                imageView(R.mipmap.compare_to_gray) {
                    id = generateViewId()
                    // ImageView has no gravity, so this sets the enclosing row's gravity
                    gravity = Gravity.CENTER
                }.lparams {
                    marginStart = dip(5)
                    marginEnd = dip(5)
                }

                ankoView(horizontalLayoutFactory, theme = 0) {
                    gravity = Gravity.CENTER_VERTICAL

                    txItemStatus2 = textView {
                        id = generateViewId()
                        textSize = 10f
                        horizontalPadding = dip(5)
                        // The cap keeps a long second status from taking the width the value group
                        // needs, so longer text wraps inside 110dp.
                        maxWidth = dip(110)
                    }

                    ankoView(horizontalLayoutFactory, theme = 0) {
                        gravity = Gravity.CENTER_VERTICAL
                        // Reserves at least 100dp for symbol, value and unit, even when the value
                        // fields are empty.
                        minimumWidth = dip(100)

                        txItemValueSymbol = textView {
                            id = generateViewId()
                            textColor = 0xFF4D4D4D.toInt()
                            textSize = 13f
                            typeface = Typeface.DEFAULT_BOLD
                        }

                        txItemValue = textView {
                            id = generateViewId()
                            textColor = 0xFF4D4D4D.toInt()
                            textSize = 13f
                            typeface = Typeface.DEFAULT_BOLD
                        }

                        txItemValueUnit = textView {
                            id = generateViewId()
                            textColor = 0xFF4D4D4D.toInt()
                            textSize = 8f
                        }.lparams(width = wrapContent, height = wrapContent) {
                            // Bottom gravity drops the small 8sp unit to the bottom of the group
                            // rather than centering it beside the 13sp value.
                            gravity = Gravity.BOTTOM
                        }

                    }.lparams {
                        marginStart = dip(10)
                    }

                }.lparams(width = dip(0)) {
                    weight = 4.5f
                }

            }.lparams(width = matchParent, height = wrapContent) {
                marginStart = dip(20)
                topMargin = dip(3)
                below(txItemName)
                // LayoutParams has no padding, so this pads the enclosing RelativeLayout
                rightPadding = dip(6)
            }
        }


    lateinit var txItemName: TextView
    lateinit var txItemStatus1: TextView
    lateinit var txItemStatus2: TextView
    lateinit var txItemValueSymbol: TextView
    lateinit var txItemValue: TextView
    lateinit var txItemValueUnit: TextView

    override fun bind(data: CompareItemModel, position: Int) {
        with(data) {
            txItemName.text = itemName

            txItemStatus1.text = vsItemStatus
            // A color of 0 counts as unset and uses defaultColor, so fully transparent black can
            // never be chosen as a badge color.
            val vsItemShapeColor =
                if (data.vsItemShapeColor != 0) data.vsItemShapeColor else defaultColor(getContext())
            styleStatusView(txItemStatus1, vsItemStatus, txItemName.text.toString(), vsItemShapeColor)

            txItemStatus2.text = itemStatus
            val itemShapeColor =
                if (data.itemShapeColor != 0) data.itemShapeColor else defaultColor(getContext())
            styleStatusView(txItemStatus2, itemStatus, txItemName.text.toString(), itemShapeColor)

            // When the symbol is "--", the value and unit are blanked, so a model with symbol "--"
            // and value "65" shows only "--". Setting them to "" also clears text left over from
            // an earlier bind.
            if (data.itemValueSymbol == "--") {
                //如果当前栏目测量结果为--,显示在 txItemValueSymbol 上
                txItemValueSymbol.text = data.itemValueSymbol
                txItemValue.text = ""
                txItemValueUnit.text = ""
            } else {
                txItemValueSymbol.text = data.itemValueSymbol
                txItemValue.text = data.itemValue
                txItemValueUnit.text = data.itemValueUnit
            }
        }

    }

    /**
     * Each call makes a fresh GradientDrawable with a 10dp corner radius and no fill, and colors
     * both the text and the outline. The outline is 1 pixel wide, since setStroke takes pixels
     * rather than dp.
     */
    private fun styleStatusView(view: TextView, status: String, title: String, color: Int) {
        val drawable = GradientDrawable()
        drawable.cornerRadius = getContext().dip(10).toFloat()
        view.textColor = color
        view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER)
        drawable.setStroke(1, color)
        view.background = drawable
    }
}
