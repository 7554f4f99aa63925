package app.ui.util

import android.os.Build
import android.view.View
import app.datetime.DateUtils
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

private val viewIdCounter = AtomicInteger(1)

fun generateViewId(): Int {
    // View.generateViewId needs API 17, so older devices use this counter instead.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
        while (true) {
            val result = viewIdCounter.get()
            // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
            var newValue = result + 1
            if (newValue > 0x00FFFFFF) {
                newValue = 1 // Roll over to 1, not 0.
            }
            // If another thread changed the counter first, retry, so no two callers get the same
            // ID.
            if (viewIdCounter.compareAndSet(result, newValue)) {
                return result
            }
        }
    } else {
        return View.generateViewId()
    }
}

fun Date.formatDate(format: String): String = DateUtils.formatWithPattern(this, format)
