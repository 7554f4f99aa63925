/*
 * Adapts a Kotlin function to View.OnClickListener and passes the clicked view to it.
 */
package app.history.calendar

import android.view.View

class ClickListenerAdapter(private val action: (View) -> Unit) : View.OnClickListener {

    override fun onClick(v: View) {
        action(v)
    }
}
