/*
 * Activity that shows one web page in a WebView, taking its title and address from the intent
 * extras that createIntent writes. initViews reads the extras and shows or hides the title bar. It
 * then configures the WebView and installs clients that drive the title-bar progress bar and a
 * loading dialog, and finally starts the load. Later callbacks touch the title bar only when it is
 * visible. A custom-scheme URL built from the app name closes the screen instead of loading. The
 * lifecycle overrides pause, resume and destroy the WebView together with the activity.
 */
package com.torravel.foreign.other.widget.webview;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.datetime.LocaleUtils;
import app.feedback.view.FeedBackTag;
import app.log.DebugLog;

import butterknife.BindView;

import com.etekcity.health.R;
import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.other.widget.dialog.BaseDialog;
import com.torravel.foreign.other.widget.dialog.MessageDialog;

import java.util.Locale;

public class WebActivity extends BaseActivity implements FeedBackTag{

    @BindView(R.id.webView)
    WebView webView;

    ProgressDialog progressDialog;

    /**
     * These extra keys must match the ones read in initViews; the show-title flag is not set here,
     * so the title bar defaults to visible.
     */
    public static Intent createIntent(Context context, String title, String url) {
        return new Intent(context, WebActivity.class).putExtra("key_title_text", title).putExtra("key_web_url", url);

    }


    @Override
    protected int getLayoutId() {
        return R.layout.web_view_activity;
    }

    @Override
    protected void initViews() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.HistoryViewController_loading));
        String title = getIntent().getStringExtra("key_title_text");
        String url = getIntent().getStringExtra("key_web_url");
        boolean show_title = getIntent().getBooleanExtra("KEY_SHOW_TITLE", true);
        if (show_title) {
            getTitleBar().setVisibility(View.VISIBLE);
        } else {
            getTitleBar().setVisibility(View.GONE);
        }
        // Testing actual visibility rather than show_title keeps this check the same as the one
        // the later callbacks use.
        if (getTitleBar().getVisibility() == View.VISIBLE) {
            getTitleBar().setTitle(title);
        }
        WebSettings webSettings = webView.getSettings();
        webSettings.setSaveFormData(false);
        webSettings.setSupportZoom(true);
        // Pages are always fetched fresh, never from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        //url协议
        final String url_able = new StringBuffer().append(this.getString(R.string.app_name).toLowerCase()).append("://center.help/back").toString();

        webView.setWebChromeClient(new WebAlertChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (getTitleBar().getVisibility() == View.VISIBLE) {
                    getTitleBar().hideProgressBar();
                }
                // This pairs with the show in onPageStarted, so each navigation shows the dialog
                // and then hides it.
                progressDialog.dismiss();
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (getTitleBar().getVisibility() == View.VISIBLE) {
                    getTitleBar().showProgressBar();
                }
                progressDialog.show();
            }

            @Override
            public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
                // Asks the user what to do about a certificate error: the first button cancels the
                // load and closes the activity, and the other button lets the load continue.
                MessageDialog.MessageDialogBuilder builder=new MessageDialog.MessageDialogBuilder();
                builder.setTextSize(18);
                builder.setMessage(getResources().getString(R.string.ssl_certificate_fail));
                builder.setLabels(new String[]{getResources().getString(R.string.cancel), getResources().getString(R.string.sure)});
                builder.setListener(new BaseDialog.SimpleDialogListener() {
                    @Override
                    public void onFirstButtonClick() {
                        handler.cancel();
                        finish();
                    }

                    @Override
                    public void onOtherButtonClick() {
                        handler.proceed();
                    }
                });
                builder.setContext(WebActivity.this);
                builder.create().show();
                super.onReceivedSslError(view, handler, error);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url != null && url.equalsIgnoreCase(url_able)) {
                    finish();
                    return true;
                }
                // Every other URL loads in this same WebView, and returning true tells the WebView
                // the navigation was handled here.
                view.loadUrl(url);
                return true;
            }
        });
        // The load starts only after both clients are installed, so the first page also runs
        // through their callbacks.
        webView.loadUrl(url);
    }

    @Override
    protected void initData() {
        // The theme color is applied only when initViews left the title bar visible.
        if (getTitleBar().getVisibility() == View.VISIBLE) {
            getTitleBar().applyThemeColor(getThemeColor());
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Logs the new language, then re-applies the configuration locale to this activity's
        // resources when one can be read from it.
        DebugLog.logBle(WebActivity.class.getSimpleName(), "onConfigurationChanged:" + newConfig.locale.getLanguage());
        super.onConfigurationChanged(newConfig);
        Locale configLocale = LocaleUtils.getConfigLocale(newConfig);
        if (configLocale != null) {
            LocaleUtils.updateLocale(this, getResources(), configLocale);
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog may still be showing if the page never finished loading, so it is dismissed
        // before the WebView is torn down.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        webView.destroy();
        super.onDestroy();
    }

    /**
     * Only logs the URL of each alert; returning false leaves the alert to the WebView's default
     * handling.
     */
    class WebAlertChromeClient extends WebChromeClient {
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            DebugLog.logDebug("hk", "url:" + url);
            return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        // pauseTimers acts on every WebView in the process, so it is balanced by resumeTimers in
        // onResume.
        webView.pauseTimers();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Timers resume before the view itself, the reverse of the order used in onPause.
        webView.resumeTimers();
        webView.onResume();
    }
}
