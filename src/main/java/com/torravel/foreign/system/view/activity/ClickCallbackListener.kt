/*
 * Turns a lambda into a click listener; the view it receives may be null.
 */
package com.torravel.foreign.system.view.activity

import android.view.View

class ClickCallbackListener(private val callback: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        callback(v)
    }
}
