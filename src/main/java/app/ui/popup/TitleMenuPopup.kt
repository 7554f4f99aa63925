/*
 * Builds a vertical list of rows, each with an icon and a label, inside a white PopupWindow shown
 * below an anchor view. Taps go through onItemClick, which does nothing until setOnItemClick
 * replaces it.
 */
package app.ui.popup

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

/**
 * The title bar's drop-down menu: one row per (icon, label) item; a tap closes the menu and hands
 * the label to the listener. The share row (the last one) only reacts when shareEnabled.
 */
class TitleMenuPopup(
    context: Context,
    themeColor: Int,
    items: ArrayList<Pair<Int, String>>,
    title: String,
    shareEnabled: Boolean
) : PopupWindow(context) {
    private var onItemClick: (String) -> Unit = {}

    init {
        val list = LinearLayout(context)
        list.orientation = LinearLayout.VERTICAL
        list.setBackgroundColor(Color.WHITE)
        items.forEachIndexed { index, item ->
            val row = TextView(context)
            row.text = item.second
            // Only the last row depends on shareEnabled. With three items and shareEnabled false,
            // row 2 is grey and a tap on it is ignored, so the menu stays open.
            row.setTextColor(if (index < items.size - 1 || shareEnabled) themeColor else Color.GRAY)
            row.setCompoundDrawablesRelativeWithIntrinsicBounds(item.first, 0, 0, 0)
            row.compoundDrawablePadding = 16
            row.gravity = Gravity.CENTER_VERTICAL
            // The padding and the drawable spacing are raw pixels, not dp.
            row.setPadding(24, 24, 48, 24)
            row.setOnClickListener {
                if (index < items.size - 1 || shareEnabled) {
                    dismiss()
                    onItemClick(item.second)
                }
            }
            list.addView(row)
        }
        contentView = list
        width = ViewGroup.LayoutParams.WRAP_CONTENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isFocusable = true
        setBackgroundDrawable(ColorDrawable(Color.WHITE))
    }

    fun setOnItemClick(listener: (String) -> Unit) {
        onItemClick = listener
    }

    fun show(anchor: View) {
        // Opens just below the anchor, lined up with its left edge.
        showAsDropDown(anchor)
    }
}
