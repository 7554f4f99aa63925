/*
 * Sends a password change through UserService2. On completion it confirms with a toast, stores the
 * new password if remember-password is on, and closes the view. setView must run first, since the
 * subscriber is built with the view.
 */
package app.account.presenter;

import com.etekcity.health.R;
import app.api.error.ApiException;
import app.base.ProgressSubscriber;
import app.prefs.PrefsManager;
import app.toast.ToastUtil;
import app.user.service.UserService2;
import app.user.view.HeightView;
import com.torravel.foreign.base.marker.Selectable;

public class ChangePasswordPresenter implements Selectable<HeightView> {

    HeightView view;
    UserService2 api;

    public ChangePasswordPresenter() {
        this.api = new UserService2();
    }

    public void changePassword(String oldPwd, String newPwd) {
        api.modifyPassword(oldPwd, newPwd).subscribe(new ProgressSubscriber<Boolean>(view) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ApiException) {
                    ToastUtil.showToast(view.getContext(), e.getMessage());
                }
            }

            @Override
            public void onCompleted() {
                ToastUtil.showToast(view.getContext(), view.getContext().getString(R.string.change_data));
                // The saved password is replaced only when KEY_REMIND_PSD is true in persistent
                // preferences, so a remembered password stays in step with the changed one; with
                // the flag off nothing is written.
                boolean isReminded = PrefsManager.instanceOrNull().getBoolean("KEY_REMIND_PSD", false, true);
                if (isReminded) {
                    PrefsManager.instanceOrNull().editPersistent().putString("KEY_ACCOUNT_PSD", newPwd).apply();
                }
                view.finish();
            }
        });
    }

    @Override
    public void setView(HeightView view) {
        this.view = view;
    }
}
