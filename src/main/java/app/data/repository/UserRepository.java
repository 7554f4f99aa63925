/*
 * Keeps a local greenDAO user table in step with a remote user API. Most public methods either
 * query userDao directly or wrap a remoteApi call in an RxJava Observable, and several attach map
 * or doOnNext steps that write the response into the database and preferences. Rows are told apart
 * by the integer columns UserType and AccountType. Several reads pick the AccountType 0 rows when
 * hasLocalUser finds a UserType 0, AccountType 0 row, and the AccountType 1 rows otherwise. These
 * write steps run only when a subscriber receives a response, on whatever thread emits it.
 */
package app.data.repository;

import android.content.SharedPreferences;

import app.api.client.CommonParams;
import app.api.client.FitbitClient;
import app.api.client.RequestParams;
import app.data.model.UserProfile;
import app.datetime.DateUtils;
import app.db.DbManager;
import app.prefs.PrefsManager;
import app.text2.TextHelper;
import app.user.api.UserApi;
import app.user.api.impl.UserApiImpl;
import app.user.parser.UserProfileParser;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.torravel.foreign.domain.user.dao.UserDao;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.QueryBuilder;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;

import java.util.ArrayList;
import java.util.List;

public class UserRepository {
    private UserApi remoteApi;
    private UserDao userDao;
    private PrefsManager preferences;
    /**
     * One parser is shared by the login callback and every method that turns a response into a
     * UserProfile.
     */
    private UserProfileParser mapper = new UserProfileParser();

    /**
     * Runs as a doOnNext step, so the response still reaches the subscriber whatever its status.
     * Only a status_code equal to "20000" (case ignored) calls markPendingUploaded. A response
     * without status_code makes get return null, so getAsString throws and the stream ends with an
     * error.
     */
    private Action1<JsonObject> onStatusOkCallback = new Action1<JsonObject>() {
        @Override
        public void call(JsonObject response) {
            if (response.get("status_code").getAsString().equalsIgnoreCase("20000")) {
                UserTermsRepository.INSTANCE.markPendingUploaded();
            }
        }
    };

    // 登录后更新本地缓存
    private Action1<JsonObject> onLoginCallback = new Action1<JsonObject>() {
        @Override
        public void call(JsonObject response) {
            // Any of these early returns leaves the database and preferences untouched, while the
            // response still flows on to the subscriber.
            if (response.has("status")) {
                return;
            }
            if (response.has("error_code") || (response.has("open_flag") && response.get("open_flag").getAsInt() == -1)) {
                return;
            }
            UserProfile user = mapper.fromJson(response);
            // The logged-in user is always stored as UserType 0, the value the current-user
            // lookups search for.
            user.setUserType(0);
            // Every AccountType 0 row, sub users included, is deleted before the insert, so the
            // previous local users do not survive a new login.
            deleteLocalUsers();
            userDao.insert(user);

            if (response.has("agree_flag")) {
                // Any non-zero agree_flag counts as agreement: 1 gives true, 0 gives false.
                boolean willBecomeMember = (response.get("agree_flag").getAsInt() != 0);
                UserTermsRepository.INSTANCE.updateAgreement(user.getUserId(), willBecomeMember);
            }

            // The stored username is the email, or the account name when the email is blank.
            String userName = TextHelper.isBlank(user.getEmail()) ? user.getAccountName() : user.getEmail();
            SharedPreferences.Editor persistentEditor = preferences.editPersistent();
            persistentEditor.putString("username", userName);
            // The response must carry terminal_user_session_key. If it is missing, this throws
            // after the database has changed but before any preference is written.
            String terminalUserSessionKey = response.get("terminal_user_session_key").getAsString();
            SharedPreferences.Editor configEditor = preferences.editConfig();
            if (response.has("method")) {
                configEditor.putInt("measure_method", response.get("method").getAsInt());
            }
            configEditor.putString("session_key", terminalUserSessionKey);
            configEditor.apply();

            if (response.has("user_code")) {
                String userCode = response.get("user_code").getAsString();
                // A second config editor is opened and applied at once, separately from the one
                // applied above.
                preferences.editConfig().putBoolean("sp_key_user_code", userCode.startsWith("Y")).apply();
                persistentEditor.putString((user.getEmail() == null ? "" : user.getEmail()) + "sp_key_user_code_value", userCode);
            }
            persistentEditor.apply();
            // The same session key written to config is also handed to CommonParams, after both
            // preference writes.
            CommonParams.setSessionKey(terminalUserSessionKey);
        }
    };

