package app.ui.util

import android.os.Build
import android.view.View
import app.datetime.DateUtils
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

private val viewIdCounter = AtomicInteger(1)

fun generateViewId(): Int {
    // View.generateViewId needs API 17, so older devices use this counter instead.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
        while (true) {
            val result = viewIdCounter.get()
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            var newValue = result + 1
            if (newValue > 0x00FFFFFF) {
                newValue = 1 // Roll over to 1, not 0.
            }
            // If another thread changed the counter first, retry, so no two callers get the same
            // ID.
            if (viewIdCounter.compareAndSet(result, newValue)) {
                return result
            }
        }
    } else {
        return View.generateViewId()
    }
}

fun Date.formatDate(format: String): String = DateUtils.formatWithPattern(this, format)

/**
 * Text helpers of the measure tab: a value with a smaller unit after it, and the plain text styles
 * and colours its cells use.
 */
object ViewUtilsKt {
    /** value at textSize sp and unit at unitSize sp, both in color. */
    fun formatDecimal(tv: android.widget.TextView, value: String, textSize: Int, color: Int, unit: String, unitSize: Int) {
        val text = android.text.SpannableString(value + unit)
        text.setSpan(android.text.style.AbsoluteSizeSpan(textSize, true), 0, value.length, 0)
        text.setSpan(android.text.style.AbsoluteSizeSpan(unitSize, true), value.length, text.length, 0)
        tv.setTextColor(color)
        tv.text = text
    }

    fun formatDecimal(tv: android.widget.TextView, value: String, textSize: Int, color: Int, unitSize: Int) =
        formatDecimal(tv, value, textSize, color, "", unitSize)

    fun setTextStyle(tv: android.widget.TextView, textSize: Float, color: Int) {
        tv.textSize = textSize
        tv.setTextColor(color)
    }

    fun setSmallTextStyle(tv: android.widget.TextView) = setTextStyle(tv, 12f, android.graphics.Color.WHITE)

    /** The dim layer under the time line of the header. */
    fun getMaskColor(context: android.content.Context): Int = 0x33000000

    /** The theme colour the user picked. */
    fun getColorFromTheme(context: android.content.Context): Int =
        (context.applicationContext as com.torravel.foreign.base.BaseApplication).themeColor
}
