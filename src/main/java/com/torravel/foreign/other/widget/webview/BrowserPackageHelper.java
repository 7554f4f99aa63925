/*
 * Returns the package of a browser that offers the Custom Tabs service. It prefers the package
 * that handles a plain web link by default and otherwise takes the first capable handler in query
 * order, returning null if none qualifies.
 */
package com.torravel.foreign.other.widget.webview;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

/**
 * Finds the browser that can show Custom Tabs: the default browser when it can, else the first one
 * that can; null when none can.
 */
public class BrowserPackageHelper {

    /**
     * A package that resolves a service for this action is treated as supporting Custom Tabs.
     */
    static final String ACTION_CUSTOM_TABS_CONNECTION = "android.support.customtabs.action.CustomTabsService";

    public static String findPackageName(Activity activity) {
        PackageManager pm = activity.getPackageManager();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com"));
        // The default handler of a generic http link is used only to choose between capable
        // browsers.
        ResolveInfo defaultInfo = pm.resolveActivity(view, 0);
        String defaultPackage = defaultInfo != null && defaultInfo.activityInfo != null
                ? defaultInfo.activityInfo.packageName : null;
        String first = null;
        for (ResolveInfo info : pm.queryIntentActivities(view,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PackageManager.MATCH_ALL : 0)) {
            String packageName = info.activityInfo.packageName;
            Intent service = new Intent(ACTION_CUSTOM_TABS_CONNECTION).setPackage(packageName);
            if (pm.resolveService(service, 0) != null) {
                if (packageName.equals(defaultPackage)) {
                    // The default browser wins as soon as it is found, whatever its position in
                    // the list.
                    return packageName;
                }
                if (first == null) {
                    first = packageName;
                }
            }
        }
        return first;
    }
}
