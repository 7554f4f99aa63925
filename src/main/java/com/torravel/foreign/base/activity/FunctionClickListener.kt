/*
 * Adapts a (View) -> Unit lambda to View.OnClickListener, passing the clicked view to it.
 */
package com.torravel.foreign.base.activity

import android.view.View

class FunctionClickListener(private val function: (View) -> Unit) : View.OnClickListener {
    override fun onClick(v: View) {

        function.invoke(v)
    }

}
