package app.common.base.ui.util

import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

/**
 * Converts dp and sp sizes to pixels with the screen's density.
 */
object DensityUtil {

    private val metrics get() = Resources.getSystem().displayMetrics

    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * metrics.density + 0.5f).toInt()

    @JvmStatic
    fun dip2px(dp: Float): Int = dpToPx(dp)

    @JvmStatic
    fun dp2px(dp: Float): Int = dpToPx(dp)

    @JvmStatic
    fun dp(dp: Float): Float = dp * metrics.density

    @JvmStatic
    fun sp(sp: Float): Float = sp * metrics.scaledDensity

    @JvmStatic
    fun spToPx(sp: Float): Float = sp(sp)

    @JvmStatic
    val screenWidth: Int
        get() = metrics.widthPixels

    /** Draws an arc of the circle of [radius] around (cx, cy) in [color] with the paint's style. */
    @JvmStatic
    fun drawArc(canvas: Canvas, paint: Paint, cx: Float, cy: Float, color: Int, radius: Float,
                startAngle: Float, sweepAngle: Float) {
        paint.color = color
        canvas.drawArc(RectF(cx - radius, cy - radius, cx + radius, cy + radius), startAngle, sweepAngle, false, paint)
    }
}
