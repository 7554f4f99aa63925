/*
 * Wraps a Kotlin lambda so it can be set as a View click listener.
 */
package app.base

import android.view.View

class ClickListenerAdapter(private val handler: (View) -> Unit) : View.OnClickListener {
  override fun onClick(view: View) {
    handler.invoke(view)
  }
}
