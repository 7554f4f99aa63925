package app.analytics

import android.content.Context
import com.umeng.analytics.MobclickAgent

/**
 * The app's wrapper over the Umeng agent: page and session tracking. Nothing reaches the agent
 * until the main screen turns tracking on with setEnabled(true).
 */
object Analytics {

    @JvmStatic
    var enabled = false
        private set

    @JvmStatic
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    @JvmStatic
    fun onPageStart(page: String) {
        if (enabled) MobclickAgent.onPageStart(page)
    }

    @JvmStatic
    fun onPageEnd(page: String) {
        if (enabled) MobclickAgent.onPageEnd(page)
    }

    @JvmStatic
    fun trackPageShown(page: String) = onPageStart(page)

    @JvmStatic
    fun trackPageHidden(page: String) = onPageEnd(page)

    @JvmStatic
    fun onResume(context: Context) {
        if (enabled) MobclickAgent.onResume(context)
    }

    @JvmStatic
    fun onPause(context: Context) {
        if (enabled) MobclickAgent.onPause(context)
    }

    /** The signed-in account, for the agent's user statistics. */
    @JvmStatic
    fun onLogin(account: String) {
        if (enabled) MobclickAgent.onProfileSignIn(account)
    }
}
