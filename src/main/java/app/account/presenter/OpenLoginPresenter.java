/*
 * Handles third-party sign-in. Two checks through UserRepository report a bind status to a TipView
 * passed with each call. loginWithUser logs in through UserService and then moves to the main
 * screen, using the GoalView from setView, which must be set first. A login response may save user
 * terms for the returned id. Completion starts MainActivity, then stores the third-party account,
 * the remember flag and the account argument in persistent preferences.
 */
package app.account.presenter;

import android.accounts.NetworkErrorException;
import android.content.Intent;
import android.content.SharedPreferences;

import com.etekcity.health.R;
import com.google.gson.JsonObject;
import app.api.error.ApiException;
import app.data.repository.UserTermsRepository;
import app.measure.db.UserTermsUploader;
import app.prefs.PrefsManager;
import app.toast.ToastUtil;
import app.user.api2.UserRepository;
import app.user.service.UserService;
import app.user.view.GoalView;
import app.user.view.TipView;
import com.torravel.foreign.base.LoadingSubscriber;
import com.torravel.foreign.base.marker.Selectable;
import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.user.model.UserModel;

import java.net.UnknownHostException;

public class OpenLoginPresenter implements Selectable<GoalView> {

    GoalView view;
    UserService api;
    UserRepository thirdPartyApi;
    PrefsManager preferences;

    public OpenLoginPresenter() {
        api = new UserService();
        preferences = PrefsManager.instanceOrNull();
        thirdPartyApi = UserRepository.INSTANCE;
    }

    /**
     * Only status_code 20000, compared ignoring case, passes the numeric status to the bind view;
     * any other code dismisses the dialog and shows the server's message.
     */
    public void checkBindStatus(String account, TipView bindView) {
        thirdPartyApi.validateColumn(account).subscribe(new LoadingSubscriber<JsonObject>() {
            @Override
            public void onNext(JsonObject object) {
                super.onNext(object);
                String code = object.get("status_code").getAsString();
                if ("20000".equalsIgnoreCase(code)) {
                    int status = object.get("status").getAsInt();
                    bindView.showErrorCode(status);
                } else {
                    bindView.dismissDialog();
                    ToastUtil.showToast(bindView.getContext(), object.get("status_message").getAsString());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                bindView.dismissDialog();
                // The dialog is dismissed on every error, but a toast appears only for
                // unknown-host or network errors; any other failure closes without a message.
                if (throwable instanceof UnknownHostException || throwable instanceof NetworkErrorException) {
                    ToastUtil.showToast(bindView.getContext(), bindView.getContext().getResources().getString(R.string.network_bad));
                }
            }
        });
    }

    @Override
    public void setView(GoalView view) {
        this.view = view;
    }

    public void loginWithUser(UserModel thirdParty, final String account, int type) {
        // The country code of the device's current locale is sent with the profile update.
        String country = view.getContext().getResources().getConfiguration().locale.getCountry();
        api.updateUserProfile(thirdParty, account, type, country).subscribe(new LoadingSubscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                // The main screen is started before the preferences are written; the write then
                // commits synchronously.
                enterMainScreen();
                SharedPreferences.Editor editor = preferences.editPersistent();
                editor.putString("login_account", thirdParty.account);
                editor.putBoolean("KEY_REMIND_PSD", true);
                // KEY_ACCOUNT_PSD receives the account argument, and the remember flag is set to
                // true on every completed login.
                editor.putString("KEY_ACCOUNT_PSD", account);
                editor.commit();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (throwable instanceof ApiException) {
                    ToastUtil.showToast(view.getContext(), throwable.getMessage());
                } else {
                    ToastUtil.showToast(view.getContext(), view.getContext().getString(R.string.network_bad));
                }
            }

            @Override
            public void onNext(JsonObject object) {
                super.onNext(object);
                // A status field, or an open_flag of -1, ends handling without saving terms;
                // otherwise the id is read and terms are saved for it with true and 0.
                if (object.has("status")) {
                    return;
                }
                if (object.has("open_flag") && object.get("open_flag").getAsInt() == -1) {
                    return;
                }
                long id = object.get("id").getAsLong();
                UserTermsRepository.INSTANCE.saveTerms(id, true, 0);
            }
        });
    }

    public void loginThirdParty(String content, TipView bindView) {
        // Same status handling as checkBindStatus, but the column check takes a null second
        // argument and onNext does not call the superclass.
        thirdPartyApi.validateUserColumn(content, null).subscribe(new LoadingSubscriber<JsonObject>() {
            @Override
            public void onNext(JsonObject object) {
                String code = object.get("status_code").getAsString();
                if ("20000".equalsIgnoreCase(code)) {
                    int status = object.get("status").getAsInt();
                    bindView.showErrorCode(status);
                } else {
                    bindView.dismissDialog();
                    ToastUtil.showToast(bindView.getContext(), object.get("status_message").getAsString());
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                bindView.dismissDialog();
                if (throwable instanceof UnknownHostException || throwable instanceof NetworkErrorException) {
                    ToastUtil.showToast(bindView.getContext(), bindView.getContext().getResources().getString(R.string.network_bad));
                }
            }
        });
    }

    private void enterMainScreen() {
        // The user-terms upload is started before the main activity launches, and the launch goes
        // through the view's startActivityForResult2.
        UserTermsUploader.INSTANCE.uploadUserTerms();
        Intent intent = MainActivity.createLoginIntent(view.getContext(), true);
        // new task, clearing the existing task
        intent.addFlags(268468224);
        view.startActivityForResult2(intent);
    }
}
