/*
 * Shows a web page in a WebView, built from a fixed base URL plus the saved language and a 0/1
 * flag for whether the companion package has a launch intent, and switches between loading, error
 * and page views. initData reads the goto_type extra, sets up the title bar and WebView settings,
 * installs both clients and then loads the URL. onPageStarted hides everything, the error
 * callbacks set isWebViewLoadError, and MyWebChromeClient at 100% progress shows either the error
 * panel or the page. A special download link in the page either launches the companion app with an
 * encrypted login code or opens the store listing, while goto_type also decides how back
 * navigation behaves.
 */
package com.torravel.foreign.user.view.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import app.base.BaseActivity2
import app.json.CipherUtil
import app.log.DebugLog
import app.measure.db.ConfigSync
import app.prefs.PrefsManager
import app.data.repository.UserRepository
import app.ui.drawable.DrawableUtils
import app.user.service.UserListService

import com.etekcity.health.R
import com.google.gson.JsonObject
import com.torravel.foreign.base.LoadingSubscriber
import com.torravel.foreign.other.widget.dialog.BaseDialog
import com.torravel.foreign.other.widget.dialog.MessageDialog
import com.torravel.foreign.user.model.UserManager

import kotlinx.android.synthetic.main.activity_h5_withdrawal.*

class WithdrawalActivity : BaseActivity2() {

    // Set by the main-frame error callbacks and cleared on every page start or when the SSL dialog
    // proceeds; it is read only when progress reaches 100, to pick the error panel over the page.
    private var isWebViewLoadError = false

    val transferUrl by lazy {
        "https://files.companionapp.example/h5/transfer.html"
    }

    // Created on first use, which is the delayed launch inside shouldOverrideUrlLoading.
    private val handler by lazy { Handler() }

    private val userRepository by lazy { UserRepository() }
    private val userListService by lazy { UserListService() }

    // Stays empty when the extra is absent, which matches no branch in initTitleAndSettings or
    // onKeyDown, so default title bar and back handling apply.
    private var gotoType = ""

    override fun initData() {
        super.initData()

        intent?.apply {
            gotoType = getStringExtra("goto_type") ?: ""
        }

        // Defaults to an empty string, which leaves the locale parameter present but without a
        // value.
        val locale = PrefsManager.instanceOrNull().getString("sp_key_language", "", true)

        val isAppInstalled = isAppInstalled(this, "com.example.companionapp")
        initAccountId()
        DebugLog.logDebug("WithdrawalActivity", "是否已安装companionapp应用----${isAppInstalled}")


        val isInstalled = if (isAppInstalled) {
            1
        } else {
            0
        }

        // With locale "en" and the package found this gives transfer.html?&locale=en&hasvesync=1;
        // the "&" right after "?" is part of every URL built here.
        val path =
            transferUrl + "?&locale=" + locale + "&hasvesync=" + isInstalled

        if (DebugLog.debugMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        // Settings and title bar must be applied before loadUrl below, so the first load already
        // runs with JavaScript enabled and caching off.
        initTitleAndSettings()

        webview.webChromeClient = MyWebChromeClient()

        DebugLog.logDebug("WithdrawalActivity", "路径是:  $path")

        webview.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                DebugLog.logDebug("setWebViewClient","url:$url")
                // When hitTestResult is null and the URL is non-empty, returning true cancels the
                // navigation without loading anything; only otherwise is the URL inspected.
                return if (view.hitTestResult == null && !TextUtils.isEmpty(url)) {
                    true
                } else {
                    // An empty string, unlike null, closes the screen.
                    if (url != null && url.isEmpty()) {
                        finish()
                        return true
                    }
                    // isInstalled was captured in initData, so installing the app while this
                    // screen is open still leads to the store.
                    if (!url.isNullOrEmpty() && url.contains("hostapp://download/companionapp")) {
                        if (isInstalled == 1) {
                            handler.postDelayed({
                                openVesyncApp()
                            }, 500)
                        } else {
                            openStore()
                        }
                        return true
                    }
                    // The base WebViewClient returns false here, so the WebView loads the URL
                    // itself.
                    super.shouldOverrideUrlLoading(view, url)
                }
            }

            // Left empty because switching between views happens in onProgressChanged instead.
            override fun onPageFinished(view: WebView, url: String) {
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Clears any earlier failure so a reload that succeeds shows the page instead of
                // the error panel.
                isWebViewLoadError = false
                showLoading()
                DebugLog.logDebug("WithdrawalActivity", "开始加载")
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                DebugLog.logDebug("WithdrawalActivity", "加载失败----onReceivedError--01")
                //ps:判断Build.VERSION.SDK_INT < 23才执行，原因如下：API 23以后WebViewClient#onReceivedError里面重新定义了一个新的onReceivedError。
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23 and above the request-based overload below also fires and only
                    // counts main-frame failures, so this one leaves the flag alone there.
                    return
                }
                isWebViewLoadError = true
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)

