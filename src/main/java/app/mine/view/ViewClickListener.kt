/*
 * Adapts a Kotlin lambda to View.OnClickListener and passes the clicked view, which may be null,
 * straight to the lambda.
 */
package app.mine.view

import android.view.View

class ViewClickListener(private val callback : (view: View?) -> Unit): View.OnClickListener {
    override fun onClick(v : View?) {
        callback.invoke(v)
    }
}
