// Stand-in for the kotlinx.android.synthetic properties of layout transfer_data_activity (the Kotlin Android Extensions
// compiler plugin, not in this build): each property finds its view by id in the activity.
package kotlinx.android.synthetic.main.transfer_data_activity

import android.app.Activity
import android.widget.Button
import android.widget.TextView
import com.etekcity.health.R

val Activity.transferData: Button get() = findViewById<Button>(R.id.transferData)!!
val Activity.transfer_note_description: TextView get() = findViewById<TextView>(R.id.transfer_note_description)!!
