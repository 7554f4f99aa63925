/*
 * Calls the held callback with the clicked view on every click.
 */
package com.torravel.foreign.system.view.activity

import android.view.View

class ViewClickListener(private val callback: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        callback(v)
    }
}
