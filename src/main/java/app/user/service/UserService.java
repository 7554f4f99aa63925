/*
 * Runs account operations against UserRepository and chains side effects onto the responses. Each
 * call goes through applySchedulers. Login, registration, OAuth sign-in, device fetching and info
 * upload then pass every emitted JsonObject to deviceBindCallback, which stores bound devices, and
 * then to the sync callback from DeviceInfoRepository. Login, registration and profile updates
 * also push the stored language setting to the server once the stream completes. The remaining
 * methods forward their arguments to a single repository call.
 */
package app.user.service;

import app.api.client.RequestParams;
import app.base.ApiResult;
import app.data.repository.UserRepository;
import app.datetime.DateUtils;
import app.device.repository.CurrentDeviceRepository;
import app.device.repository.DeviceInfoRepository;
import app.locale.api.LocaleApi;
import app.log.DebugLog;
import app.prefs.PrefsManager;
import app.rx.SchedulingTransformer;
import app.text2.TextHelper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torravel.foreign.base.LoadingSubscriber;
import com.torravel.foreign.user.model.UserModel;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Action1;

import java.io.File;

public class UserService extends SchedulingTransformer {
    UserRepository remoteApi;
    DeviceInfoRepository threadTransformer;
    CurrentDeviceRepository deviceBindStore;

    public UserService() {
        remoteApi = new UserRepository();
        threadTransformer = new DeviceInfoRepository();
        deviceBindStore = new CurrentDeviceRepository();
    }

    /**
     * Side effects run in order on each emitted response: devices are saved first, then the sync
     * callback runs. The language push happens only on onCompleted, so a stream that ends in an
     * error skips it.
     */
    public Observable<JsonObject> login(String account, String password, String password2) {
        return applySchedulers(remoteApi.bindAccount(account, password, password2))
                .doOnNext(deviceBindCallback)
                .doOnNext(threadTransformer.getSyncCallback())
                .doOnCompleted(new Action0()
                {
                    @Override
                    public void call() {
                        syncLanguageToServer();
                    }
                });
    }

    /**
     * Uses the same repository call as login, with the repeated password as the third argument, so
     * both flows produce the same side effects.
     */
    public Observable<JsonObject> register(String account, String password, String repeatPassword) {
        return applySchedulers(remoteApi.bindAccount(account, password, repeatPassword))
                .doOnNext(deviceBindCallback)
                .doOnNext(threadTransformer.getSyncCallback())
                .doOnCompleted(new Action0()
                {
                    @Override
                    public void call() {
                        syncLanguageToServer();
                    }
                });
    }

    /**
     * Web (OAuth) sign-in with the code the sign-in page returned; the same binding and sync steps
     * as login follow.
     */
    public Observable<JsonObject> loginWithAuthCode(String code, String state, String redirectUri) {
        // Unlike login, no language push is chained on completion.
        return applySchedulers(remoteApi.bindPhoneAccount(code, state, redirectUri))
                .doOnNext(deviceBindCallback)
                .doOnNext(threadTransformer.getSyncCallback());
    }

    public Observable unbindDevice(String mac) {
        return applySchedulers(remoteApi.sendCode(mac));
    }


    /**
     * Reads the saved language, with an empty-string default, and sends it in its own
     * subscription. The result is only logged. A failure is logged after LoadingSubscriber's own
     * error handling and never reaches the caller's stream.
     */
    private void syncLanguageToServer() {
        //登陆成功后,把手机语言设置到服务器上
        String language = PrefsManager.instanceOrNull()
                .getString("sp_key_language", "", true);
        LocaleApi.INSTANCE.resetLocale(language).subscribe(new LoadingSubscriber<ApiResult>() {
            @Override
            public void onNext(ApiResult apiResult) {
                DebugLog.logDebug("DevOne", "初次登陆设置语言,成功保存语言到服务器" + apiResult.toString());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                DebugLog.logError("DevTwo", "初次登陆设置语言,网络不好,语言未保存到服务器");
            }
        });
    }

