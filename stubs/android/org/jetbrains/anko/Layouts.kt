// Stand-in for Anko's layout DSL (org.jetbrains.anko:anko-sdk15, not served by a reachable registry):
// each builder creates the real view, applies its init block and adds it to the parent (a ViewManager), returns
// it from a Context, or makes it the content view of an Activity. lparams gives the parent's LayoutParams.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.webkit.WebView
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.Space
import android.widget.TextView

val matchParent: Int = ViewGroup.LayoutParams.MATCH_PARENT
val wrapContent: Int = ViewGroup.LayoutParams.WRAP_CONTENT

/**
 * Wraps the context whenever theme is non-zero, even if it already carries that theme, whereas
 * Anko reuses a context that is already wrapped with the same theme.
 */
internal fun wrapTheme(ctx: Context, theme: Int): Context = if (theme != 0) ContextThemeWrapper(ctx, theme) else ctx

/** Creates the view from the parent's context, runs init, then adds it to the parent. */
internal fun <T : View> ViewManager.ankoBuild(factory: (Context) -> T, theme: Int, init: T.() -> Unit): T {
    // Casts the parent to ViewGroup, so a ViewManager that is not one, such as Anko's AnkoContext,
    // throws ClassCastException here, whereas Anko adds the view to either kind.
    val view = factory(wrapTheme((this as ViewGroup).context, theme))
    view.init()
    addView(view)
    return view
}

internal fun <T : View> Context.ankoBuild(factory: (Context) -> T, theme: Int, init: T.() -> Unit): T {
    val view = factory(wrapTheme(this, theme))
    view.init()
    return view
}

internal fun <T : View> Activity.ankoBuild(factory: (Context) -> T, theme: Int, init: T.() -> Unit): T {
    val view = factory(wrapTheme(this, theme))
    view.init()
    setContentView(view)
    return view
}

open class _LinearLayout(ctx: Context) : LinearLayout(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: LinearLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = LinearLayout.LayoutParams(width, height).apply(init)
        return this
    }

    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, weight: Float,
                             init: LinearLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = LinearLayout.LayoutParams(width, height, weight).apply(init)
        return this
    }
}

open class _RelativeLayout(ctx: Context) : RelativeLayout(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: RelativeLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = RelativeLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

open class _FrameLayout(ctx: Context) : FrameLayout(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: FrameLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = FrameLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

open class _ScrollView(ctx: Context) : ScrollView(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: FrameLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = FrameLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

private val verticalFactory = { ctx: Context -> _LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL } }

fun ViewManager.verticalLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): LinearLayout = ankoBuild(verticalFactory, theme, init)
fun Context.verticalLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): LinearLayout = ankoBuild(verticalFactory, theme, init)
fun Activity.verticalLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): LinearLayout = ankoBuild(verticalFactory, theme, init)

fun ViewManager.linearLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): LinearLayout = ankoBuild(::_LinearLayout, theme, init)
fun Context.linearLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): LinearLayout = ankoBuild(::_LinearLayout, theme, init)
fun Activity.linearLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): LinearLayout = ankoBuild(::_LinearLayout, theme, init)

fun ViewManager.relativeLayout(theme: Int = 0, init: _RelativeLayout.() -> Unit = {}): RelativeLayout = ankoBuild(::_RelativeLayout, theme, init)
fun Context.relativeLayout(theme: Int = 0, init: _RelativeLayout.() -> Unit = {}): RelativeLayout = ankoBuild(::_RelativeLayout, theme, init)
fun Activity.relativeLayout(theme: Int = 0, init: _RelativeLayout.() -> Unit = {}): RelativeLayout = ankoBuild(::_RelativeLayout, theme, init)

fun ViewManager.frameLayout(theme: Int = 0, init: _FrameLayout.() -> Unit = {}): FrameLayout = ankoBuild(::_FrameLayout, theme, init)
fun Context.frameLayout(theme: Int = 0, init: _FrameLayout.() -> Unit = {}): FrameLayout = ankoBuild(::_FrameLayout, theme, init)
fun Activity.frameLayout(theme: Int = 0, init: _FrameLayout.() -> Unit = {}): FrameLayout = ankoBuild(::_FrameLayout, theme, init)

fun ViewManager.scrollView(theme: Int = 0, init: _ScrollView.() -> Unit = {}): ScrollView = ankoBuild(::_ScrollView, theme, init)
fun Context.scrollView(theme: Int = 0, init: _ScrollView.() -> Unit = {}): ScrollView = ankoBuild(::_ScrollView, theme, init)
fun Activity.scrollView(theme: Int = 0, init: _ScrollView.() -> Unit = {}): ScrollView = ankoBuild(::_ScrollView, theme, init)

fun ViewManager.textView(theme: Int = 0, init: TextView.() -> Unit = {}): TextView = ankoBuild(::TextView, theme, init)
fun ViewManager.imageView(theme: Int = 0, init: ImageView.() -> Unit = {}): ImageView = ankoBuild(::ImageView, theme, init)
fun ViewManager.button(theme: Int = 0, init: Button.() -> Unit = {}): Button = ankoBuild(::Button, theme, init)
fun ViewManager.view(theme: Int = 0, init: View.() -> Unit = {}): View = ankoBuild(::View, theme, init)
fun ViewManager.space(theme: Int = 0, init: Space.() -> Unit = {}): Space = ankoBuild(::Space, theme, init)
fun ViewManager.progressBar(theme: Int = 0, init: ProgressBar.() -> Unit = {}): ProgressBar = ankoBuild(::ProgressBar, theme, init)
fun ViewManager.webView(theme: Int = 0, init: WebView.() -> Unit = {}): WebView = ankoBuild(::WebView, theme, init)
