/*
 * Activity host contract for a screen that can toggle a loading indicator.
 */
package app.settings.sync;

import com.torravel.foreign.base.callback.ActivityHost;

public interface MainView extends ActivityHost {
    void setLoading(boolean loading);
}
