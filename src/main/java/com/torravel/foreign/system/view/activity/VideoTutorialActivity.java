/*
 * Shows a tutorial video page in a WebView behind a loading dialog. initViews builds the dialog,
 * enables JavaScript and, on API 21 and later, mixed content. It shows the dialog when a page
 * starts, hides it once progress reaches 70, and then loads a fixed address. onDestroy stops,
 * detaches and destroys the WebView before the base class runs, then cancels the dialog.
 */
package com.torravel.foreign.system.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import app.log.DebugLog;

import butterknife.BindView;

import com.etekcity.health.R;
import com.torravel.foreign.base.activity.BaseActivity;

public class VideoTutorialActivity extends BaseActivity {
    @BindView(R.id.webView)
    WebView webView;

    /**
     * Created in initViews and set to null in onDestroy; the WebView callbacks check for null
     * before using it.
     */
    private Dialog loadingDialog3;

    private void createLoadingDialog() {
        loadingDialog3 = new Dialog(this, R.style.progress_dialog);

        loadingDialog3.setContentView(R.layout.progress_dialog);
        // Being cancelable, the dialog can be dismissed with Back while the page loads.
        loadingDialog3.setCancelable(true);
        // A transparent window background makes only the dialog layout's own content visible.
        loadingDialog3.getWindow().setBackgroundDrawableResource(
                android.R.color.transparent);
        TextView msg = (TextView) loadingDialog3.findViewById(R.id.id_tv_loadingmsg);
        msg.setText(getString(R.string.HistoryViewController_loading));
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, VideoTutorialActivity.class);
    }

    @Override
    protected void initViews() {
        getTitleBar().setTitle(getContext().getResources().getString(R.string.system_video));

        createLoadingDialog();

        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setLoadsImagesAutomatically(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // setMixedContentMode exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets this WebView load every navigation itself instead of
                // handing it to another app.
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // onPageStarted fires for each main-frame load, so a redirect shows the dialog
                // again.
                if (loadingDialog3 != null) {
                    loadingDialog3.show();
                }
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                DebugLog.logDebug("VideoTutorialActivity", newProgress);
                // The dialog is hidden rather than dismissed, so the same instance can be shown
                // again on the next page start; the 70 threshold hides it before loading
                // completes.
                if (newProgress >= 70) {
                    if (loadingDialog3 != null) {
                        loadingDialog3.hide();
                    }
                }
            }
        });

        String url = "https://youtu.be/IjljbxT7eiI";
        webView.loadUrl(url);
    }

    @Override
    protected void initData() {
        getTitleBar().setBackgroundColor(getThemeColor());
    }

    @Override
    protected void onDestroy() {
        // The WebView is stopped and removed from its parent before destroy, since Android expects
        // a WebView to be detached from the view hierarchy before it is destroyed.
        if (webView != null) {
            webView.stopLoading();
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
        // The dialog is cancelled after the base onDestroy and then released.
        if (loadingDialog3 != null) {
            loadingDialog3.cancel();
            loadingDialog3 = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_tutorial;
    }
}
