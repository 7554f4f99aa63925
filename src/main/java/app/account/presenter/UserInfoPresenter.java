/*
 * Loads profile fields through MessageService for the DeviceInfoView set by setView. After an
 * update it closes that view and opens the system message screen. Both subscribers override only
 * onNext, so errors go to LoadingSubscriber's default handling.
 */
package app.account.presenter;

import android.content.Intent;

import com.google.gson.JsonObject;
import app.user.service.MessageService;
import app.user.view.DeviceInfoView;
import com.torravel.foreign.base.LoadingSubscriber;
import com.torravel.foreign.base.marker.Selectable;
import com.torravel.foreign.user.view.activity.SystemMessageActivity;

public class UserInfoPresenter implements Selectable<DeviceInfoView> {

    DeviceInfoView view;
    MessageService api;

    public UserInfoPresenter() {
        api = new MessageService();
    }

    public void setView(DeviceInfoView view) {
        this.view = view;
    }

    public void loadUserInfo(String account) {
        api.fetchMessages(account).subscribe(new LoadingSubscriber<JsonObject>() {
            @Override
            public void onNext(JsonObject object) {
                // All four fields have to be present in the response; they reach the view in the
                // order avatar, email, account name, gender.
                String url = object.get("avatar").getAsString();
                String email = object.get("email").getAsString();
                String account = object.get("account_name").getAsString();
                int gender = object.get("gender").getAsInt();
                view.showDeviceInfo(url, email, account, gender);
            }
        });
    }

    public void updateGender(String content, int type) {
        api.sendMessageWithType(content, type).subscribe(new LoadingSubscriber() {
            @Override
            public void onNext(Object value) {
                // The view is finished first, and its context is then used to start the next
                // activity.
                view.finish();
                Intent intent = SystemMessageActivity.createIntent(view.getContext());
                view.getContext().startActivity(intent);
            }
        });
    }
}
