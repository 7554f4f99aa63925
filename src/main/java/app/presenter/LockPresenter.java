/*
 * Reads lock_flag, default false, and shows or hides the attached view's progress indicator to
 * match; attachView must come before load.
 */
package app.presenter;

import com.torravel.foreign.base.marker.Cacheable;
import com.torravel.foreign.base.marker.Selectable;

import app.prefs.PrefsManager;
import app.feedback.view.ProgressView;

public class LockPresenter implements Cacheable, Selectable<ProgressView> {
    ProgressView view;

    PrefsManager preferences = PrefsManager.instanceOrNull();

    public void attachView(ProgressView loadingView) {
        this.view = loadingView;
    }

    public void load() {
        // The same key that LockPreferenceWriter writes, read here with the two-argument getter.
        boolean enableNotification = preferences.getBoolean("lock_flag", false);
        view.setProgressVisible(enableNotification);
    }
}
