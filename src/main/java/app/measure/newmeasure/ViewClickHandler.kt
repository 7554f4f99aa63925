/*
 * Forwards every click to the given (View) -> Unit callback as a View.OnClickListener.
 */
package app.measure.newmeasure

import android.view.View

class ViewClickHandler(private val callback: (View) -> Unit) : View.OnClickListener {

  override fun onClick(v: View) {
    callback(v)
  }
}
