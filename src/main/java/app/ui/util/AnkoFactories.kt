package app.ui.util

import android.content.Context
import com.torravel.foreign.titlebar.TitleBar
import org.jetbrains.anko._LinearLayout
import uikit.style.horizontalLayoutFactory

/** The view factories that screens built in code hand to ankoView. */
object AnkoFactories {
    @JvmField
    val TITLE_BAR: (Context) -> TitleBar = { context -> TitleBar(context) }

    @JvmField
    val HORIZONTAL_LAYOUT: (Context) -> _LinearLayout = horizontalLayoutFactory
}