    /**
     * Reads static singletons, so DbManager.daoSession must be set before any instance is built.
     */
    public UserRepository() {
        remoteApi = new UserApiImpl(FitbitClient.getInstance());
        userDao = DbManager.daoSession.getUserDao();
        preferences = PrefsManager.instanceOrNull();
    }

    public Observable<JsonObject> sendCode(String email) {
        // Pass-through: the remote Observable is returned unchanged and no local state is touched.
        return remoteApi.toggleEvent(email);
    }

    public Observable<JsonObject> loginByAccount(String account) {
        // Same shape as bindAccount, bindPhoneAccount, loginWithCredentials and loginWithAccount:
        // a remote call followed by the shared login cache update.
        return remoteApi.sessionSignIn(account).doOnNext(onLoginCallback);
    }

    public List<UserProfile> getAccountUsers() {
        // Returns the AccountType 1 rows sorted by ServerId ascending. forCurrentThread binds the
        // built query to the calling thread.
        return userDao.queryBuilder().where(UserDao.Properties.AccountType.eq(1)).orderAsc(UserDao.Properties.ServerId).build().forCurrentThread().list();
    }

    public Observable<JsonObject> verifyCode(String openCode) {
        return remoteApi.agreeOrNot(openCode).doOnNext(onStatusOkCallback);
    }

    /**
     * Excludes UserType 2 rows from whichever AccountType set hasLocalUser selects.
     */
    public List<UserProfile> getSelectableUsers() {
        if (hasLocalUser()) {
            return userDao.queryBuilder().where(UserDao.Properties.UserType.notIn(2), UserDao.Properties.AccountType.eq(0)).build().forCurrentThread().list();
        } else {
            return userDao.queryBuilder().where(UserDao.Properties.UserType.notIn(2), UserDao.Properties.AccountType.eq(1)).build().forCurrentThread().list();
        }
    }

    public Observable<JsonObject> fetchSession() {
        return remoteApi.listFlag();
    }

    public List<UserProfile> listUsers() {
        // Keeps UserType 0, 1 and 2 rows from the selected set and sorts by UserType, so rows of
        // types 2, 0, 1 come back as 0, 1, 2 with the type-0 user first.
        return (hasLocalUser() ? userDao.queryBuilder().where(UserDao.Properties.UserType.in(0, 2, 1), UserDao.Properties.AccountType.eq(0)).orderAsc(UserDao.Properties.UserType).build() : userDao.queryBuilder().where(UserDao.Properties.UserType.in(0, 2, 1), UserDao.Properties.AccountType.eq(1)).orderAsc(UserDao.Properties.UserType).build()).forCurrentThread().list();
    }

    public UserProfile findCurrentUser() {
        // Prefers the AccountType 0 user and falls back to the AccountType 1 one. unique() yields
        // null when no row matches, so the method can return null.
        UserProfile user = userDao.queryBuilder().where(UserDao.Properties.UserType.eq(0), UserDao.Properties.AccountType.eq(0)).limit(1).unique();
        if (user != null) return user;
        return userDao.queryBuilder().where(UserDao.Properties.UserType.eq(0), UserDao.Properties.AccountType.eq(1)).limit(1).unique();
    }

    public UserProfile findAccountUser() {
        return userDao.queryBuilder().where(UserDao.Properties.UserType.eq(0), UserDao.Properties.AccountType.eq(1)).limit(1).unique();
    }

    /**
     * Rows saved with a null account type get 0. Each row is updated separately, outside a
     * transaction.
     */
    public void fixMissingFlags() {
        for (UserProfile user : userDao.loadAll()) {
            if (user.getAccountType() == null) {
                user.setAccountType(0);
                userDao.update(user);
            }
        }
    }

