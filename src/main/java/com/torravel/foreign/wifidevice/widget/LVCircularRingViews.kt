package com.torravel.foreign.wifidevice.widget

import android.view.ViewManager
import org.jetbrains.anko.custom.ankoView

/** A ring loader in this layout. */
fun ViewManager.lVCircularRing(init: LVCircularRing.() -> Unit = {}): LVCircularRing =
    ankoView({ LVCircularRing(it) }, 0, init)
