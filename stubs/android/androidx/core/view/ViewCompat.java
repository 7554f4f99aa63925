// Stand-in for androidx.core.view.ViewCompat (androidx.core, not served by a reachable registry).
package androidx.core.view;

import android.view.View;

public class ViewCompat {
    public static boolean canScrollVertically(View view, int direction) {
        return view.canScrollVertically(direction);
    }
}
