/*
 * A base activity that checks for a logged-in user, inflates a subclass layout, wires the title
 * bar and then calls initViews and initData in that order. When isLoginRequired holds and
 * reloading finds no current user, onCreate clears the cached user list, broadcasts a logout and
 * returns before any layout or init step runs. Subclasses supply layoutId, initViews and initData.
 * onResume may rerun initData and dismisses the loading dialog, and onResume and onPause both
 * report to JPush.
 */
package com.torravel.foreign.base.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import butterknife.ButterKnife
import cn.jpush.android.api.JPushInterface
import com.etekcity.health.R
import com.torravel.foreign.base.BaseApplication
import com.torravel.foreign.base.callback.ActivityHost
import com.torravel.foreign.user.widget.LoadingDialog
import com.torravel.foreign.titlebar.TitleBar
import com.torravel.foreign.user.model.UserManager
import app.cache.ACache
import app.datetime.LocaleUtils
import app.log.DebugLog

open class BaseActivity : FragmentActivity(), ActivityHost {

    /**
     * Assigned only when isLoginRequired is true; a screen that overrides that to false and reads
     * it gets an exception, since it was never initialized.
     */
    lateinit var curUser: UserManager
    private var titleBar: TitleBar? = null
    protected fun getVersionCode(): Int {
        return (application as BaseApplication).reverseThemeColor
    }
    protected val languageCode: Int
        get() = (application as BaseApplication).themeColor
    open val currentThemeColor: Int
        get() = (application as BaseApplication).themeColor

    /**
     * Read from the application on first access and kept for this activity's lifetime.
     */
    val loadingDialog: LoadingDialog by lazy {
        (application as BaseApplication).loadingView
    }

    open val isLoginRequired = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        if (isLoginRequired) {
            curUser = UserManager

            curUser.reloadUser()
            // No logged-in user: drop the cached user list and broadcast a logout
            if (curUser.getCurrentUser() == null) {
                ACache.getInstance(context).remove("key_cache_user_list")
                DebugLog.logDebug("BaseActivity", "注销广播发送")
                LocalBroadcastManager.getInstance(context).sendBroadcast(Intent("kit_new_action_user_logout"))
                // The activity is not finished here; it stays without a content view, and
                // initViews and initData never run.
                return
            }
        }
        // A layoutId of 0 skips inflation, binding and the title bar lookup, so getTitleBar
        // returns null unless a subclass calls setTitleBar itself.
        if (layoutId != 0) {
            setContentView(layoutId)
            ButterKnife.bind(this)
            setTitleBar(findViewById<TitleBar>(R.id.titleBar))
            // Back hides the soft keyboard before finishing; if the layout has no titleBar view,
            // no back handler is set.
            getTitleBar()?.backBtn?.setOnClickListener(FunctionClickListener { v ->
                hideSoftInput()
                finish()
            })
        }

        getVersionCode()
        initViews()
        initData()
    }

    override fun onDestroy() {
        super.onDestroy()
        layoutId
    }

    override fun onPause() {
        super.onPause()
        JPushInterface.onPause(this)
    }

    override fun onResume() {
        super.onResume()
        // With the base getters both sides read themeColor, so initData reruns here only when a
        // subclass overrides currentThemeColor.
        if (currentThemeColor != languageCode) {
            initData()
        }
        if (isLoginRequired) {
            loadingDialog.dismiss()
        }
        JPushInterface.onResume(this)
    }

    override fun attachBaseContext(newBase: Context) {
        // Resources for this activity resolve through the context that LocaleUtils returns, not
        // the raw one.
        super.attachBaseContext(LocaleUtils.wrapContext(newBase))
    }

    protected open val layoutId: Int
        protected get() = 0

    protected open fun initViews() {
    }

    protected open fun initData() {
    }

    override fun getContext(): Context = this

    /** The theme colour the user picked. */
    fun getThemeColor(): Int = currentThemeColor

    open fun getTitleBar(): TitleBar? {
        return titleBar
    }

    /** Starts the screen for a result; this one stays open under it. */
    override fun startActivityForResult2(intent: Intent) {
        // The request code is always 0, so onActivityResult cannot tell these launches apart by
        // code.
        startActivityForResult(intent, 0)
    }

    fun hideSoftInput() {
        val view: View = getCurrentFocus() ?: return
        val manager: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        manager.hideSoftInputFromWindow(view.windowToken, 0)
    }

    open fun setTitleBar(titleBar: TitleBar?) {
        this.titleBar = titleBar
    }

    companion object {
        // Factory for the default title bar view
        private val titleBarFactory: (Context) -> TitleBar = { context -> TitleBar(context) }
    }
}
