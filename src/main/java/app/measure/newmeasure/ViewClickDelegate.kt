/*
 * Adapts a Kotlin (View) -> Unit callback to View.OnClickListener by forwarding each click.
 */
package app.measure.newmeasure

import android.view.View

class ViewClickDelegate(private val callback : (View) -> Unit) : View.OnClickListener{

    override fun onClick(v: View) {
        callback(v)
    }
}
