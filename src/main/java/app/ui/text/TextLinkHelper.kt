/*
 * Gathers text helpers shared across screens; many names are aliases of one method, e.g.
 * applyBaseStyle, applyTextStyle and styleTextView all give 15sp dark grey. The colour getters
 * ignore their context, except getThemeColor, which reads the application's theme colour.
 * setLinkText and setupLinks both build spans over the text, but only setupLinks makes them
 * tappable.
 */
package app.ui.text

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.widget.TextView
import app.ui.drawable.DrawableUtils
import com.torravel.foreign.base.BaseApplication

/**
 * Text styles, theme-coloured links and tinted bitmaps shared by the screens.
 */
object TextLinkHelper {

    private val TEXT_COLOR = Color.parseColor("#333333")
    private val CONTENT_COLOR = Color.parseColor("#666666")
    private val LINE_COLOR = Color.parseColor("#cccccc")

    /**
     * The application object must be a BaseApplication, or the cast throws ClassCastException.
     */
    fun getThemeColor(context: Context): Int = (context.applicationContext as BaseApplication).themeColor

    fun linkColor(context: Context): Int = getThemeColor(context)

    fun defaultColor(context: Context): Int = TEXT_COLOR

    fun getTextColor(context: Context): Int = TEXT_COLOR

    fun getLineColor(context: Context): Int = LINE_COLOR

    /** Text size in sp and colour. */
    fun setStyle(tv: TextView, sizeSp: Float, color: Int) {
        // SP units scale with the user's font-size setting.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp)
        tv.setTextColor(color)
    }

    fun setTextStyle(tv: TextView, sizeSp: Float, color: Int) = setStyle(tv, sizeSp, color)

    fun config(tv: TextView, sizeSp: Float, color: Int) = setStyle(tv, sizeSp, color)

    /** Row text: 15sp dark grey. */
    fun applyStyle(tv: TextView) = setStyle(tv, 15f, TEXT_COLOR)

    fun applyBaseStyle(tv: TextView) = applyStyle(tv)

    fun applyTextStyle(tv: TextView) = applyStyle(tv)

    fun styleTextView(tv: TextView) = applyStyle(tv)

    /** Headings: 16sp dark grey. */
    fun applyTitleStyle(tv: TextView) = setStyle(tv, 16f, TEXT_COLOR)

    fun styleTitle(tv: TextView) = applyTitleStyle(tv)

    /** Descriptions: 14sp mid grey. */
    fun applyDetailStyle(tv: TextView) = setStyle(tv, 14f, CONTENT_COLOR)

    fun styleContent(tv: TextView) = applyDetailStyle(tv)

    /**
     * Applies the description style, mid grey, not the theme colour.
     */
    fun applyLinkStyle(tv: TextView) = applyDetailStyle(tv)

    /** The value in [valueSp] and [color], followed by the unit in [unitSp]. */
    fun setTextWithUnit(tv: TextView, value: String, valueSp: Int, color: Int, unit: String, unitSp: Int) {
        val text = SpannableStringBuilder(value + unit)
        // With dip true, AbsoluteSizeSpan reads the sizes as dp. For value "72.5" and unit "kg",
        // range 0..4 gets valueSp and color, while 4..6 gets unitSp and keeps the view's text
        // colour.
        text.setSpan(AbsoluteSizeSpan(valueSp, true), 0, value.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(ForegroundColorSpan(color), 0, value.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        text.setSpan(AbsoluteSizeSpan(unitSp, true), value.length, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv.text = text
    }

    /** Shows [text] in [textColor] with each occurrence of [link] (any case) in [linkColor]. */
    fun setLinkText(tv: TextView, text: String, textColor: Int, linkColor: Int, link: String) {
        val styled = SpannableStringBuilder(text)
        styled.setSpan(ForegroundColorSpan(textColor), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        var start = text.indexOf(link, ignoreCase = true)
        while (start >= 0) {
            styled.setSpan(ForegroundColorSpan(linkColor), start, start + link.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The search resumes after each match, so matches never overlap: "aa" in "aaa" is
            // coloured once, at 0..2.
            start = text.indexOf(link, start + link.length, ignoreCase = true)
        }
        tv.text = styled
    }

    /**
     * The text's parts in [square brackets] become links in [color] (brackets dropped): the first
     * runs [first], the second [second].
     */
    fun setupLinks(tv: TextView, color: Int, first: View.OnClickListener, second: View.OnClickListener) {
        // The builder starts from the view's current text, so any spans it already holds are kept.
        val styled = SpannableStringBuilder(tv.text)
        val clicks = arrayOf(first, second)
        var part = 0
        var open = styled.indexOf("[")
        // At most two bracketed parts become links. A third keeps its brackets, and a "[" with no
        // later "]" stops the loop.
        while (open >= 0 && part < clicks.size) {
            val close = styled.indexOf("]", open)
            if (close < 0) break
            // The closing bracket is deleted first so that open stays valid. For "Agree to
            // [Terms]", open is 9 and close is 15; after both deletions "Terms" spans 9 until 14,
            // which is close - 1.
            styled.delete(close, close + 1)
            styled.delete(open, open + 1)
            val click = clicks[part++]
            styled.setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) = click.onClick(widget)
            }, open, close - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            styled.setSpan(ForegroundColorSpan(color), open, close - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The search restarts at close - 1, the end of the link just made, to find the next
            // bracket.
            open = styled.indexOf("[", close - 1)
        }
        tv.text = styled
        // LinkMovementMethod passes taps on the text to the ClickableSpans.
        tv.movementMethod = LinkMovementMethod.getInstance()
    }

    /** The drawable [resId] with every pixel in [color], keeping its alpha. */
    fun tintBitmap(context: Context, color: Int, resId: Int): Bitmap =
        DrawableUtils.tintBitmap(BitmapFactory.decodeResource(context.resources, resId), color)

    fun tintedBitmap(context: Context, color: Int, resId: Int): Bitmap = tintBitmap(context, color, resId)
}
