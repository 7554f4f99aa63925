/*
 * Shows the terms of use or the privacy policy in a WebView from an inflated layout, choosing a
 * language-specific HTML file. initData reads the type from the Intent and joins a base address,
 * chosen by that type, to a file name taken from the saved language. It then configures the
 * WebView and loads the result. setupTitleBar picks the title with the same type test.
 */
package com.torravel.foreign.user.view.activity

import android.content.Intent
import android.os.Build
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import app.log.DebugLog
import app.prefs.PrefsManager
import app.feedback.view.LanguageTypes
import app.base.BaseActivity2
import com.etekcity.health.R
import kotlinx.android.synthetic.main.single_webview_activity.*

class SingleWebViewActivity : BaseActivity2() {

    // Stays -1 when the extra is missing. Any value other than 0 is treated as the privacy policy.
    private var urlType: Int = -1
    // Computed once on first access and kept. It is first read in initData after urlType is set,
    // so it reflects the Intent's type.
    private val pageUrlProvider: String by lazy {
        if (getUrlType() == URL_TYPE_APPROVAL) terms_of_use else privacy_policy
    }

    override fun setLayoutid(): Int {
        return R.layout.single_webview_activity
    }

    override fun initData() {
        super.initData()
        val intent = intent
        if (intent != null) {
            urlType = intent.getIntExtra(URL_TYPE, -1)
        }
        // An empty or unmatched language falls back to en.html.
        val language = PrefsManager.instanceOrNull().getString("sp_key_language", "", true)
        val baseUrl = getBaseUrl()
        // For example, type 0 with language "fr" gives the terms-of-use base followed by
        // "fr.html".
        val targetUrl = baseUrl + getHtmlFileName(language)

        if (DebugLog.debugMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true)
        }

        // 设置 webview 的参数
        initWebviewSetting()
        webview.setWebChromeClient(SingleWebViewChromeClient())
        // an empty url closes the page
        webview.setWebViewClient(object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // Only a navigation to an empty url closes the screen; every other url takes the
                // default handling.
                if (url != null && url.length == 0) {
                    this@SingleWebViewActivity.finish()
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        })
        DebugLog.logDebug("SingleWebViewActivity", "路径是:  $targetUrl")
        webview.loadUrl(targetUrl)
    }

    override fun setupTitleBar() {
        super.setupTitleBar()
        val titleBar = getTitleBar()
        if (titleBar != null) {
            if (urlType == URL_TYPE_APPROVAL) {
                titleBar.titleTv.text = resources.getString(R.string.terms_of_use)
            } else {
                titleBar.titleTv.text =resources.getString(R.string.privacy_policy)
            }
            titleBar.setBackClickAction {
                this@SingleWebViewActivity.finish()
            }
        }
    }

    fun getUrlType(): Int {
        return urlType
    }

    // A language matches when it equals either the LanguageType code or the plain two-letter code.
    // For example, "it" gives it.html and "pt" gives en.html.
    fun getHtmlFileName(currLanguage: String): String {
        var htmlName = "en.html"
        if (currLanguage == LanguageTypes.LanguageType.FRANCE_TRAD_TYPE.code || currLanguage == LANGUAGE_FRENCH) {
            htmlName = "fr.html"
        } else if (currLanguage == LanguageTypes.LanguageType.ITALIAN_TRAD_TYPE.code || currLanguage == LANGUAGE_ITALIAN) {
            htmlName = "it.html"
        } else if (currLanguage == LanguageTypes.LanguageType.SPANISH_TRAD_TYPE.code || currLanguage == LANGUAGE_SPANISH) {
            htmlName = "es.html"
        } else if (currLanguage == LanguageTypes.LanguageType.GERMAN_TRAD_TYPE.code || currLanguage == LANGUAGE_GERMAN) {
            htmlName = "de.html"
        }

        return htmlName
    }

    override fun onDestroy() {
        super.onDestroy()
        webview.destroy()
    }

    fun getBaseUrl(): String {
        return pageUrlProvider
    }

    private fun initWebviewSetting() {
        val webView = webview
        val webSetting = webView.getSettings()
        webSetting.javaScriptEnabled = true
        webSetting.useWideViewPort = true
        webSetting.loadWithOverviewMode = true
        webSetting.setSupportZoom(true)
        webSetting.builtInZoomControls = true
        webSetting.displayZoomControls = false
        // No cache is used, so each load fetches the page again.
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE
        webSetting.allowFileAccess = true
        webSetting.javaScriptCanOpenWindowsAutomatically = true
        webSetting.loadsImagesAutomatically = true
        //设置文档编码格式
        webSetting.defaultTextEncodingName = "utf-8"
    }

    inner class SingleWebViewChromeClient : WebChromeClient() {
        /**
         * Returning false leaves the alert to the WebView's default handling.
         */
        override fun onJsAlert(view: WebView, url: String?, message: String?, result: JsResult?): Boolean {
            return false
        }
    }

    companion object {
        private const val URL_TYPE = "url_type"
        private const val URL_TYPE_APPROVAL = 0

        private const val privacy_policy = "https://smartapi.vendor.example/vold/user/templates/terms/privacy-policy-"
        private const val terms_of_use = "https://smartapi.vendor.example/vold/user/templates/terms/terms-of-use-"

        private const val LANGUAGE_ITALIAN = "it"
        private const val LANGUAGE_SPANISH = "es"
        private const val LANGUAGE_GERMAN = "de"
        private const val LANGUAGE_FRENCH = "fr"

        /**
         * The type passed here becomes urlType. Only 0 selects the terms of use.
         */
        fun createIntent(context: android.content.Context, type: Int): Intent {
            return Intent(context, SingleWebViewActivity::class.java).apply {
                putExtra(URL_TYPE, type)
            }
        }
    }
}
