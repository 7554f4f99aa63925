package app.analytics

import android.content.Context
import com.umeng.analytics.MobclickAgent

/**
 * Counts user actions (event ids such as "set_theme_color") with the Umeng agent.
 */
object EventLogger {

    @JvmStatic
    fun track(context: Context, eventId: String) {
        if (Analytics.enabled) MobclickAgent.onEvent(context, eventId)
    }

    @JvmStatic
    fun logEvent(context: Context, eventId: String) = track(context, eventId)

    @JvmStatic
    fun onEvent(context: Context, eventId: String) = track(context, eventId)
}
