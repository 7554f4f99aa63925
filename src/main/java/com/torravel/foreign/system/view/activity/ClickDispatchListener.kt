/*
 * Delegates onClick to the stored callback, passing the view unchanged, possibly null.
 */
package com.torravel.foreign.system.view.activity

import android.view.View

class ClickDispatchListener(private val callback: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        callback(v)
    }
}
