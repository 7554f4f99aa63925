/*
 * Builds a new Handler that runs its posted work on the main thread.
 */
package app.measure.home

import android.os.Handler
import android.os.Looper

object MainHandlerProvider : () -> Handler {
    override fun invoke(): Handler {
        return Handler(Looper.getMainLooper())
    }
}
