/*
 * Wraps a function as View.OnClickListener, handing it the clicked view unchanged.
 */
package com.torravel.foreign.system.view.activity

import android.view.View

public class ActionClickListener(private val method: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        method(v)
    }
}