                DebugLog.logDebug("WithdrawalActivity", "加载失败----onReceivedError--02")
                // Failures of subresources such as images or scripts do not mark the whole page as
                // failed.
                if (request.isForMainFrame) {
                    isWebViewLoadError = true
                }
            }

            // Loading waits on the user: the first label cancels and closes the screen, the second
            // proceeds and clears the error flag. Inside this method, handler is the
            // SslErrorHandler parameter, not the activity's Handler field.
            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?) {
                DebugLog.logDebug("WithdrawalActivity", "加载失败----onReceivedSslError")
                MessageDialog.MessageDialogBuilder()
                    .setTextSize(18)
                    .setMessage(
                        resources.getString(R.string.ssl_certificate_fail)
                    )
                    .setLabels(
                        resources.getString(R.string.cancel),
                        resources.getString(R.string.sure)
                    ).setListener(object : BaseDialog.SimpleDialogListener() {
                        override fun onFirstButtonClick() {
                            handler.cancel()
                            finish()
                        }

                        override fun onOtherButtonClick() {
                            isWebViewLoadError = false
                            handler.proceed()
                        }

                    }).setContext(this@WithdrawalActivity).create().show()
            }
        }

        webview.loadUrl(path)
        h5_reload_btn.background = DrawableUtils.createSolidBox(getThemeColor())
        // Reloading fires onPageStarted again, which resets the flag and hides the error panel
        // until progress reaches 100.
        h5_reload_btn.setOnClickListener { webview.reload() }
    }


    override fun initTitleBar() {
        super.initTitleBar()

        getTitleBar()?.apply {

            setBackClickAction {
                finish()
            }
        }

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_h5_withdrawal
    }


    // Runs only when a main user exists; the fetched profile is only written to the debug log and
    // nothing is stored.
    private fun initAccountId() {
        userRepository.findMainUser()?.let {
            userListService.fetchProfile().subscribe(object : LoadingSubscriber<JsonObject>() {
                override fun onNext(result: JsonObject?) {
                    super.onNext(result)
                    DebugLog.logDebug("initAccountId", "获取用户列表成功---${result.toString()}")
                }

                override fun onError(e: Throwable?) {
                    super.onError(e)

                    DebugLog.logDebug("initAccountId", "获取用户列表失败---" + e?.localizedMessage)

                }

            })
        }
    }

    private fun initTitleAndSettings() {

        when (gotoType) {
            "type_closed_beta" -> {
                getTitleBar()?.apply {
                    backBtn.setImageResource(R.drawable.icon_back_x)

                    setBackClickAction {
                        // The key appends the master user's id; if there is no master user, Kotlin
                        // string concatenation makes the suffix "null".
                        val editor = PrefsManager.instanceOrNull().editPersistent()
                        editor.putBoolean("key_close_allow_beta_test" + UserManager.getMasterUser()?.userId, true)
                        editor.commit()
                        finish()
                    }
                }
            }
            "type_limit_register", "type_limit_login" -> {
                getTitleBar()?.apply {
                    backBtn.setImageResource(R.drawable.icon_back_x)

                    setBackClickAction {
                        finish()
                    }
                }
            }
            "type_stop_server" -> {
                // With the persistent flag set, only the back icon is cleared here; the back
                // action set in initTitleBar is not replaced.
                if (PrefsManager.instanceOrNull().getBoolean("key_forever_stop_server_flag", false, true)) {
                    getTitleBar()?.apply {
                        backBtn?.setImageResource(0)
                    }
                } else {
                    getTitleBar()?.apply {
                        backBtn.setImageResource(R.drawable.icon_back_x)

                        setBackClickAction {
                            finish()
                        }
                    }
                }
            }
        }
        val settings = webview.settings
        settings.javaScriptEnabled = true           //设置支持js 注意，部分js需要浏览器开启支持JavaScript才能正常显示
        settings.useWideViewPort = true             //将图片调整到适合webview的大小
        settings.loadWithOverviewMode = true
        settings.setSupportZoom(true)               //支持缩放
        settings.builtInZoomControls = true     //设置内置的缩放控件，若为false，则该webview不可缩放
        //设置SupportZoom为true时，该方法才有效。specifies whether the webview's zoom controls are embedded in the on-screen display
        settings.displayZoomControls = false    //隐藏原生的缩放控件

        //ps: 不缓存
        settings.cacheMode = WebSettings.LOAD_NO_CACHE

        // Lets the WebView load file URLs as well as web ones.
        settings.allowFileAccess = true

        // Allows window.open from page scripts without a user gesture.
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.loadsImagesAutomatically = true

        settings.defaultTextEncodingName = "utf-8"
    }

    /**
     * 加载出错页面
     */
    fun showError() {
        h5ErrorRly.visibility = View.VISIBLE
        webview.visibility = View.GONE
    }

    /**
     * 加载正在进行
     */
    fun showLoading() {
        // Hides both the error panel and the WebView, so nothing shows until onProgressChanged
        // reaches 100.
        h5ErrorRly.visibility = View.GONE
        webview.visibility = View.GONE
    }

    /**
     * 完成加载
     */
    fun showWebView() {
        h5ErrorRly.visibility = View.GONE
        webview.visibility = View.VISIBLE
    }


    private fun openVesyncApp() {

        val user = userRepository.findMainUser()
        var uri = "companionapp://login"

        if (user != null) {
            val email = user.email ?: ""
            // Fields are joined with "##": a fixed leading field, the email, the user code saved
            // under a key made from the email plus a suffix, and the current Unix time in seconds,
            // so 1700000000123 ms becomes 1700000000.
            val str =
                "01##" + email + "##" + PrefsManager.instanceOrNull().getString((email + "sp_key_user_code_value"), "", true) + "##" + System.currentTimeMillis() / 1000
            val code = CipherUtil.encrypt(str)
            uri = "companionapp://login?email=$email&code=$code"
        }

        try {
            val intent = Intent()
            intent.data = Uri.parse(uri)
            // Needed because the target is a separate app; the new task keeps it out of this
            // activity's back stack.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            openStore()
        }
    }

    fun openStore() {
        // The event is reported before any launch attempt, even when neither intent can be
        // resolved.
        ConfigSync.reportEvent("download_at_stop_notice")

        //ps:只在谷歌市场下载
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse("market://details?id=com.example.companionapp")
            // Limits the intent to the store package; if that app is missing, resolveActivity
            // returns null and the web listing is tried next.
            intent.setPackage("com.android.vending")
            if (intent.resolveActivity(packageManager) != null) {
                startActivity(intent)
            } else {
                val intent1 = Intent(Intent.ACTION_VIEW)
                intent1.data = Uri.parse("https://play.google.com/store/apps/details?id=com.example.companionapp")
                if (intent1.resolveActivity(packageManager) != null) {
                    startActivity(intent1)
                } else {
                    DebugLog.logDebug("WithdrawalActivity", "没有浏览器,打开失败")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            DebugLog.logDebug("WithdrawalActivity", e.message)
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Destroys the WebView after the base teardown so it stops loading and frees its
        // resources.
        webview.destroy()
    }

    inner class MyWebChromeClient : WebChromeClient() {

        /**
         * Returning false leaves alert dialogs to the WebView's default handling.
         */
        override fun onJsAlert(view: WebView, url: String?, message: String?, result: JsResult?): Boolean {
            return false
        }

        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Only the final progress value triggers a view change; intermediate values keep the
            // loading state.
            if (newProgress == 100) {
                DebugLog.logDebug("MyWebChromeClient", "onProgressChanged:webView---100%----isWebViewloadError=$isWebViewLoadError")
            if (isWebViewLoadError) {
                    showError()
                }else{
                    showWebView()
                }
            }
        }

    }


    /**
     * 判断是否安装目标应用
     *
     * @param context
     * @param packageName 目标应用安装后的包名
     * @return 是否已安装目标应用
     */
    fun isAppInstalled(context: Context, packageName: String?): Boolean {
        if (packageName == null || packageName.isEmpty()) {
            return false
        }
        try {
            val packageManager = context.packageManager
            // getLaunchIntentForPackage returns null for packages without a launcher activity, so
            // such an installed package still counts as not installed.
            val intent = packageManager.getLaunchIntentForPackage(packageName)
            return intent != null
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }

    }

    companion object {
        /**
         * Builds the intent with the goto_type extra that initData reads; passing a value outside
         * the four handled types gives default behaviour.
         */
        @JvmStatic
        fun intent(context: Context, type: String): Intent =
            Intent(context, WithdrawalActivity::class.java).putExtra("goto_type", type)
    }


    // For the stop-server type with the persistent flag set, the back key is consumed so the
    // screen cannot be left this way; for the closed-beta type it records the same flag as the
    // title bar back button before the default handling closes the screen.
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            if (gotoType == "type_stop_server") {
                if (PrefsManager.instanceOrNull().getBoolean(
                        "key_forever_stop_server_flag", false, true
                    )
                ) {
                    return true
                }
            } else if (gotoType == "type_closed_beta") {
                val editor = PrefsManager.instanceOrNull().editPersistent()
                editor.putBoolean("key_close_allow_beta_test" + UserManager.getMasterUser()?.userId, true)
                editor.commit()
            }
        }
        return super.onKeyDown(keyCode, event)
    }
}
