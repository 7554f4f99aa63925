// Stand-in for the kotlinx.android.synthetic properties of layout activity_add_data (the Kotlin Android Extensions
// compiler plugin, not in this build): each property finds its view by id in the activity.
package kotlinx.android.synthetic.main.activity_add_data

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import com.etekcity.health.R
import com.torravel.foreign.system.view.widget.RulerView

val Activity.fatSwitch: ImageView get() = findViewById<ImageView>(R.id.fatSwitch)!!
val Activity.recodeBtn: Button get() = findViewById<Button>(R.id.recodeBtn)!!
val Activity.fatRulerView: RulerView get() = findViewById<RulerView>(R.id.fatRulerView)!!
val Activity.weightRulerView: RulerView get() = findViewById<RulerView>(R.id.weightRulerView)!!
