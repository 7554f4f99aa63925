/*
 * Activity host contract for a screen that can also show text messages.
 */
package app.settings.sync;

import com.torravel.foreign.base.callback.ActivityHost;

public interface LauncherView extends ActivityHost {

    void showMessage(String message);

}
