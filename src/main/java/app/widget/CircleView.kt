/*
 * Anko builder adding a horizontal LinearLayout, then running the caller's init block, which may
 * override the orientation.
 */
package app.widget

import android.view.ViewManager
import android.widget.LinearLayout
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.linearLayout

/** A horizontal row of views. */
fun ViewManager.circleView(init: _LinearLayout.() -> Unit): LinearLayout = linearLayout {
    orientation = LinearLayout.HORIZONTAL
    init()
}
