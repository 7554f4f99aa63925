/*
 * Shows a web page in a screen built in code, where an integer type from the launching Intent
 * picks both the title bar and the page address. initView reads the type and the optional measure
 * flag from the Intent. It then builds a vertical layout with a title bar on top and a WebView
 * filling the rest, and stores that WebView in the lateinit field. loadPolicyPage needs that field
 * and urlType, so it can only run after initView. It maps the saved language to the form each page
 * expects, builds the address, and closes the screen when the page navigates to a fixed back
 * address.
 */
package com.torravel.foreign.user.view.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import app.api.client.CommonParams
import app.datetime.LocaleUtils
import app.log.DebugLog
import app.prefs.PrefsManager
import app.feedback.view.LanguageTypes
import app.base.BaseActivity2 as BaseActivity
import com.torravel.foreign.titlebar.titleBar
import com.etekcity.health.R
import org.jetbrains.anko.dip
import org.jetbrains.anko.frameLayout
import org.jetbrains.anko.matchParent
import org.jetbrains.anko.verticalLayout
import org.jetbrains.anko.webView

class PrivacyPolicyActivity : BaseActivity() {

    private var urlType: Int = 0
    /**
     * Only read for the help type, where true adds an id parameter to the help address.
     */
    private var lookRightMeasure: Boolean = false
    // The backend's page host; with the server-address setting (app.server.url) it is that server.
    val apiHost: String by lazy {
        if (System.getProperty("app.server.url") != null) {
            CommonParams.baseUrl
        } else if (CommonParams.baseUrl.contains("sit")) {
            "https://sit.service.example/"
        } else {
            "https://api.service.example/"
        }
    }

    override fun initView() {
        // With no extra the type defaults to 0, the privacy policy.
        urlType = this.intent.getIntExtra(URL_TYPE, URL_TYPE_PRIVACY_POLICY)
        // Intents from createIntent carry no such extra, so the flag then stays false.
        if (this.intent.hasExtra(LOOK_RIGHT_MEASURE)) {
            lookRightMeasure = this.intent.getBooleanExtra(LOOK_RIGHT_MEASURE, false)
        }
        verticalLayout {
            // Type 0 gets the approval caption, type 8 gets a bar with no caption, and every other
            // value, type 2 included, gets the FAQ caption. An unlisted value such as 5 shows the
            // FAQ caption but loads the privacy policy address.
            if (urlType == URL_TYPE_PRIVACY_POLICY) {
                titleBar(themeColor) {
                    setCaptionText(context.resources.getString(R.string.RegisterViewController_approval))
                }.apply {
                    id = R.id.titleBar
                    applyThemeColor(themeColor)
                    layoutParams.apply {
                        height = TITLE_BAR_HEIGHT
                    }
                    if (!backBtnFlag) {
                        backBtn.setOnClickListener {
                            finish()
                        }
                    }
                    setTitleBar(this)
                }.lparams(matchParent, dip(50))
            } else if (urlType == URL_TYPE_WIFI_PROBLEM) {
                titleBar(themeColor) {
                }.apply {
                    id = R.id.titleBar
                    applyThemeColor(themeColor)
                    layoutParams.apply {
                        height = TITLE_BAR_HEIGHT
                    }
                    if (!backBtnFlag) {
                        backBtn.setOnClickListener {
                            finish()
                        }
                    }
                    setTitleBar(this)
                }.lparams(dip(0), dip(0))
            } else {
                titleBar(themeColor) {
                    // This back action walks the page history through goBackOrFinish rather than
                    // closing at once.
                    setCaptionText("FAQ").setBackClickAction { goBackOrFinish() }
                }.apply {
                    id = R.id.titleBar
                    applyThemeColor(themeColor)
                    layoutParams.apply {
                        height = TITLE_BAR_HEIGHT
                    }
                    if (!backBtnFlag) {
                        backBtn.setOnClickListener {
                            finish()
                        }
                    }
                    setTitleBar(this)
                }.lparams(matchParent, dip(50))
            }
            frameLayout {
                webView = webView {
                    setLayerType(View.LAYER_TYPE_SOFTWARE, null)
                    settings.apply {
                        setSupportZoom(true)
                        javaScriptEnabled = true
                        //将图片调整到适合webview的大小
                        loadWithOverviewMode = true
                        javaScriptCanOpenWindowsAutomatically = true
                    }

                }.lparams(matchParent, matchParent)
            }.lparams(matchParent, 0) {
                weight = 1f
            }
        }
    }

    /**
     * Steps back inside the page history where it can and otherwise closes the screen. For
     * example, three entries at index 2 go back to index 1; index 0, an empty list or a null list
     * each end in finish().
     */
    private fun goBackOrFinish() {
        val historyList = webView.copyBackForwardList()
        if (historyList == null || historyList.size <= 0) {
            finish()
            return
        }

        if (historyList.currentIndex == 0) {
            finish()
        } else {
            webView.goBack()
        }
    }