    /**
     * Same criteria as findMainUser and the first lookup in findCurrentUser, so this is true
     * exactly when those would find a row.
     */
    public boolean hasLocalUser() {
        return userDao.queryBuilder().where(UserDao.Properties.UserType.eq(0), UserDao.Properties.AccountType.eq(0)).limit(1).unique() != null;
    }

    public Observable<JsonObject> fetchGuest() {
        return remoteApi.checkBetaUser();
    }

    public Observable<JsonObject> bindPhoneAccount(String email, String phone, String code) {
        return remoteApi.thirdSignIn(email, phone, code).doOnNext(onLoginCallback);
    }

    public Observable<JsonObject> bindAccount(String email, String phone, String code) {
        return remoteApi.signIn(email, phone, code).doOnNext(onLoginCallback);
    }

    public Observable<JsonObject> checkUsername(String email) {
        return remoteApi.messageDetail(email);
    }

    public Observable<JsonObject> syncUserProfile() {
        return remoteApi.getUsers().map(new Func1<JsonObject, JsonObject>() {
            @Override
            public JsonObject call(JsonObject response) {
                // Without group_names the map emits null to the subscriber and nothing local
                // changes.
                if (response == null || !response.has("group_names")) {
                    return null;
                }
                if (response.has("main_user")) {
                    // The main_user block only updates an existing UserType 0, AccountType 0 row
                    // and never creates one.
                    UserProfile currentUser = findMainUser();
                    if (currentUser != null) {
                        JsonObject mainUser = response.get("main_user").getAsJsonObject();
                        // id, account_name, gender and the other unguarded fields must be present,
                        // or get returns null and the stream errors. Only email, birthday and
                        // weight_goal_date are optional.
                        currentUser.setUserId(mainUser.get("id").getAsLong());
                        if (mainUser.has("email")) {
                            currentUser.setEmail(mainUser.get("email").getAsString());
                        }
                        currentUser.setAccountName(mainUser.get("account_name").getAsString());
                        currentUser.setGender(mainUser.get("gender").getAsInt());
                        currentUser.setHeight(mainUser.get("height").getAsInt());
                        if (mainUser.has("birthday")) {
                            currentUser.setBirthday(DateUtils.parseDate(mainUser.get("birthday").getAsString()));
                        }
                        currentUser.setWaistline(mainUser.get("waistline").getAsInt());
                        currentUser.setHip(mainUser.get("hip").getAsInt());
                        currentUser.setAvatarUrl(mainUser.get("avatar").getAsString());
                        currentUser.setPersonType(mainUser.get("person_type").getAsInt());
                        currentUser.setCategoryType(mainUser.get("category_type").getAsInt());
                        currentUser.setCurrentGoalWeight(mainUser.get("current_goal_weight").getAsFloat());
                        currentUser.setWeightGoal(mainUser.get("weight_goal").getAsFloat());
                        if (mainUser.has("weight_goal_date") && TextHelper.isNotBlank(mainUser.get("weight_goal_date").getAsString())) {
                            currentUser.setGoalDate(DateUtils.parseDate(mainUser.get("weight_goal_date").getAsString()));
                        }
                        currentUser.setLocale(mainUser.get("locale").getAsString());
                        String userCode = mainUser.get("user_code").getAsString();
                        SharedPreferences.Editor persistentEditor = preferences.editPersistent();
                        persistentEditor.putString((currentUser.getEmail() == null ? "" : currentUser.getEmail()) + "sp_key_user_code_value", userCode);
                        persistentEditor.apply();
                        // insertOrReplace writes the updated main row before the sub-user purge,
                        // which never touches UserType 0.
                        userDao.insertOrReplace(currentUser);
                    }
                }
                // group_names is an array of arrays. For [[a,b,c],[d]], b and c are stored and the
                // group holding only d adds nothing.
                JsonArray users = response.get("group_names").getAsJsonArray();
                List<UserProfile> userList = new ArrayList<>();
                for (int i = 0; i < users.size(); i++) {
                    JsonArray subUsers = users.get(i).getAsJsonArray();
                    // the first entry of each group is skipped
                    for (int j = 1; j < subUsers.size(); j++) {
                        UserProfile subUser = mapper.fromJson(subUsers.get(j).getAsJsonObject());
                        // A sub user with an account name becomes UserType 2, otherwise UserType
                        // 1.
                        if (TextHelper.isNotBlank(subUser.getAccountName())) {
                            subUser.setUserType(2);
                        } else {
                            subUser.setUserType(1);
                        }
                        userList.add(subUser);
                    }
                }
                // Clearing the old sub users first means users missing from the response
                // disappear. The new list is then written in a single transaction.
                deleteNonMainUsers();
                userDao.insertOrReplaceInTx(userList);
                return response;
            }
        });
    }

