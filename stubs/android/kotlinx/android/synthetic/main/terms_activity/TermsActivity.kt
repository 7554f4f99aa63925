// Stand-in for the kotlinx.android.synthetic properties of layout terms_activity (the Kotlin Android Extensions
// compiler plugin, not in this build): each property finds its view by id in the activity.
package kotlinx.android.synthetic.main.terms_activity

import android.app.Activity
import android.widget.TextView
import com.etekcity.health.R

val Activity.terms_of_user: TextView get() = findViewById<TextView>(R.id.terms_of_user)!!
val Activity.privacy_policy: TextView get() = findViewById<TextView>(R.id.privacy_policy)!!
