package uikit.style

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.ViewManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.ui.text.TextLinkHelper
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.custom.ankoView

/*
 * The shared looks of text, buttons and rows that the screens build in code.
 */

private val TEXT_COLOR = Color.parseColor("#333333")
private val SECONDARY_COLOR = Color.parseColor("#999999")

/** The theme colour the user picked. */
val Context.primaryColor: Int
    get() = TextLinkHelper.getThemeColor(this)

/** Grey for secondary text. */
val Context.secondaryColor: Int
    get() = SECONDARY_COLOR

/** Text size in sp and colour; with no arguments the look of a list row's label. */
fun TextView.applyTextStyle(sizeSp: Float = 15f, color: Int = TEXT_COLOR) = TextLinkHelper.setStyle(this, sizeSp, color)

fun TextView.applyCaptionStyle() = applyTextStyle()

fun TextView.applyLabelStyle() = applyTextStyle(13f, SECONDARY_COLOR)

fun TextView.applyMedicalStyle() = TextLinkHelper.applyDetailStyle(this)

fun TextView.applyUnitStyle() = applyTextStyle(12f, SECONDARY_COLOR)

/** A value in [color] followed by its unit, each in its own size (sp). */
fun TextView.setValueText(value: String, valueSp: Int, color: Int, unit: String, unitSp: Int) =
    TextLinkHelper.setTextWithUnit(this, value, valueSp, color, unit, unitSp)

/**
 * A button filled with [color], with [textColor] text of [sizeSp] sp, a [strokeColor] edge and
 * corners of [cornerRadius] px.
 */
fun Button.applyRoundStyle(color: Int, textColor: Int = Color.WHITE, sizeSp: Float = 16f,
                           strokeColor: Int = color, cornerRadius: Int = 0) {
    background = GradientDrawable().apply {
        setColor(color)
        setStroke(1, strokeColor)
        this.cornerRadius = cornerRadius.toFloat()
    }
    setTextColor(textColor)
    textSize = sizeSp
}

/** The same as [applyRoundStyle] for callers that pass the button first. */
fun applyThemeStyle(button: Button, color: Int, textColor: Int, sizeSp: Float, cornerRadius: Int) =
    button.applyRoundStyle(color, textColor, sizeSp, cornerRadius = cornerRadius)

/** A horizontal row of views. */
val horizontalLayoutFactory: (Context) -> _LinearLayout = { ctx -> _LinearLayout(ctx).apply { orientation = LinearLayout.HORIZONTAL } }

fun ViewManager.horizontalLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout =
    ankoView(horizontalLayoutFactory, theme, init)

fun Context.circleImageFactory(init: _LinearLayout.() -> Unit = {}): _LinearLayout = ankoView(horizontalLayoutFactory, 0, init)

object CircleImageFactory {
    fun linearLayoutFactory(): (Context) -> _LinearLayout = horizontalLayoutFactory
}

/** A button of [textColor] on [color] that darkens while pressed. */
fun Button.normalAndPressColor(color: Int = Color.WHITE, textColor: Int = TEXT_COLOR, radius: Int = 0) {
    fun box(fill: Int) = GradientDrawable().apply {
        setColor(fill)
        setStroke(1, if (color == Color.WHITE) textColor else fill)
        cornerRadius = radius.toFloat()
    }
    val pressed = Color.rgb(Color.red(color) * 4 / 5, Color.green(color) * 4 / 5, Color.blue(color) * 4 / 5)
    background = StateListDrawable().apply {
        addState(intArrayOf(android.R.attr.state_pressed), box(pressed))
        addState(intArrayOf(), box(color))
    }
    setTextColor(textColor)
}

/** The colour of shapes that bring none of their own: the theme colour. */
fun defaultColor(context: Context): Int = context.primaryColor

/** The light grey behind rows and button bars. */
fun defaultBackgroundColor(context: Context): Int = Color.parseColor("#F2F2F2")

/** Shows the text's last line as a link, in the theme colour. */
fun TextView.linkLastLine() {
    val text = text.toString()
    TextLinkHelper.setLinkText(this, text, currentTextColor, context.primaryColor, text.substringAfterLast('\n'))
}

/** [applyRoundStyle] with the text and edge colours given as colour resources. */
fun Button.setTextLink(color: Int, textColorRes: Int, sizeSp: Float, strokeColorRes: Int, cornerRadius: Int) =
    applyRoundStyle(color, resources.getColor(textColorRes), sizeSp, resources.getColor(strokeColorRes), cornerRadius)

/** A rounded box filled with this colour. */
fun Int.createSolidBox(): GradientDrawable = app.ui.drawable.DrawableUtils.createSolidBox(this)
