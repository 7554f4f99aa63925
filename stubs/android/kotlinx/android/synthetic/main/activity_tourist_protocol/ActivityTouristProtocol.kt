// Stand-in for the kotlinx.android.synthetic properties of layout activity_tourist_protocol (the Kotlin Android Extensions
// compiler plugin, not in this build): each property finds its view by id in the activity.
package kotlinx.android.synthetic.main.activity_tourist_protocol

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import com.etekcity.health.R

val Activity.agreedIv: ImageView get() = findViewById<ImageView>(R.id.agreedIv)!!
val Activity.agreedLLy: LinearLayout get() = findViewById<LinearLayout>(R.id.agreedLLy)!!
val Activity.confirmBtn: Button get() = findViewById<Button>(R.id.confirmBtn)!!
