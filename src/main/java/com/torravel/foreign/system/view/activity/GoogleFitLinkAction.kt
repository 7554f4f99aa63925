/*
 * Opens the Google Fit FAQ in WebActivity when the FAQ text is clicked, building the page address
 * from the app name and the stored language.
 */
package com.torravel.foreign.system.view.activity

import android.view.View
import android.widget.TextView
import app.prefs.PrefsManager
import com.etekcity.health.R
import com.torravel.foreign.other.widget.webview.WebActivity

class GoogleFitLinkAction(private val faqView: TextView, private val activity: GoogleFitActivity) : View.OnClickListener {

    override fun onClick(v: View?) {
        // 打开faq
        onFaqLinkClick()
    }

    private fun onFaqLinkClick() {
        // Language defaults to zh when unset; zh_CN is mapped to zh, and other codes pass
        // unchanged into the lang parameter.
        var language = PrefsManager.instanceOrNull().getString("sp_key_language", "zh", true)
        // zh_CN opens the zh page
        if (language == "zh_CN") {
            language = "zh"
        }
        activity.startActivity(WebActivity.createIntent(activity.getCtx(), faqView.context.resources.getString(R.string.google_fit), "https://help-pages.example/" + activity.getString(R.string.app_name) + "/index.html?lang=" + language + "&id=how_to_connect_google_fit"))
    }
}
