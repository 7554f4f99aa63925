// Stand-in for Anko's org.jetbrains.anko.custom (ankoView, style; not served by a reachable registry).
package org.jetbrains.anko.custom

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import org.jetbrains.anko.ankoBuild

fun <T : View> ViewManager.ankoView(factory: (ctx: Context) -> T, theme: Int, init: T.() -> Unit): T = ankoBuild(factory, theme, init)
fun <T : View> Context.ankoView(factory: (ctx: Context) -> T, theme: Int, init: T.() -> Unit): T = ankoBuild(factory, theme, init)
fun <T : View> Activity.ankoView(factory: (ctx: Context) -> T, theme: Int, init: T.() -> Unit): T = ankoBuild(factory, theme, init)

/** Applies style to this view and to every view inside it. */
fun <T : View> T.style(style: (View) -> Unit): T {
    fun apply(view: View) {
        style(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) apply(view.getChildAt(i))
    }
    apply(this)
    return this
}
