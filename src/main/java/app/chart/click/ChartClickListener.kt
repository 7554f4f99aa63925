/*
 * Adapts a Kotlin lambda into a click listener that receives the clicked view.
 */
package app.chart.click

import android.view.View

class ChartClickListener (private val handler: (Any?) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) = handler(v)
}
