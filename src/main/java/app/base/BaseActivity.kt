/*
 * Provides a base screen that applies the locale wrapper, checks for a signed-in user and then
 * builds the screen through overridable hooks. onCreate runs the hooks in a fixed order, so
 * subclasses override them instead of onCreate. The theme colour and title bar are cached lazily
 * on first use.
 */
package app.base

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.cache.ACache
import app.datetime.LocaleUtils
import com.etekcity.health.R
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.user.widget.LoadingDialog
import com.torravel.foreign.titlebar.TitleBar
import com.torravel.foreign.user.model.UserManager

abstract class BaseActivity : FragmentActivity() {
    private val context: Context = this
    /**
     * The first getTitleBar reads mTitleBar and caches it. mTitleBar must be assigned before that
     * call, or the lateinit read throws, and a later reassignment is not reflected.
     */
    private val titleBarLazy: TitleBar by lazy { mTitleBar }
    private val themeColorLazy: Int by lazy { (application as BaseApplication).themeColor }

    lateinit var curUser: UserManager

    private var progressDialog: LoadingDialog? = null
    open lateinit var mTitleBar: TitleBar


    open fun shouldRequireUser(): Boolean {
        return true
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(LocaleUtils.wrapContext(newBase))
    }

    open fun getActivityContext(): Context = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the user still cannot be loaded after one reload, the cached user list is cleared and
        // a logout broadcast is sent. onCreate then returns early, so progressDialog stays null
        // and none of the layout or data hooks run.
        if (shouldRequireUser()) {
            curUser = UserManager
            if (curUser.getCurrentUser() == null) {
                curUser.reloadUser()
            }
            if (curUser.getCurrentUser() == null) {
                ACache.getInstance(getActivityContext()).remove("key_cache_user_list")
                val localBroadcastManager = LocalBroadcastManager.getInstance(getActivityContext())
                localBroadcastManager.sendBroadcast(Intent("kit_new_action_user_logout"))
                return
            }
        }
        // Reuses the dialog held by the application rather than making one per screen.
        progressDialog = (application as BaseApplication).loadingView
        // The views built in code by createLayout, buildLayout or initLayout first, then initData
        // and initViews, in that order (a screen may build its views in initData).
        createLayout()
        buildLayout()
        initLayout()
        initData()
        initViews()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        if (shouldRequireUser()) {
            // Uses a safe call because progressDialog stays null when onCreate returned early.
            progressDialog?.refresh()
        }
    }

    open fun createLayout() {}

    open fun buildLayout() {}

    open fun initLayout() {}

    open fun initViews() {}

    open fun initData() {}

    open fun getThemeColor(): Int {
        return themeColorLazy
    }

    open fun getTitleBar(): TitleBar {
        return titleBarLazy
    }

    companion object {
        /**
         * Subclasses can pass this factory to make a TitleBar whose id is R.id.titleBar.
         */
        private val titleBarFactory: (Context) -> TitleBar = TitleBarFactory

        fun getTitleBarFactory(): (Context) -> TitleBar {
            return titleBarFactory
        }
    }

    private object TitleBarFactory : (Context) -> TitleBar {
        override fun invoke(context: Context): TitleBar {
            return TitleBar(context).also { it.id = R.id.titleBar }
        }
    }
}
