/*
 * Implements UserApi by wrapping each server request in an Observable built with
 * Observable.create, so nothing is sent until something subscribes. Each subscription builds fresh
 * parameters and calls the shared FitbitClient inside call(), so the request runs on the
 * subscribing thread unless a scheduler moves it. The JsonObject it returns is emitted, then the
 * stream completes. A null reply is handled in one of three ways. thirdSignIn, signIn,
 * sessionSignIn and signUp report it through onError. listFlag, validateAccount, toggleEvent,
 * checkBetaUser and saveUser complete with no item. The remaining methods pass null to onNext, so
 * their subscribers must accept a null item.
 */
package app.user.api.impl;

import app.api.client.FitbitClient;
import app.api.client.RequestParams;
import app.prefs.PrefsManager;
import app.text2.TextHelper;
import app.user.api.UserApi;

import com.google.gson.JsonObject;

import rx.Observable;
import rx.Subscriber;

import javax.security.auth.login.LoginException;

public class UserApiImpl implements UserApi {
    /**
     * Shared by every request; each method here calls its get, post or put with one URL constant
     * from UserApi.
     */
    FitbitClient client;
    /**
     * Fetched once, when this object is built. signIn, sessionSignIn and signUp read
     * device_info_version from it every time they run.
     */
    PrefsManager preferences = PrefsManager.instanceOrNull();

    public UserApiImpl(FitbitClient apiClient) {
        this.client = apiClient;
    }

