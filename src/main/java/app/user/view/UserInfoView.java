package app.user.view;

import com.torravel.foreign.base.callback.ActivityHost;
import com.torravel.foreign.user.model.UserModel;

/**
 * showUser receives either a blank user with userType -1 or a cloned current user.
 */
public interface UserInfoView extends ActivityHost{
    void showUser(UserModel user);
    void onDeviceSaved();
}
