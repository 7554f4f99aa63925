/*
 * Loads a remote withdrawal web page into a WebView, adding the stored language as a locale query
 * parameter. loadContent applies the WebView settings, installs a chrome client and a
 * WebViewClient, then loads the URL. The loadError flag is shared state: it is cleared when a page
 * starts, set by main-frame or SSL errors, and read once progress reaches 100% to choose between
 * the error panel and the page. A custom-scheme link either launches another app by URI, if its
 * package is installed, or opens its store listing. The reload button reloads the current page.
 */
package com.torravel.foreign.user.view.activity

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.text.TextUtils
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
import app.log.DebugLog
import app.prefs.PrefsManager
import app.ui.drawable.DrawableUtils
import com.etekcity.health.R
import com.torravel.foreign.other.widget.dialog.BaseDialog.SimpleDialogListener
import com.torravel.foreign.other.widget.dialog.MessageDialog.MessageDialogBuilder
import kotlinx.android.synthetic.main.activity_h5_withdrawal.*

class H5WithdrawalActivity : BaseActivity2() {
    // Set and cleared only from WebView callbacks, so its value at 100% progress reflects the load
    // that just finished.
    private var loadError = false

    // Computed once, on first access, by invoking WithdrawalUrlSupplier.
    val baseUrl: String by lazy(WithdrawalUrlSupplier)

    override fun getLayoutId(): Int = R.layout.activity_h5_withdrawal

