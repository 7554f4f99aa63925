/*
 * Contract for showing theme color models, which also holds a fixed palette of color ints.
 */
package app.feedback.view;

import android.graphics.Color;

import com.torravel.foreign.base.callback.ActivityHost;
import com.torravel.foreign.system.model.ThemeColorModel;

import java.util.List;

public interface ThemeColorView extends ActivityHost {
    void showThemeColors(List<ThemeColorModel> models);
    /**
     * Interface fields are implicitly public static final, so each color is parsed once when the
     * interface initializes. Color.parseColor turns each #rrggbb string into an opaque ARGB int.
     */
    int colorLightBlue = Color.parseColor("#03a9f4");
    int colorDarkBlue = Color.parseColor("#006baf");
    int colorGreen = Color.parseColor("#89ce5c");
    int colorOrange = Color.parseColor("#ff7143");
    int colorPink = Color.parseColor("#d14683");
    int colorPurple = Color.parseColor("#9b539c");
    int colorTeal = Color.parseColor("#00ca9d");
    int colorAmber = Color.parseColor("#ffa827");
    int colorGrayPurple = Color.parseColor("#8682a5");
    int colorRed = Color.parseColor("#f64c73");
    int colorLightPink = Color.parseColor("#f194bd");
    int colorIndigo = Color.parseColor("#30308a");
}
