/*
 * Opens a URL in a custom tab when the browser package found by the helper equals the package
 * checked below; otherwise it hands the URL to an optional fallback handler.
 */
package com.torravel.foreign.other.widget.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

public class WebUrlLauncher implements UrlLaunchTarget {
  // Chrome opens the url as a custom tab, anything else goes to the fallback
  public static void openUrl(Activity activity, CustomTabsIntent builder, Uri url, UrlFallbackHandler fallback) {
    String activityPackage = BrowserPackageHelper.findPackageName(activity);
    if (activityPackage != null && activityPackage.equals("com.android.chrome")) {
      // The tab is pinned to that package and flagged for no history, a new task and exclusion
      // from recents, so it runs in its own task and leaves no trace in recents.
      builder.intent.setPackage(activityPackage);
      builder.intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
          | Intent.FLAG_ACTIVITY_NEW_TASK
          | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
      builder.launchUrl(activity, url);
    } else if (fallback != null) {
      fallback.handleUrl(activity, url);
    }
  }

  public interface UrlFallbackHandler {
    void handleUrl(Context context, Uri url);
  }
}
