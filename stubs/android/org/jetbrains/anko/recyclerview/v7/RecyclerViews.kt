// Stand-in for Anko's recyclerView builder (org.jetbrains.anko:anko-recyclerview-v7, not served by a reachable
// registry): a RecyclerView added to its parent, with lparams for its rows.
package org.jetbrains.anko.recyclerview.v7

import android.content.Context
import android.view.View
import android.view.ViewManager
import androidx.recyclerview.widget.RecyclerView
import org.jetbrains.anko.ankoBuild
import org.jetbrains.anko.wrapContent

open class _RecyclerView(ctx: Context) : RecyclerView(ctx) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent,
                             init: RecyclerView.LayoutParams.() -> Unit = {}): T {
        layoutParams = RecyclerView.LayoutParams(width, height).apply(init)
        return this
    }
}

fun ViewManager.recyclerView(theme: Int = 0, init: _RecyclerView.() -> Unit = {}): RecyclerView = ankoBuild(::_RecyclerView, theme, init)
fun Context.recyclerView(theme: Int = 0, init: _RecyclerView.() -> Unit = {}): RecyclerView = ankoBuild(::_RecyclerView, theme, init)
