/*
 * Returns the LocalBroadcastManager for this activity's context, for broadcasts within the app.
 */
package app.ui.util

import android.app.Activity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

fun Activity.getLocalBroadcastManager(): LocalBroadcastManager {
    return LocalBroadcastManager.getInstance(this)
}
