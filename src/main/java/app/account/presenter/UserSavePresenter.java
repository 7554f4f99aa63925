/*
 * Loads, edits and saves the user profile shown by a UserInfoView, and can bind a scale device
 * afterwards. initUser gives the view either a blank user tagged userType -1 or a clone of the
 * current user. saveUser then either sends the edit through UserService2, when UserRepository
 * reports a local user, or writes the local record itself. Both routes end in saveAndNavigate,
 * which stores the height unit and then either finishes the screen or opens MainActivity.
 * saveUserWithDevice edits the user and then uploads the device, saving its MAC as current_device.
 * attachView must run first, because every method and callback reads view.
 */
package app.account.presenter;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.JsonObject;
import com.torravel.foreign.base.LoadingSubscriber;
import com.torravel.foreign.base.marker.Selectable;
import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.measure.model.TorraVelDeviceModel;
import com.torravel.foreign.user.model.UserManager;
import com.torravel.foreign.user.model.UserModel;
import com.etekcity.health.R;
import app.api.error.ApiException;
import app.base.ProgressSubscriber;
import app.data.device.BleCase;
import app.data.model.UserProfile;
import app.data.repository.UserRepository;
import app.fitbit.FitbitHelper;
import app.mapper.UserConverter;
import app.prefs.PrefsManager;
import app.toast.ToastUtil;
import app.user.service.UserService2;
import app.user.view.UserInfoView;

public class UserSavePresenter implements Selectable<UserInfoView> {
    UserManager userStore = UserManager.INSTANCE;
    UserService2 userUpdater = new UserService2();
    UserRepository recordStore = new UserRepository();
    BleCase deviceApi = new BleCase();
    /**
     * Null until attachView is called; every method and callback in this class dereferences it.
     */
    UserInfoView view;

    /**
     * On success the user returned by userUpdater, not the argument, becomes the current user and
     * is passed to saveAndNavigate, so the returned userId decides between finishing and opening
     * MainActivity.
     */
    private void updateUser(final UserModel user, final String unit_height) {

        userUpdater.editUser(user).subscribe(new ProgressSubscriber<UserModel>(view.getContext()) {
            @Override
            public void onNext(UserModel userModel) {
                userStore.setCurrentUser(userModel);
                // userType -1 marks a blank user built in initUser, so no change toast is shown
                // for it.
                if (userModel.userType != -1) {
                    ToastUtil.showToast(view.getContext(), view.getContext().getResources().getString(R.string.change_data));
                }
                saveAndNavigate(userModel, unit_height);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // ApiException messages are shown as they are; any other throwable gets the
                // generic network_bad string.
                if (e instanceof ApiException) {
                    ToastUtil.showToast(view.getContext(), e.getMessage());
                } else {
                    ToastUtil.showToast(view.getContext(), view.getContext().getString(R.string.network_bad));
                }
            }

            @Override
            public void onCompleted() {
            }
        });
    }

    /**
     * Commits unit_height synchronously before any navigation. A non-zero userId sends the local
     * action_user_list_update broadcast, finishes the view and, only when fit_bit_switch is true
     * (default false), calls FitbitHelper.refreshUserWithValidity. A userId of 0 starts the intent
     * from createClearTabIntent(context, 0) instead.
     */
    private void saveAndNavigate(UserModel user, String unit_height) {
        SharedPreferences.Editor editor = PrefsManager.instanceOrNull().editPersistent();
        editor.putString("unit_height", unit_height);
        editor.commit();
        if (user.userId != 0) {
            Intent broadIntent = new Intent("action_user_list_update");
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(view.getContext());
            broadcastManager.sendBroadcast(broadIntent);
            view.finish();
            boolean fit_bit_switch = PrefsManager.instanceOrNull().getBoolean("fit_bit_switch", false);
            if (fit_bit_switch) {
                FitbitHelper helper = FitbitHelper.INSTANCE;
                helper.setContext(view.getContext());
                helper.refreshUserWithValidity();
            }
        } else {
            Intent intent = MainActivity.createClearTabIntent(view.getContext(), 0);
            // setFlags replaces any flags createClearTabIntent already put on the intent, leaving
            // FLAG_ACTIVITY_CLEAR_TOP alone.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            view.startActivity(intent);
        }
    }