    override fun loadContent() {
        super.loadContent()
        // If no language is saved, this is empty and the query ends in "locale=" with no value.
        val lang = PrefsManager.instanceOrNull().getString("sp_key_language", "", true)
        // Example: with lang "en", the URL becomes baseUrl followed by "?&locale=en".
        var sleepUrl = "$baseUrl?&locale=$lang"
        // Remote WebView debugging is enabled only in debug mode, and the call exists only from
        // API 19 on.
        if (DebugLog.debugMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        // Settings are applied before loadUrl below, so the first load already uses them.
        setupWebView()
        webview.webChromeClient = WithdrawalChromeClient()
        DebugLog.logDebug("SingleWebViewActivity", "路径是:  $sleepUrl")
        webview.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // Clears an earlier failure, so a reload after an error can bring the page back.
                loadError = false
                showWebView()
            }

            override fun onPageFinished(view: WebView, url: String) {}

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                super.onReceivedError(view, errorCode, description, failingUrl)
                // From 6.0 on, errors are reported through the WebResourceRequest overload
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    return
                }
                // Before API 23 this overload gives no main-frame information, so any reported
                // error marks the load as failed.
                loadError = true
            }

            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                super.onReceivedError(view, request, error)
                // Failed sub-resources such as images or scripts are ignored, so one broken asset
                // does not hide the whole page.
                if (request.isForMainFrame) {
                    loadError = true
                }
            }

            override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler, error: SslError?) {
                // Cancelling aborts the load; in the dialog, the first button closes the activity
                // and the other button keeps the user on the error panel.
                handler.cancel()
                loadError = true
                val builder = MessageDialogBuilder().apply {
                    setTextSize(18)
                    setMessage(resources.getString(R.string.ssl_certificate_fail))
                    setLabels(resources.getString(R.string.cancel), resources.getString(R.string.sure))
                    setListener(object : SimpleDialogListener() {
                        override fun onFirstButtonClick() {
                            this@H5WithdrawalActivity.finish()
                        }

                        override fun onOtherButtonClick() {
                            loadError = true
                            showError()
                        }
                    })
                    setContext(this@H5WithdrawalActivity)
                }
                builder.create().show()
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String?): Boolean {
                DebugLog.logDebug("setWebViewClient", "url:$url")
                val hitTestResult = view.hitTestResult
                // Returning true from this method stops the WebView from loading the URL itself; a
                // non-empty URL with no hit-test result is dropped here.
                if (!TextUtils.isEmpty(url) && hitTestResult == null) {
                    return true
                }
                // An empty URL closes the activity instead of navigating.
                if (url != null && url.isEmpty()) {
                    finish()
                    return true
                } else if (url?.contains("yolanda://download/vesync") == true) {
                    if (isPackageInstalled(this@H5WithdrawalActivity, "com.etekcity.vesyncplatform")) {
                        openLogin()
                    } else {
                        openMarket()
                    }
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }

        webview.loadUrl(sleepUrl)
        // Reloading goes back through onPageStarted, which resets loadError.
        h5_reload_btn.background = DrawableUtils.createSolidBox(themeColor)
        h5_reload_btn.setOnClickListener {
            webview.reload()
        }
    }

    override fun setupTitleBar() {
        super.setupTitleBar()
        titleBar?.setBackClickAction { finish() }
    }

    /**
     * 启动登录页面
     */
    private fun openLogin() {
        // FLAG_ACTIVITY_NEW_TASK starts the target app in its own task rather than on this
        // activity's stack.
        val intent = Intent().apply {
            data = Uri.parse("vesync://login?email=xxxxxx&code=xxxxx")
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        startActivity(intent)
    }

    inner class WithdrawalChromeClient : WebChromeClient() {
        override fun onProgressChanged(view: WebView?, newProgress: Int) {
            super.onProgressChanged(view, newProgress)
            // Only the final progress event decides visibility, because by then every error
            // callback for the main frame has set loadError.
            if (newProgress == 100) {
                DebugLog.logDebug("MyWebChromeClient", "onProgressChanged: webView---100%")
                if (loadError) {
                    showError()
                } else {
                    showWebView()
                }
            }
        }

        /**
         * Returning false leaves JavaScript alerts to the WebView's default handling.
         */
        override fun onJsAlert(view: WebView, url: String?, message: String?, result: JsResult?): Boolean {
            return false
        }
    }

    /**
     * 打开应用商店
     */
    fun openMarket() {
        // Tries the store app first, then a web URL. Any exception is logged instead of crashing
        // the activity.
        try {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse("market://details?id=com.etekcity.vesyncplatform")
                setPackage("com.android.vending")
            }
            // resolveActivity returns null when no installed app can handle the intent, so
            // startActivity is only called when a handler exists.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent)
            } else {
                val intent2 = Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse("https://play.google.com/store/apps/details?id=com.etekcity.vesyncplatform")
                }
                if (intent2.resolveActivity(getPackageManager()) != null) {
                    startActivity(intent2)
                } else {
                    DebugLog.logDebug("WithdrawalActivity", "没有浏览器,打开失败")
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            DebugLog.logDebug("WithdrawalActivity", e.message)
        }
    }

    /**
     * 显示错误界面
     */
    fun showError() {
        h5ErrorRly.visibility = View.VISIBLE
        webview.visibility = View.GONE
    }

    /**
     * 显示WebView
     */
    fun showWebView() {
        h5ErrorRly.visibility = View.GONE
        webview.visibility = View.VISIBLE
    }

    private fun setupWebView() {
        val settings = webview.settings
        settings.apply {
            javaScriptEnabled = true         // 支持JavaScript
            useWideViewPort = true           //适应分辨率
            loadWithOverviewMode = true      // 适应屏幕大小
            setSupportZoom(true)             //支持的缩放
            builtInZoomControls = true       //显示缩放工具
            displayZoomControls = false      // 隐藏缩放工具
            // LOAD_NO_CACHE makes every load, including reloads, fetch from the network.
            cacheMode = WebSettings.LOAD_NO_CACHE
            allowFileAccess = true
            javaScriptCanOpenWindowsAutomatically = true
            loadsImagesAutomatically = true
            defaultTextEncodingName = "utf-8"
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called after super.onDestroy to release the WebView's resources together with the
        // activity.
        webview.destroy()
    }

    /**
     * 检测app是否已安装
     *
     * @param context 上下文
     * @return true 已安装
     */
    fun isPackageInstalled(context: Context, packageName: String?): Boolean {
        // A null or empty name is reported as not installed without asking the package manager.
        if (packageName == null || packageName.isEmpty()) {
            return false
        }
        return try {
            // An unknown package throws NameNotFoundException, which maps to false; the flag also
            // matches packages that were uninstalled but kept their data.
            context.packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    }

    companion object
}
