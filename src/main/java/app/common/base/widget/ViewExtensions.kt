package app.common.base.widget

import android.view.View

/** The same padding on all four sides, in px. */
fun View.setPadding(padding: Int) = setPadding(padding, padding, padding, padding)
