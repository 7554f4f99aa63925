// Stand-in for the kotlinx.android.synthetic properties of layout update_warn_activity (the Kotlin Android Extensions
// compiler plugin, not in this build): each property finds its view by id in the activity.
package kotlinx.android.synthetic.main.update_warn_activity

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import com.etekcity.health.R

val Activity.agreeBtn: Button get() = findViewById<Button>(R.id.agreeBtn)!!
val Activity.cancelBtn: Button get() = findViewById<Button>(R.id.cancelBtn)!!
val Activity.terms_of_use: TextView get() = findViewById<TextView>(R.id.terms_of_use)!!
val Activity.privacy_policy: TextView get() = findViewById<TextView>(R.id.privacy_policy)!!
val Activity.warmTitleTv: TextView get() = findViewById<TextView>(R.id.warmTitleTv)!!
val Activity.warmContentTv: TextView get() = findViewById<TextView>(R.id.warmContentTv)!!
