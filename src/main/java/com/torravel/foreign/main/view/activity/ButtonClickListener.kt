/*
 * Wraps a lambda as a View.OnClickListener and forwards each clicked view to it.
 */
package com.torravel.foreign.main.view.activity

import android.view.View

class ButtonClickListener(private val action: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        action.invoke(v)
    }
}
