// Stand-in for the kotlinx.android.synthetic properties of layout retrieve_step2_activity (the Kotlin Android Extensions
// compiler plugin, not in this build): each property finds its view by id in the activity.
package kotlinx.android.synthetic.main.retrieve_step2_activity

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.etekcity.health.R

val Activity.birthday_tv: TextView get() = findViewById<TextView>(R.id.birthday_tv)!!
val Activity.heightEt: TextView get() = findViewById<TextView>(R.id.heightEt)!!
val Activity.retrieve_step2_btn: Button get() = findViewById<Button>(R.id.retrieve_step2_btn)!!
val Activity.step2_manLay: LinearLayout get() = findViewById<LinearLayout>(R.id.step2_manLay)!!
val Activity.step2_man_iv: ImageView get() = findViewById<ImageView>(R.id.step2_man_iv)!!
val Activity.step2_man_tv: TextView get() = findViewById<TextView>(R.id.step2_man_tv)!!
val Activity.step2_womanLay: LinearLayout get() = findViewById<LinearLayout>(R.id.step2_womanLay)!!
val Activity.step2_woman_iv: ImageView get() = findViewById<ImageView>(R.id.step2_woman_iv)!!
val Activity.step2_woman_tv: TextView get() = findViewById<TextView>(R.id.step2_woman_tv)!!
