package com.torravel.foreign.titlebar

import android.view.ViewManager
import app.ui.util.AnkoFactories
import org.jetbrains.anko.custom.ankoView

/** A title bar in this layout, coloured with [themeColor] when one is given. */
fun ViewManager.titleBar(themeColor: Int = 0, init: TitleBar.() -> Unit = {}): TitleBar =
    ankoView(AnkoFactories.TITLE_BAR, 0) {
        if (themeColor != 0) applyThemeColor(themeColor)
        init()
    }