    public void attachView(UserInfoView userInfoView) {
        this.view = userInfoView;
    }

    /**
     * actionType 1 shows a blank user tagged -1, which saveUser later inserts as new. Other values
     * show the clone() of the current user. If that throws, nothing is shown.
     */
    public void initUser(int actionType) {
        if(actionType ==1){
            UserModel user = new UserModel();
            user.userType = -1;
            view.showUser(user);
        }
        else {
            try {
                UserModel currentUser = (UserModel) userStore.getCurrentUser().clone();
                view.showUser(currentUser);
            } catch (Exception e) {

            }
        }


    }

    /**
     * The path depends on storage state, not on the user. When hasLocalUser() is true the edit
     * goes through updateUser and its asynchronous callbacks. Otherwise the local record is
     * written here synchronously and saveAndNavigate runs at once.
     */
    public void saveUser(UserModel user, String unit_height) {
        if (recordStore.hasLocalUser()) {
            updateUser(user, unit_height);
        } else {
            // -1 marks a user created in initUser
            if (user.userType == -1) {
                // A blank user from initUser(1) is converted and inserted as a new record, then
                // the current user is reloaded from that record's id.
                UserProfile userProfile = UserConverter.toEntity(user);
                // The user type is fixed at 1 when the user is inserted.
                userProfile.setUserType(1);
                recordStore.insertUser(userProfile);
                userStore.loadUserById(userProfile.getUserId());
            } else {
                // For an existing user the stored profile is updated field by field, so fields not
                // copied here keep their stored values. An empty avatarPath leaves the stored
                // avatar URL unchanged.
                UserProfile profile = recordStore.findUserById(user.userId);
                if (!user.avatarPath.isEmpty()) {
                    profile.setAvatarUrl(user.avatarPath);
                }
                profile.setGender(user.gender);
                // userType 0 updates the account name; any other value updates the nickname.
                if (user.userType == 0) {
                    profile.setAccountName(user.name);
                } else {
                    profile.setNickName(user.nickName);
                }
                profile.setBirthday(user.birthday);
                profile.setHeight(user.height);
                recordStore.updateUser(profile);
                userStore.loadUserById(user.userId);
                ToastUtil.showToast(view.getContext(), view.getContext().getResources().getString(R.string.change_data));

            }
            // Runs with the argument user, not the reloaded one, so the argument's userId chooses
            // the navigation branch.
            saveAndNavigate(user, unit_height);
        }
    }

    /**
     * Uses the same edit call as updateUser but shows no success toast and does no navigation. On
     * success the returned user becomes current, and bindDevice runs only if device is non-null; a
     * null device ends the flow there.
     */
    public void saveUserWithDevice(final UserModel user, final TorraVelDeviceModel device) {
        userUpdater.editUser(user).subscribe(new ProgressSubscriber<UserModel>(view.getContext()) {
            @Override
            public void onNext(UserModel userModel) {
                userStore.setCurrentUser(userModel);
                if (device != null) {
                    bindDevice(device);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (e instanceof ApiException) {
                    ToastUtil.showToast(view.getContext(), e.getMessage());
                } else {
                    ToastUtil.showToast(view.getContext(), view.getContext().getString(R.string.network_bad));
                }
            }
        });
    }

    private void bindDevice(final TorraVelDeviceModel device) {
        // current_device is written and the view notified from the onCompleted() override, which never reads
        // the response body or status.
        deviceApi.uploadMeasurement(device).subscribe(new LoadingSubscriber<JsonObject>() {
            @Override
            public void onCompleted() {
                super.onCompleted();
                SharedPreferences.Editor editor = PrefsManager.instanceOrNull().editPersistent();
                editor.putString("current_device", device.mac);
                // apply() writes asynchronously, unlike the commit() in saveAndNavigate; the view
                // is notified right after the write is queued.
                editor.apply();
                view.onDeviceSaved();
            }
        });
    }

}