    companion object {
        private const val URL_TYPE_WIFI_PROBLEM = 0x08
        private const val URL_TYPE_PRIVACY_POLICY = 0x00
        private const val URL_TYPE_ELLIPSIS_HELP = 0x02
        private const val LOOK_RIGHT_MEASURE = "look_right_measure"
        private const val URL_TYPE = "url_type"

        /**
         * Sets no measure extra, so the screen keeps lookRightMeasure false.
         */
        fun createIntent(context: Context, type: Int): Intent {
            return Intent(context, PrivacyPolicyActivity::class.java).apply {
                putExtra(URL_TYPE, type)
            }
        }

        fun createIntentWithMeasure(context: Context, type: Int, lookRightMeasure: Boolean): Intent {
            return Intent(context, PrivacyPolicyActivity::class.java).apply {
                putExtra(URL_TYPE, type)
                putExtra(LOOK_RIGHT_MEASURE, lookRightMeasure)
            }
        }
    }

    lateinit var webView: WebView

    inner class PrivacyPolicyChromeClient : WebChromeClient() {
        override fun onJsAlert(view: WebView, url: String?, message: String?, result: JsResult?): Boolean {
            return false
        }
    }

    override fun loadPolicyPage() {
        // Remote debugging of page content is turned on only in debug mode, and only on API 19 or
        // later.
        if (DebugLog.debugMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true)
        }
        webView.webChromeClient = PrivacyPolicyChromeClient()

        // the page navigates to this url to close the screen
        val buffer = StringBuffer()
        // The address is the lowercased app name followed by "://center.help/back". It is compared
        // by exact string equality, so an added query or trailing slash does not match.
        val backScheme = buffer.append(getString(R.string.app_name).toLowerCase()).append("://center.help/back").toString()
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url != null && url == backScheme) {
                    this@PrivacyPolicyActivity.finish()
                    return true
                }
                return super.shouldOverrideUrlLoading(view, url)
            }
        }
        var locale = PrefsManager.instanceOrNull().getString("sp_key_language", null, true);
        // The help and wifi pages turn zh_CN into zh. Any other type turns zh_CN into zh-CN and
        // zh_TW into zh-TW. All other values pass through unchanged, so zh_TW stays zh_TW on the
        // help page.
        if (urlType == URL_TYPE_ELLIPSIS_HELP) {
            locale = if (locale == "zh_CN") "zh"
            else locale
        } else if (urlType != URL_TYPE_WIFI_PROBLEM) {
            locale = if (locale == "zh_CN") "zh-CN"
            else if (locale == "zh_TW") "zh-TW"
            else locale
        } else {
            locale = if (locale == "zh_CN") "zh"
            else locale

        }
        // For the help type, lookRightMeasure appends an id parameter; appending "" leaves the
        // address unchanged.
        val url = if (urlType == URL_TYPE_ELLIPSIS_HELP) {
            "http://h5.helpcenter.example/${getString(R.string.app_name)}/index.html?lang=${locale}".run {
                if (lookRightMeasure) {
                    this.plus("&id=how_to_avoid_measure_deviation")
                } else {
                    this.plus("")
                }
            }
        } else if (urlType == URL_TYPE_WIFI_PROBLEM) {
            "http://help.helpcenter.example?app=${getString(R.string.app_name)}&lang=${locale}&id=wifi_problem_check"
        } else {
            // The privacy address carries the locale, the session key read from prefs, and the
            // lowercased app name as its type.
            val buffer = StringBuffer()
            "${apiHost}user/home/privacy_policy" + "?locale=$locale&terminal_user_session_key=${PrefsManager.instanceOrNull().getString("session_key", null)}" + "&type=${buffer.append (getString(R.string.app_name).toLowerCase()).toString()}"
        }

        // the session key is masked so it does not end up in the log
        DebugLog.logBle("PrivacyPolicyActivity", "url=${url.replace(Regex("terminal_user_session_key=[^&]*"), "terminal_user_session_key=***")}")
        webView.loadUrl(url)

    }

    override fun onDestroy() {
        super.onDestroy()
        // The view is hidden, stopped and taken out of its parent before destroy(), so a destroyed
        // view no longer sits in the layout.
        webView.visibility = View.GONE
        webView.stopLoading()
        (webView.parent as? ViewGroup)?.removeView(webView)
        webView.destroy()
    }

    override fun onStop() {
        super.onStop()
        // The saved value is an index into LanguageType.values(), with 0 as the default. An index
        // outside that range throws ArrayIndexOutOfBoundsException.
        val localIndex = PrefsManager.instanceOrNull().getInt("sp_key_locale", 0, true)
        LocaleUtils.updateLocale(this, resources, LanguageTypes.LanguageType.values()[localIndex].locale)
    }
}
