/*
 * Drives an account-login screen: each public method sends one request through UserService and
 * reports to the ContextView set by setView. setView must run first, because both request methods
 * read view.getContext() while building their subscriber. login also reads the stored system area,
 * sends it with the account and scale, and on a response with no status field records the account
 * in persistent preferences. Both methods handle errors the same way: an ApiException shows its
 * own message, and any other error shows the generic network string.
 */
package app.account.presenter;

import android.content.SharedPreferences;

import com.etekcity.health.R;
import com.google.gson.JsonObject;
import app.api.error.ApiException;
import app.base.ProgressSubscriber;
import app.log.DebugLog;
import app.prefs.PrefsManager;
import app.toast.ToastUtil;
import app.user.service.UserService;
import app.user.view.ContextView;
import app.analytics.Analytics;
import com.torravel.foreign.base.marker.Selectable;

public class AccountLoginPresenter implements Selectable<ContextView> {
    private UserService api;
    private ContextView view;
    PrefsManager preferences;

    public AccountLoginPresenter() {
        this.api = new UserService();
        this.preferences = PrefsManager.instanceOrNull();
    }

    /**
     * Requests the devices of the given account; an item only triggers the view's loading display
     * and a debug log, and nothing is read from the response.
     */
    public void authorize(String account) {
        api.fetchDevices(account).subscribe(new ProgressSubscriber<JsonObject>(view.getContext()) {
            @Override
            public void onNext(JsonObject object) {
                super.onNext(object);
                view.showLoading();
                DebugLog.logDebug("hr", new Object[]{"登录成功"});
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                if (error instanceof ApiException) {
                    ToastUtil.showToast(view.getContext(), error.getMessage());
                } else {
                    ToastUtil.showToast(view.getContext(), view.getContext().getString(R.string.network_bad));
                }
            }
        });
    }

    @Override
    public void setView(ContextView view) {
        this.view = view;
    }

    public void login(final String account, String scale) {
        // Read from the PrefsManager instance directly rather than through the preferences field;
        // an absent area falls back to an empty string.
        String area = PrefsManager.instanceOrNull().getString("sp_key_system_area", "", true);
        api.register(account, scale, area).subscribe(new ProgressSubscriber<JsonObject>(view.getContext()) {
            @Override
            public void onNext(JsonObject object) {
                // A response carrying a status field takes this branch; only status 1 hides the
                // loading display, and any other value leaves the view unchanged.
                if (object.has("status")) {
                    int status = object.get("status").getAsInt();
                    if (status == 1) {
                        view.hideLoading();
                    }
                } else {
                    // A response without status counts as logged in: analytics is told, and the
                    // account is committed synchronously under login_account.
                    SharedPreferences.Editor editor;
                    DebugLog.logDebug("hr", new Object[]{"登录成功"});
                    Analytics.onLogin(account);
                    view.showLoading();
                    editor = preferences.editPersistent();
                    editor.putString("login_account", account);
                    editor.commit();
                }
            }

            @Override
            public void onError(Throwable error) {
                super.onError(error);
                if (error instanceof ApiException) {
                    ToastUtil.showToast(view.getContext(), error.getMessage());
                } else {
                    ToastUtil.showToast(view.getContext(), view.getContext().getString(R.string.network_bad));
                }
            }
        });
    }
}
