package app.iconpicker;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * Popup of picker rows dropped below an anchor view; a touch outside closes it.
 */
public class PopupBase extends PopupWindow {

    public PopupBase() {
        super(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public Context getContext() {
        return getContentView().getContext();
    }

    /** Shows the popup under anchor, yOffset pixels lower (none when negative), faded in when animate. */
    public void show(View anchor, int yOffset, boolean animate) {
        setAnimationStyle(animate ? android.R.style.Animation_Dialog : 0);
        showAsDropDown(anchor, 0, Math.max(0, yOffset));
    }
}
