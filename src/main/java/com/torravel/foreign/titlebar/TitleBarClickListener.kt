/*
 * Wraps a lambda as a View click listener, forwarding the clicked view.
 */
package com.torravel.foreign.titlebar

import android.view.View

class TitleBarClickListener(private val action: (View) -> Unit) : View.OnClickListener {

    override fun onClick(view: View) {
        action(view)
    }
}
