package app.core.common.widget;

import android.view.View;

/**
 * The pull-to-refresh frame as PullRefreshBase drives it.
 */
public interface PullRefreshView {
    void finishRefresh();

    View getView();

    View getContentView();

    void startRefresh();

    void setRefreshListener(RefreshListener listener);

    interface RefreshListener {
        void onRefresh();
    }
}