    @Override
    public Observable<JsonObject> thirdSignIn(final String code, final String state, final String redirectUri) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("code", code);
                params.put("state", state);
                params.put("redirect_uri", redirectUri);
                JsonObject jsonObject = client.post(thirdSignInUrl, params);
                if (jsonObject != null) {
                    subscriber.onNext(jsonObject);
                    subscriber.onCompleted();
                } else {
                    // A null reply ends the stream with a RuntimeException that has no message and
                    // no item before it, so failure shows only through the error path.
                    subscriber.onError(new RuntimeException());
                }
            }
        });
    }

    @Override
    public Observable<JsonObject> messageList(final long lastId) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                // A lastId of 0 leaves out last_id entirely. For example, lastId 57 sends
                // last_id=57, while 0 sends an empty parameter set.
                if (lastId != 0) {
                    params.put("last_id", lastId);
                }
                JsonObject jsonObject = client.get(messageListUrl, params);
                // There is no null check here: a null reply reaches onNext as a null item before
                // onCompleted.
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<JsonObject> signIn(final String email, final String password, final String areaCode) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("email", email);
                params.put("password", password);
                params.put("area_code", areaCode);
                // The version is read inside call(), so a value stored after the Observable was
                // created is still picked up at subscription.
                params.put("version", preferences.getString("device_info_version", "0", true));
                JsonObject jsonObject = client.post(signInUrl, params);
                if (jsonObject != null) {
                    subscriber.onNext(jsonObject);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new RuntimeException());
                }
            }
        });
    }

    @Override
    public Observable<JsonObject> getUsers() {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                // A GET with an empty parameter set; a null reply is emitted as a null item.
                JsonObject jsonObject = client.get(usersUrl, params);
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<JsonObject> requestUser(final String login) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                // login is put as given, with no blank check, unlike the ids in setHaveRead and
                // multipleDelete.
                params.put("login", login);
                JsonObject jsonObject = client.get(requestUserUrl, params);
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<JsonObject> multipleDelete(final String ids) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                // A blank ids string is left out rather than sent empty, so the PUT then carries
                // no ids field.
                if (TextHelper.isNotBlank(ids)) {
                    params.put("ids", ids);
                }
                JsonObject jsonObject = client.put(multipleDeleteUrl, params);
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<JsonObject> sessionSignIn(final String sessionKey) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                // The session key goes under terminal_user_session_key, beside the same version
                // field that signIn adds.
                params.put("terminal_user_session_key", sessionKey);
                params.put("version", preferences.getString("device_info_version", "0", true));
                JsonObject jsonObject = client.post(sessionSignInUrl, params);
                if (jsonObject != null) {
                    subscriber.onNext(jsonObject);
                    subscriber.onCompleted();
                } else {
                    subscriber.onError(new RuntimeException());
                }
            }
        });
    }

    @Override
    public Observable<JsonObject> messageDetail(final String id) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                // The interface calls this parameter messageId. A blank value is omitted, so the
                // GET then goes out with no id.
                if (TextHelper.isNotBlank(id)) {
                    params.put("id", id);
                }
                JsonObject jsonObject = client.get(messageDetailUrl, params);
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<JsonObject> deleteSecondUser(final long id) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                // The id is always sent, including 0, and the request is a PUT rather than a POST.
                params.put("id", id);
                JsonObject jsonObject = client.put(deleteSecondUserUrl, params);
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<JsonObject> sendCode(final String email) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                // Only the email is posted. A failed call shows up as a null item, not as onError.
                params.put("email", email);
                JsonObject jsonObject = client.post(sendCodeUrl, params);
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<JsonObject> agreeOrNot(final String logId) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                // The logId argument is sent under the key agreements.
                params.put("agreements", logId);
                JsonObject jsonObject = client.post(agreeOrNotUrl, params);
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<JsonObject> setHaveRead(final String ids) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                // Same blank rule as multipleDelete, but this request is a POST.
                if (TextHelper.isNotBlank(ids)) {
                    params.put("ids", ids);
                }
                JsonObject jsonObject = client.post(setHaveReadUrl, params);
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<JsonObject> addGroupUser(final String groupCode, final int type) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                // groupCode is sent under the key id and is omitted when blank, while status is
                // always sent. For example, addGroupUser("", 2) posts only status=2.
                if (TextHelper.isNotBlank(groupCode)) {
                    params.put("id", groupCode);
                }
                params.put("status", type);
                JsonObject jsonObject = client.post(addGroupUserUrl, params);
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<JsonObject> validateCode(final String email, final String code) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("email", email);
                params.put("code", code);
                JsonObject jsonObject = client.post(validateCodeUrl, params);
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<JsonObject> deleteAccount() {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                // Posts an empty parameter set; no account identifier is placed in these params.
                RequestParams params = new RequestParams();
                JsonObject jsonObject = client.post(deleteAccountUrl, params);
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<JsonObject> resetGoal(final long id, final float weightGoal,
                                     final float bsWeightGoal, final float currentGoalWeight) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("id", id);
                // currentGoalWeight, weightGoal and bsWeightGoal go out as current_goal_weight,
                // weight_goal and weight_goal_lb.
                params.put("current_goal_weight", currentGoalWeight);
                params.put("weight_goal", weightGoal);
                params.put("weight_goal_lb", bsWeightGoal);
                // The unit is fixed at 1. UserProfileParser caps a weight_goal above 150 only when
                // weight_goal_unit is 1.
                params.put("weight_goal_unit", 1);
                JsonObject jsonObject = client.put(resetGoalUrl, params);
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<JsonObject> listFlag() {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                JsonObject jsonObject = client.get(listFlagUrl, params);
                // A null reply produces a stream that completes with no item, so subscribers that
                // expect exactly one value must also handle an empty stream.
                if (jsonObject != null) {
                    subscriber.onNext(jsonObject);
                }
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<JsonObject> checkNewMessage(final long lastId) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                // Same rule as messageList: a lastId of 0 omits last_id.
                if (lastId != 0) {
                    params.put("last_id", lastId);
                }
                JsonObject jsonObject = client.get(checkNewMessageUrl, params);
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<JsonObject> signUp(final RequestParams params, final boolean isThird) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                // This writes device_version into the caller's own RequestParams instance, so the
                // caller's object is changed by subscribing.
                params.put("device_version", preferences.getString("device_info_version", "0", true));
                JsonObject jsonObject;
                // isThird only selects the URL; both branches post the same params.
                if (isThird) {
                    jsonObject = client.post(signUpForThirdUrl, params);
                } else {
                    jsonObject = client.post(signUpUrl, params);

                }
                if (jsonObject != null) {
                    subscriber.onNext(jsonObject);
                    subscriber.onCompleted();
                } else {
                    // Failure here is reported as a javax LoginException rather than the
                    // RuntimeException the sign-in methods use, so an onError handler can tell a
                    // failed sign-up apart by its type.
                    subscriber.onError(new LoginException());
                }

            }
        });
    }

    @Override
    public Observable<JsonObject> resetPassword(final String email, final String password, final String id) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("email", email);
                // The third argument, named code in UserApi, is sent under the key id, and the
                // request is a PUT.
                params.put("id", id);
                params.put("password", password);
                JsonObject jsonObject = client.put(resetPasswordUrl, params);
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<JsonObject> validateAccount(final RequestParams params) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                // The caller's params are posted exactly as given, with nothing added; a null
                // reply completes with no item.
                JsonObject jsonObject = client.post(validateAccountUrl, params);
                if (jsonObject != null) {
                    subscriber.onNext(jsonObject);
                }
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<JsonObject> toggleEvent(final String event) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                params.put("event", event);
                // The toggle is sent as a GET, with the event name as its only parameter.
                JsonObject jsonObject = client.get(toggleEventUrl, params);
                if (jsonObject != null) {
                    subscriber.onNext(jsonObject);
                }
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<JsonObject> secondUserSignUp(final RequestParams params) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                // Unlike signUp, no device version is added, and a null reply is emitted as a null
                // item.
                JsonObject jsonObject = client.post(secondUserSignUpUrl, params);
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<JsonObject> checkBetaUser() {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                JsonObject jsonObject = client.get(checkBetaUserUrl, params);
                if (jsonObject != null) {
                    subscriber.onNext(jsonObject);
                }
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<JsonObject> saveUser(final RequestParams params, final int userId) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                JsonObject jsonObject;
                // userId is only a switch. For example, -1 posts to createUserUrl, while any other
                // value such as 42 posts to updateUserUrl. The id itself is not added to params.
                if (userId == -1) {
                    jsonObject = client.post(createUserUrl, params);
                } else {
                    jsonObject = client.post(updateUserUrl, params);
                }
                if (jsonObject != null) {
                    subscriber.onNext(jsonObject);
                }
                subscriber.onCompleted();


            }
        });
    }

    @Override
    public Observable<JsonObject> updatePassword(final String oldPassword, final String password) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                RequestParams params = new RequestParams();
                // The old and new passwords go together in one PUT; nothing here compares them.
                params.put("password", password);
                params.put("old_password", oldPassword);
                JsonObject jsonObject = client.put(updatePasswordUrl, params);
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();
            }
        });
    }

    @Override
    public Observable<JsonObject> migrateTouristData(final RequestParams params) {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                // The caller's params are posted unchanged to migrateTouristDataUrl, and a null
                // reply is emitted as a null item.
                JsonObject jsonObject = client.post(migrateTouristDataUrl, params);
                subscriber.onNext(jsonObject);
                subscriber.onCompleted();
            }
        });
    }

}
