/*
 * View that can show progress, a message, an empty state or an error.
 */
package app.user.view;

import com.torravel.foreign.base.callback.ActivityHost;

public interface AccountView extends ActivityHost {
    void showProgress();

    void showMessage(String msg);

    void showEmpty();

    void showError();
}
