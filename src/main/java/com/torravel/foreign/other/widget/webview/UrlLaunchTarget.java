/*
 * Marker interface without methods, implemented by the URL launcher here.
 */
package com.torravel.foreign.other.widget.webview;

public interface UrlLaunchTarget {
}
