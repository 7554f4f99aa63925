/*
 * Fallback that opens a URL with a plain view intent, letting the system pick whichever app
 * handles it.
 */
package com.torravel.foreign.other.widget.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class IntentUrlFallback implements WebUrlLauncher.UrlFallbackHandler {
  @Override
  public void handleUrl(Context context, Uri url) {
    Intent intent = new Intent(Intent.ACTION_VIEW, url);
    context.startActivity(intent);
  }
}
