/*
 * Reports portrait for any configuration orientation other than landscape, so undefined or square
 * also count as portrait.
 */
package com.torravel.foreign.system.view.widget.gallery;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Screen orientation of a context.
 */
public class OrientationUtils {

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE;
    }
}
