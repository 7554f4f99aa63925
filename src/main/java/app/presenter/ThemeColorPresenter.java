/*
 * Builds one ThemeColorModel for each of the twelve color constants from ThemeColorView and hands
 * the list to the attached view in that order. attachView must be called before load, since load
 * uses the view.
 */
package app.presenter;

import com.torravel.foreign.base.marker.Cacheable;
import com.torravel.foreign.base.marker.Reloadable;
import com.torravel.foreign.base.marker.Selectable;
import com.torravel.foreign.system.model.ThemeColorModel;

import java.util.ArrayList;
import java.util.List;

import app.feedback.view.ThemeColorView;

public class ThemeColorPresenter implements Cacheable, Reloadable, Selectable<ThemeColorView> {

    private ThemeColorView view;

    public void load() {
        // The view shows colors in this order; adding a constant adds an item with no other
        // change, since the sizes below come from the array length.
        int[] themeColorValues = new int[]{
                ThemeColorView.colorLightBlue,
                ThemeColorView.colorDarkBlue,
                ThemeColorView.colorGreen,
                ThemeColorView.colorOrange,
                ThemeColorView.colorPink,
                ThemeColorView.colorPurple,
                ThemeColorView.colorTeal,
                ThemeColorView.colorAmber,
                ThemeColorView.colorGrayPurple,
                ThemeColorView.colorRed,
                ThemeColorView.colorLightPink,
                ThemeColorView.colorIndigo

        };
        int size = themeColorValues.length;
        // The capacity matches the array, so the list never has to grow.
        List<ThemeColorModel> themeColorModels = new ArrayList<ThemeColorModel>(size);
        for (int i = 0; i < themeColorValues.length; i++) {
            ThemeColorModel themeColorModel = new ThemeColorModel();
            themeColorModel.colorId = themeColorValues[i];
            themeColorModels.add(themeColorModel);
        }
        // A fresh list is built on every load, so repeated loads do not pile up entries.
        view.showThemeColors(themeColorModels);
    }

    public void attachView(ThemeColorView view) {
        this.view = view;
    }
}
