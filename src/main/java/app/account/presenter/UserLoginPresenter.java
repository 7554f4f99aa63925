/*
 * Registers a user through UserService2, makes the returned user current in UserManager and
 * broadcasts action_user_list_update locally. On completion it opens the main screen. setView must
 * run first, since the subscriber takes the view when it is built.
 */
package app.account.presenter;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.base.ProgressSubscriber;
import app.toast.ToastUtil;
import app.user.service.UserService2;
import app.user.view.UnitView;
import com.torravel.foreign.base.marker.Selectable;
import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.user.model.UserManager;
import com.torravel.foreign.user.model.UserModel;

public class UserLoginPresenter implements Selectable<UnitView> {

    UnitView view;
    UserService2 api;
    UserManager userManager;

    public UserLoginPresenter() {
        this.api = new UserService2();
        this.userManager = UserManager.INSTANCE;
    }

    public void login(UserModel user, String account) {
        api.register(user, account).subscribe(new ProgressSubscriber<UserModel>(this.view) {
            @Override
            public void onCompleted() {
                // onCompleted follows the items, so the main screen opens only after the current
                // user is set and the broadcast is sent; an error ends the stream without opening
                // it.
                super.onCompleted();
                Intent intent = MainActivity.createLoginIntent(view.getContext(), true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                view.startActivity(intent);
            }

            @Override
            public void onNext(UserModel user) {
                userManager.setCurrentUser(user);
                LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(new Intent("action_user_list_update"));
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Shows the exception message directly, with no fallback string for non-API
                // errors.
                ToastUtil.showToast(view.getContext(), e.getMessage());
            }
        });
    }

    @Override
    public void setView(UnitView view) {
        this.view = view;
    }
}
