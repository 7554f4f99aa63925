/*
 * Forwards each click to the supplied function along with the clicked view.
 */
package com.torravel.foreign.system.view.activity

import android.view.View

class ButtonClickListener(private val callback: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        callback(v)
    }
}
