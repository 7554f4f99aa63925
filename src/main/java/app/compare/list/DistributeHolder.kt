/*
 * Shows a String as a white 60dp row with one caption-styled label centered in it. createView
 * builds the layout and keeps the label, and bind only swaps its text, so createView has to run
 * first.
 */
package app.compare.list

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.list.BaseHolder
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.centerInParent
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.relativeLayout
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import uikit.style.applyCaptionStyle

class DistributeHolder : BaseHolder<String>() {
    lateinit var distributeTv : TextView
    override fun bind(data: String, position: Int) {
        distributeTv.text = data
    }

    override fun createView(context: Context): RelativeLayout {
        return context.relativeLayout {
            layoutParams = ViewGroup.LayoutParams(matchParent, dip(60))
            backgroundColor = Color.WHITE
            // Kept so that bind can set the text without looking the view up again.
            distributeTv = textView {
                applyCaptionStyle()
            }.lparams(wrapContent, wrapContent) {

                centerInParent()
            }
        }
    }
}
