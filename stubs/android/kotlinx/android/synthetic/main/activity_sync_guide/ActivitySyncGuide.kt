// Stand-in for the kotlinx.android.synthetic properties of layout activity_sync_guide (the Kotlin Android Extensions
// compiler plugin, not in this build): each property finds its view by id in the activity.
package kotlinx.android.synthetic.main.activity_sync_guide

import android.app.Activity
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import com.etekcity.health.R

val Activity.guideBtn: Button get() = findViewById<Button>(R.id.guideBtn)!!
val Activity.recyclerView: RecyclerView get() = findViewById<RecyclerView>(R.id.recyclerView)!!
