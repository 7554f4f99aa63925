// Stand-in for the kotlinx.android.synthetic properties of layout retrieve_step3_activity (the Kotlin Android Extensions
// compiler plugin, not in this build): each property finds its view by id in the activity.
package kotlinx.android.synthetic.main.retrieve_step3_activity

import android.app.Activity
import android.widget.Button
import com.etekcity.health.R
import com.torravel.foreign.system.view.widget.RulerView

val Activity.retrieve_step3_btn: Button get() = findViewById<Button>(R.id.retrieve_step3_btn)!!
val Activity.rulerView: RulerView get() = findViewById<RulerView>(R.id.rulerView)!!
