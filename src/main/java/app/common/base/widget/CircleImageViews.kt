package app.common.base.widget

import android.content.Context
import android.view.ViewManager
import android.widget.LinearLayout
import com.torravel.foreign.other.widget.imageview.CircleImageView
import org.jetbrains.anko._LinearLayout
import org.jetbrains.anko.custom.ankoView

/** Anko builder of a CircleImageView inside a layout. */
fun ViewManager.circleImageView(theme: Int = 0, init: CircleImageView.() -> Unit = {}): CircleImageView =
        ankoView({ CircleImageView(it) }, theme, init)

/** The row builder under the same name: a horizontal layout made from a context. */
fun Context.circleImageView(init: _LinearLayout.() -> Unit): _LinearLayout =
        _LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            init()
        }
