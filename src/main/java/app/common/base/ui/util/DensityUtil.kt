package app.common.base.ui.util

import android.content.res.Resources

/**
 * Converts dp sizes to pixels with the screen's density.
 */
object DensityUtil {

    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
}
