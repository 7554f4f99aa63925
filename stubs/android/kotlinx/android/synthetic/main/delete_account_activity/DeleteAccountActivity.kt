// Stand-in for the kotlinx.android.synthetic properties of layout delete_account_activity (the Kotlin Android Extensions
// compiler plugin, not in this build): each property finds its view by id in the activity.
package kotlinx.android.synthetic.main.delete_account_activity

import android.app.Activity
import android.widget.Button
import com.etekcity.health.R

val Activity.delete_account: Button get() = findViewById<Button>(R.id.delete_account)!!
