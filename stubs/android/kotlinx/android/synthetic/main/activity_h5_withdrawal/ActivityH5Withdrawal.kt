// Stand-in for the kotlinx.android.synthetic properties of layout activity_h5_withdrawal (the Kotlin Android Extensions
// compiler plugin, not in this build): each property finds its view by id in the activity.
package kotlinx.android.synthetic.main.activity_h5_withdrawal

import android.app.Activity
import android.webkit.WebView
import android.widget.Button
import android.widget.RelativeLayout
import com.etekcity.health.R

val Activity.webview: WebView get() = findViewById<WebView>(R.id.webview)!!
val Activity.h5_reload_btn: Button get() = findViewById<Button>(R.id.h5_reload_btn)!!
val Activity.h5ErrorRly: RelativeLayout get() = findViewById<RelativeLayout>(R.id.h5ErrorRly)!!