    /**
     * Responses carrying a status or error_code key are skipped. Otherwise device_binds_ary is
     * read and saved only when it has at least one entry, so an empty array leaves the stored
     * bindings untouched.
     */
    private Action1<JsonObject> deviceBindCallback = new Action1<JsonObject>()
    {
        @Override
        public void call(JsonObject json) {
            if (json.has("status")) {
                return;
            }
            if (json.has("error_code")) {
                return;
            }

            JsonArray array = json.get("device_binds_ary").getAsJsonArray();
            if (array != null && array.size() > 0)
                deviceBindStore.saveDevices(array);
        }
    };

    /**
     * Runs the same device-saving and sync chain as login, but with no language push.
     */
    public Observable<JsonObject> fetchDevices(String account) {
        return applySchedulers(remoteApi.loginByAccount(account))
                .doOnNext(deviceBindCallback)
                .doOnNext(threadTransformer.getSyncCallback());
    }

    public Observable checkAccount(String account) {
        return applySchedulers(remoteApi.checkPhoneRegistered(account));
    }

    public Observable<JsonObject> fetchUserDetail(String account) {
        return applySchedulers(remoteApi.verifyCode(account));
    }

    /**
     * type selects which social account field is uploaded. 1 sends deviceMac as facebook_account,
     * 2 sends deviceName as twitter_account and 3 sends deviceModel as line_account. 0 or any
     * other value sends none of them.
     */
    public Observable updateUserProfile(UserModel user, String deviceName, int type, String nationCode) {
        RequestParams params = new RequestParams();
        String avatarPath = user.avatarPath;
        if (avatarPath != null) {
            File avatarFile = new File(avatarPath);
            if (avatarFile.exists())
                params.put("avatar", avatarFile);
        }

        params.put("gender", user.gender);
        String now = DateUtils.formatDate(user.birthday);
        //绑定第三方账号
        if (type != 0) {
            switch (type) {
                case 1: {
                    // 上传facebook账号
                    params.put("facebook_account", user.deviceMac);
                    break;
                }
                case 2: {
                    // 上传twitter账号
                    params.put("twitter_account", user.deviceName);
                    break;
                }
                case 3: {
                    // 上传line账号
                    params.put("line_account", user.deviceModel);
                    break;
                }
            }
        }
        //绑定登录账号
        if (user.account != null && TextHelper.isNotBlank(user.account)) {
            params.put("email", user.account);
            params.put("password", deviceName);
        }
        //设置注册参数

        params.put("account_name", user.name);
        params.put("birthday", now);
        params.put("waistline", user.waistline);
        params.put("hip", user.hip);
        params.put("height", user.height);

        params.put("height_unit", user.heightUnit);
        params.put("weight_unit", user.weightUnit);
        params.put("area_code", nationCode);

        // The second argument is true whenever a social type was given. Unlike login, no device
        // bindings are saved from this response.
        return applySchedulers(remoteApi.loginWithAccount(params, type != 0))
                .doOnNext(threadTransformer.getSyncCallback())
                .doOnCompleted(new Action0()
                        {
                        @Override
                        public void call() {
                        syncLanguageToServer();
                        }
                        });
    }


    public Observable logoutUser() {
        return applySchedulers(remoteApi.fetchTokenInfo());
    }

    public Observable fetchAppConfig() {
        return applySchedulers(remoteApi.fetchSession());
    }

    public Observable changePassword(String deviceMode, String model) {
        return applySchedulers(remoteApi.loginWithPassword(deviceMode, model));
    }

    public Observable bindAccount(String account, String approvalPassword, String robotPassword) {
        return applySchedulers(remoteApi.fetchUserInfo(account, approvalPassword, robotPassword));
    }

    /**
     * Uses the same device-saving and sync chain as fetchDevices, without a language push.
     */
    public Observable uploadUserInfo(RequestParams userParams) {
        return applySchedulers(remoteApi.loginWithCredentials(userParams))
                .doOnNext(deviceBindCallback)
                .doOnNext(threadTransformer.getSyncCallback());
    }

    public Observable fetchBindings() {
        return applySchedulers(remoteApi.fetchGuest());
    }
}
