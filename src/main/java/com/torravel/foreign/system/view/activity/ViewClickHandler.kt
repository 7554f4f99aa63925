/*
 * Lets a lambda serve as a View.OnClickListener for any view.
 */
package com.torravel.foreign.system.view.activity

import android.view.View

class ViewClickHandler(private val callback: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        callback(v)
    }
}