    // 查找主帐号用户
    public UserProfile findMainUser() {
        return userDao.queryBuilder().where(UserDao.Properties.UserType.eq(0), UserDao.Properties.AccountType.eq(0)).limit(1).unique();
    }

    public Observable addGroupUser(String groupId, int userId) {
        if (userId == 2) { // the raw response is returned without caching a user
            return remoteApi.addGroupUser(groupId, userId);
        } else {
            // For any other id the items are UserProfile instead of JsonObject, so the raw
            // Observable's element type depends on userId.
            return remoteApi.addGroupUser(groupId, userId).map(new Func1<JsonObject, UserProfile>() {
                @Override
                public UserProfile call(JsonObject pojo) {
                    UserProfile user = mapper.fromJson(pojo);
                    user.setUserType(2);
                    userDao.insertOrReplace(user);
                    return user;
                }
            });
        }
    }

    public Observable<JsonObject> fetchTokenInfo() {
        // Pass-through with no local cleanup; the remote Observable is returned unchanged.
        return remoteApi.deleteAccount();
    }

    public Observable<JsonObject> loginWithCredentials(RequestParams params) {
        return remoteApi.migrateTouristData(params).doOnNext(onLoginCallback);
    }

    public void deleteAllUsers() {
        userDao.deleteAll();
    }

    public Observable<UserProfile> registerUser(RequestParams params) {
        // The new user is stored as UserType 2. insertOrReplace overwrites a row with the same key
        // instead of failing.
        return remoteApi.secondUserSignUp(params).map(new Func1<JsonObject, UserProfile>() {
            @Override
            public UserProfile call(JsonObject pojo) {
                UserProfile user = mapper.fromJson(pojo);
                user.setUserType(2);
                userDao.insertOrReplace(user);
                return user;
            }
        });
    }

    public Observable<JsonObject> loginWithAccount(RequestParams params, boolean flag) {
        return remoteApi.signUp(params, flag).doOnNext(onLoginCallback);
    }

    public Observable<JsonObject> loginWithPassword(String username, String password) {
        // Like the neighbouring pass-throughs, nothing is cached from this response.
        return remoteApi.validateCode(username, password);
    }

    public Observable<JsonObject> fetchUserInfo(String email, String phone, String code) {
        return remoteApi.resetPassword(email, phone, code);
    }

    public Observable<JsonObject> loginByPhone(String countryCode, String phone) {
        return remoteApi.updatePassword(countryCode, phone);
    }

    private void deleteNonMainUsers() {
        // Deletes AccountType 0 rows whose UserType is not 0 directly in SQL, leaving already
        // loaded instances in the session's identity scope.
        userDao.queryBuilder().where(UserDao.Properties.UserType.notEq(0), UserDao.Properties.AccountType.eq(0)).buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
    }

    public Observable requestResetCode(String email) {
        return remoteApi.multipleDelete(email);
    }

    public Observable checkPhoneRegistered(String phone) {
        return remoteApi.sendCode(phone);
    }

    public Observable requestVerification(String code) {
        return remoteApi.setHaveRead(code);
    }

