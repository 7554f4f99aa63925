/*
 * Shows short toasts drawn as a custom rounded grey text view. A static toast field is guarded by
 * a lock, and each new message cancels the toast still showing before it. As a result, rapid calls
 * leave only the newest text on screen.
 */
package app.toast;

import static app.common.base.ui.util.DensityUtil.dpToPx;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.torravel.foreign.base.callback.ActivityHost;

public class ToastUtil {

    private static final Object lock = new Object();

    static Toast toast;

    public static void showToast(Context context, String msg) {
        synchronized (lock) {
            // Cancelling the previous toast first stops messages from queueing up behind one
            // another.
            if (toast != null) {
                toast.cancel();
            }
            toast = new Toast(context);
            TextView v = createToastView(context);
            v.setText(msg);
            toast.setView(v);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    static TextView createToastView(Context context) {
        TextView v = new TextView(context);
        // Padding and corner radius are both 5dp, converted to pixels for the screen density.
        v.setPaddingRelative(dpToPx(5.0F), dpToPx(5.0F), dpToPx(5.0F), dpToPx(5.0F));
        v.setGravity(Gravity.CENTER);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(0xff5d5b5b);
        gd.setCornerRadius(dpToPx(5.0F));
        v.setBackground(gd);
        v.setTextSize(14.0F);
        v.setTextColor(Color.WHITE);
        return v;
    }

    /**
     * Resolves the resource string through the given context and then shows it like any other
     * message.
     */
    public static void showToastResId(Context context, int resId) {
        final String msg = context.getString(resId);
        showToast(context, msg);
    }

    public static void showToastFromBase(ActivityHost base, String msg) {
        showToast(base.getContext(), msg);
    }
}
