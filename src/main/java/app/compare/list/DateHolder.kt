/*
 * Renders a Date as a header row: a full-width 28dp strip with a light gray background holding one
 * label. createView builds the row and keeps the label, and bind writes the date into it using a
 * year-and-month pattern, so createView has to run before bind.
 */
package app.compare.list

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import app.datetime.DateUtils
import app.list.BaseHolder
import com.etekcity.health.R
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.backgroundColor
import org.jetbrains.anko.dip
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.textView
import org.jetbrains.anko.wrapContent
import uikit.style.applyLabelStyle
import uikit.style.circleImageFactory
import java.util.Date

class DateHolder : BaseHolder<Date>() {


    /**
     * Assigned in createView; reading it before then throws.
     */
    lateinit var timeTv : TextView

    override fun bind(data: Date, position: Int) {
        // The pattern comes from string resources on each bind, so it follows the resources for
        // the current configuration.
        timeTv.text = DateUtils.formatWithPattern(data, getContext().getString(R.string.date_format_calendar_year_month))
    }

    override fun createView(context: Context): _LinearLayout {
        return context.circleImageFactory{
            layoutParams = ViewGroup.LayoutParams(matchParent, dip(28))
            backgroundColor = context.resources.getColor(R.color.color_gray_f2f2f2)

            timeTv = textView {
                applyLabelStyle()

            }.lparams(wrapContent, wrapContent) {
                marginStart = dip(15)
                gravity = Gravity.CENTER_VERTICAL
            }
        }
    }
}
