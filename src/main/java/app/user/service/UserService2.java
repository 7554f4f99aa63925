package app.user.service;

import app.api.client.RequestParams;
import app.data.repository.UserRepository;
import app.mapper.UserConverter;
import app.prefs.PrefsManager;
import app.rx.SchedulingTransformer;
import app.ui.report.NameValuePair;

import com.google.gson.JsonObject;
import com.torravel.foreign.user.model.UserModel;

import java.util.List;

import rx.Observable;

/**
 * Profile, password and account-retrieval calls of the account screens, on the io thread with
 * results on the main thread; user answers come back as UserModel.
 */
public class UserService2 extends SchedulingTransformer {
    UserRepository remoteApi = new UserRepository();
    UserConverter converter = new UserConverter();

    public Observable<Boolean> modifyPassword(String oldPassword, String password) {
        return applySchedulers(remoteApi.loginByPhone(oldPassword, password).map(json -> true));
    }

    public Observable<Object> addUser(String login) {
        return applySchedulers(remoteApi.fetchUserInfoByCode(login).map(json -> (Object) json));
    }

    public Observable<UserModel> register(UserModel user, String password) {
        RequestParams params = converter.toRequestParams(user);
        params.put("password", password);
        return applySchedulers(remoteApi.saveUserWithType(params, -1).map(converter::toUserModel));
    }

    /** userType -1 (a user not stored yet) creates the user; any other value updates it. */
    public Observable<UserModel> editUser(UserModel user) {
        return applySchedulers(remoteApi.saveUserWithType(converter.toRequestParams(user), user.userType)
                .map(converter::toUserModel));
    }

    /**
     * One step of the account-retrieval wizard (0 e-mail and name, 1 body data, 2 weight, 3 new
     * password); the steps after the first name the account by the e-mail stored at step 0.
     */
    public Observable<JsonObject> fetchUsers(int step, List<NameValuePair> pairs) {
        RequestParams params = new RequestParams();
        params.put("step", step);
        params.put("email", PrefsManager.instanceOrNull().getString("key_user_email", null, true));
        for (NameValuePair pair : pairs) {
            params.put(pair.getName(), pair.getValue());
        }
        return applySchedulers(remoteApi.insertUser(params));
    }

    public Observable<UserModel> setGoalWeight(long userId, float goal, float goalLb, float currentGoal, int goalUnit) {
        return applySchedulers(remoteApi.updateBodyMetrics(userId, goal, goalLb, currentGoal, goalUnit)
                .map(converter::toUserModel));
    }
}
