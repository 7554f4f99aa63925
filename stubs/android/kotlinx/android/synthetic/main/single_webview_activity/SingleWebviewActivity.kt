// Stand-in for the kotlinx.android.synthetic properties of layout single_webview_activity (the Kotlin Android Extensions
// compiler plugin, not in this build): each property finds its view by id in the activity.
package kotlinx.android.synthetic.main.single_webview_activity

import android.app.Activity
import android.webkit.WebView
import com.etekcity.health.R

val Activity.webview: WebView get() = findViewById<WebView>(R.id.webview)!!
