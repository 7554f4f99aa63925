/*
 * Shows an error code, offers a retry, and can dismiss its dialog.
 */
package app.user.view;

import com.torravel.foreign.base.callback.ActivityHost;

public interface TipView extends ActivityHost {

    void showErrorCode(int code);

    void dismissDialog();

    void showRetry();
}
