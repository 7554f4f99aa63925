/*
 * Binds VideoTutorialActivity's WebView from the layout and nulls it on unbind; a second unbind
 * throws.
 */
package com.torravel.foreign.system.view.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.etekcity.health.R;

public class VideoTutorialActivity_ViewBinding implements Unbinder {
  private VideoTutorialActivity target;

  public VideoTutorialActivity_ViewBinding(VideoTutorialActivity target, View source) {
    this.target = target;

    // Throws if the layout lacks the webView id or the view is not a WebView.
    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
  }

  @Override
  public void unbind() {
    VideoTutorialActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