    public Observable<UserProfile> saveUserWithType(RequestParams params, final int type) {
        return remoteApi.saveUser(params, type).map(new Func1<JsonObject, UserProfile>() {
            @Override
            public UserProfile call(JsonObject pojo) {
                UserProfile user = mapper.fromJson(pojo);
                // For type -1 the value set here is replaced just below.
                user.setUserType(type);
                // Type -1 inserts a new row typed from the email: blank gives 1, otherwise 2. Any
                // other type is written as UserType and updates an existing row.
                if (type == -1) {
                    if (TextHelper.isBlank(user.getEmail())) {
                        user.setUserType(1);
                    } else {
                        user.setUserType(2);
                    }
                    userDao.insert(user);
                } else {
                    userDao.update(user);
                }
                return user;
            }
        });
    }

    public void deleteLocalUsers() {
        // Removes every AccountType 0 row whatever its UserType, the main user included.
        userDao.queryBuilder().where(UserDao.Properties.AccountType.eq(0)).buildDelete().forCurrentThread().executeDeleteWithoutDetachingEntities();
    }

    public Observable<JsonObject> deleteRemoteUser(long recordId) {
        return remoteApi.checkNewMessage(recordId);
    }

    public Observable<JsonObject> requestUserDetail(long id) {
        return remoteApi.messageList(id);
    }

    public Observable<JsonObject> deleteUserById(final long id) {
        // The local row is removed after the remote call emits, whatever the response holds; an
        // error from the call leaves it in place.
        return remoteApi.deleteSecondUser(id).doOnNext(new Action1<JsonObject>() {
            @Override
            public void call(JsonObject jsonObject) {
                userDao.deleteByKey(id);
            }
        });
    }

    public UserProfile findUserById(long id) {
        return userDao.load(id);
    }

    public Observable<UserProfile> updateBodyMetrics(final long id, final float goal, final float goalLb, final float currentGoal, final int goalUnit) {
        // In both branches the local row is updated from the arguments, never from the response.
        // goalUnit is stored locally but is not passed to resetGoal.
        if (hasLocalUser()) {
            return remoteApi.resetGoal(id, goal, goalLb, currentGoal).map(new Func1<JsonObject, UserProfile>() {
                @Override
                public UserProfile call(JsonObject pojo) {
                    UserProfile targetUser = userDao.load(id);
                    targetUser.setWeightGoal(goal);
                    targetUser.setWeightGoalLb(goalLb);
                    targetUser.setCurrentGoalWeight(currentGoal);
                    targetUser.setWeightGoalUnit(goalUnit);
                    userDao.update(targetUser);
                    return targetUser;
                }
            });
        } else {
            // without a local user the change is only stored in the database
            return Observable.create(new Observable.OnSubscribe<UserProfile>() {
                @Override
                public void call(Subscriber<? super UserProfile> subscriber) {
                    // Runs on each subscription and emits the updated user once, then completes.
                    UserProfile targetUser = userDao.load(id);
                    targetUser.setWeightGoal(goal);
                    targetUser.setWeightGoalLb(goalLb);
                    targetUser.setCurrentGoalWeight(currentGoal);
                    targetUser.setWeightGoalUnit(goalUnit);
                    userDao.update(targetUser);
                    subscriber.onNext(targetUser);
                    subscriber.onCompleted();
                }
            });
        }
    }

    public Observable<JsonObject> fetchUserInfoByCode(String groupId) {
        return remoteApi.requestUser(groupId);
    }

    public void removeUserById(long id) {
        userDao.deleteByKey(id);
    }

    public Observable<JsonObject> insertUser(RequestParams params) {
        // Overload that only calls the remote API; the UserProfile overload below writes only to
        // the database.
        return remoteApi.validateAccount(params);
    }

    public void insertUser(UserProfile user) {
        userDao.insert(user);
    }

    public void updateUser(UserProfile user) {
        userDao.update(user);
    }

    public List<UserProfile> findUsersByServerIds(List<Long> ids) {
        // Matches on ServerId, not on the primary key used by load and deleteByKey.
        return userDao.queryBuilder().where(UserDao.Properties.ServerId.in(ids)).list();
    }

    public UserProfile getUserById(long id) {
        // Same primary-key load as findUserById.
        return userDao.load(id);
    }
}
