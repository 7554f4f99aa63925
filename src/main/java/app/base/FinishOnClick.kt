/*
 * Works as a click handler that finishes the given activity, for example when wrapped in
 * ClickListenerAdapter.
 */
package app.base

import android.app.Activity
import android.view.View

class FinishOnClick(private val activity: Activity) : (View) -> Unit {
  fun finish(view: View) {
    activity.finish()
  }

  override fun invoke(view: View) {
    finish(view)
  }
}
