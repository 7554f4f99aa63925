/*
 * Contract for a screen that starts or stops its refreshing indicator.
 */
package app.feedback.view;

import com.torravel.foreign.base.callback.ActivityHost;

public interface RefreshView extends ActivityHost {
    void setRefreshing(boolean refreshing);
}
