package app.base

import android.view.View

class FinishOnClick(private val activity: BaseActivity) : (View) -> Unit {
  fun finish(view: View) {
    activity.finish()
  }

  override fun invoke(view: View) {
    finish(view)
  }
}
