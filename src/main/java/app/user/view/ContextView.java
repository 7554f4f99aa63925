/*
 * Loading toggles plus a Context source; unlike its siblings, it does not extend ActivityHost.
 */
package app.user.view;

import android.content.Context;

public interface ContextView {

    void showLoading();

    void hideLoading();

    Context getContext();
}
