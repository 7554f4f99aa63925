/*
 * Runs the forgotten-password flow in three calls against UserService, each reporting to the
 * AccountView set by setView: send an auth code for an account, verify that code, then set the new
 * password. The first two read status_code from the JSON body and treat only 20000 as success; any
 * other code is shown as an error. A verified code passes the returned id to the view through
 * showMessage.
 */
package app.account.presenter;

import com.etekcity.health.R;
import com.google.gson.JsonObject;
import app.api.error.ApiException;
import app.log.DebugLog;
import app.toast.ToastUtil;
import app.user.service.UserService;
import app.user.view.AccountView;
import com.torravel.foreign.base.LoadingSubscriber;
import com.torravel.foreign.base.marker.Selectable;

public class ForgotPasswordPresenter implements Selectable<AccountView> {

    UserService api;
    AccountView view;

    public ForgotPasswordPresenter() {
        this.api = new UserService();
    }

    @Override
    public void setView(AccountView view) {
        this.view = view;
    }

    public void sendAuthCode(String login) {
        api.checkAccount(login).subscribe(new LoadingSubscriber<JsonObject>() {
            @Override
            public void onNext(JsonObject jsonObject) {
                // Read with getAsString, so the comparison is against the text 20000 whether the
                // JSON holds it as a string or a number.
                String statusCode = jsonObject.get("status_code").getAsString();
                if (statusCode.equals("20000")) {
                    // Within a 20000 response, status 1 only writes a debug log and shows nothing
                    // to the user; an absent status or any other value counts as a sent code.
                    if (jsonObject.has("status") && jsonObject.get("status").getAsInt() == 1) {
                        DebugLog.logDebug("ForgetPwdPresenterImpl", new Object[]{"第三方账号"});
                    } else {
                        ToastUtil.showToastResId(view.getContext(), R.string.auth_code_send_success);
                        view.showEmpty();
                    }
                } else {
                    // For any code other than 20000, the server's status_message is shown as it
                    // stands.
                    ToastUtil.showToast(view.getContext(), jsonObject.get("status_message").getAsString());
                    view.showError();
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (throwable instanceof ApiException) {
                    ToastUtil.showToast(view.getContext(), throwable.getMessage());
                } else {
                    ToastUtil.showToastResId(view.getContext(), R.string.auth_code_send_failure);
                }
                // Every failure, whether API or network, ends with showError after its toast.
                view.showError();
            }
        });
    }

    public void verifyRegisterCode(final String authcode, String account) {
        api.changePassword(authcode, account).subscribe(new LoadingSubscriber<JsonObject>() {
            @Override
            public void onNext(JsonObject object) {
                String code = object.get("status_code").getAsString();
                if (code.equals("20000")) {
                    // A verified code hands its id to the view; a rejected code calls showProgress
                    // and shows the code-error toast.
                    String id = object.get("id").getAsString();
                    view.showMessage(id);
                } else {
                    view.showProgress();
                    ToastUtil.showToastResId(view.getContext(), R.string.RegisterViewController_codeIsError);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Both branches show the same code-error string, so the error type does not change
                // what the user sees here.
                if (e instanceof ApiException) {
                    ToastUtil.showToastResId(view.getContext(), R.string.RegisterViewController_codeIsError);
                } else {
                    ToastUtil.showToastResId(view.getContext(), R.string.RegisterViewController_codeIsError);
                }
                view.showProgress();
            }
        });
    }

    public void changePassword(String password, String token, String account) {
        // Uses a raw LoadingSubscriber, so the item arrives as Object and is not inspected. Any
        // item confirms the change and closes the view; an error shows its message with no
        // fallback string.
        api.bindAccount(password, token, account).subscribe(new LoadingSubscriber() {
            @Override
            public void onNext(Object object) {
                ToastUtil.showToastResId(view.getContext(), R.string.change_data);
                view.finish();
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                ToastUtil.showToast(view.getContext(), throwable.getMessage());
            }
        });
    }
}
