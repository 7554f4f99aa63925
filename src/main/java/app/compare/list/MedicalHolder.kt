/*
 * Shows a String in a medical-styled label inside the layout built by circleImageFactory, with
 * 20dp horizontal and 15dp vertical margins. bind only sets the text of the label that createView
 * stores.
 */
package app.compare.list

import android.content.Context
import android.widget.TextView
import app.list.BaseHolder
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.dip
import org.jetbrains.anko.horizontalMargin
import org.jetbrains.anko.textView
import org.jetbrains.anko.verticalMargin
import org.jetbrains.anko.wrapContent
import uikit.style.applyMedicalStyle
import uikit.style.circleImageFactory

class MedicalHolder : BaseHolder<String>() {

    lateinit var medicalTv: TextView

    override fun bind(data: String, position: Int) {
        medicalTv.text = data
    }

    override fun createView(context: Context): _LinearLayout {
        return context.circleImageFactory {
            medicalTv = textView {
                applyMedicalStyle()
                // A 1.0 multiplier with no extra spacing keeps the default line height.
                setLineSpacing(0f, 1f)
            }.lparams(wrapContent, wrapContent) {
                horizontalMargin = dip(20)
                verticalMargin = dip(15)
            }
        }
    }
}
