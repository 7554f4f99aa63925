/*
 * Click callback usable as a (View) -> Unit that opens SetGoalActivity, starting it from the bound
 * TextView's context; the clicked view itself is ignored.
 */
package app.measure.newmeasure

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.torravel.foreign.system.view.activity.SetGoalActivity

internal class SetGoalClickListener(private val textView: TextView) : (View) -> Unit {

  fun startSetGoal(v: View) {
    textView.context.startActivity(Intent(textView.context, SetGoalActivity::class.java))
  }

  override fun invoke(v: View) {
    startSetGoal(v)
  }
}
