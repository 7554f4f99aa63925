/*
 * Declares the server's user, message and notification endpoints as URL constants built from
 * CommonParams.baseUrl, plus one method per request that returns an rx Observable of the raw
 * JsonObject reply. UserApiImpl builds each request from these constants: method arguments become
 * RequestParams fields, and the reply is emitted without parsing. Callers read the JSON
 * themselves; UserProfileParser, for example, turns a user object into a UserProfile.
 */
package app.user.api;

import app.api.client.CommonParams;
import app.api.client.RequestParams;

import com.google.gson.JsonObject;

import rx.Observable;

public interface UserApi {
    /**
     * Interface fields are implicitly public static final. Each URL is therefore fixed when the
     * interface is initialized, and a later change to CommonParams.baseUrl does not reach these
     * strings.
     */
    String signInUrl = CommonParams.baseUrl + "users/sign_in.json";
    String sessionSignInUrl = CommonParams.baseUrl + "users/session_sign_in.json";
    String thirdSignInUrl = CommonParams.baseUrl + "users/third_sign_in.json";
    String usersUrl = CommonParams.baseUrl + "users.json";
    String deleteSecondUserUrl = CommonParams.baseUrl + "users/delete_second_user.json";
    String resetGoalUrl = CommonParams.baseUrl + "users/reset_goal.json";
    /**
     * The three values are posted as code, state and redirect_uri, and UserApiImpl turns a null
     * reply into onError.
     */
    Observable<JsonObject> thirdSignIn(final String code, final String state, final String redirectUri);

    String signUpUrl = CommonParams.baseUrl + "users/sign_up.json";
    String signUpForThirdUrl = CommonParams.baseUrl + "users/sign_up_for_third.json";
    String sendCodeUrl = CommonParams.baseUrl + "users/send_code.json";
    String validateCodeUrl = CommonParams.baseUrl + "users/validate_code.json";
    String resetPasswordUrl = CommonParams.baseUrl + "users/reset_password.json";
    String createUserUrl = CommonParams.baseUrl + "users/create_user.json";
    String updateUserUrl = CommonParams.baseUrl + "users/update_user.json";
    String updatePasswordUrl = CommonParams.baseUrl + "users/update_password.json";
    String secondUserSignUpUrl = CommonParams.baseUrl + "users/second_user_sign_up.json";
    String checkNewMessageUrl = CommonParams.baseUrl + "messages/check_new_message.json";
    String requestUserUrl = CommonParams.baseUrl + "users/request_user.json";
    String messageListUrl = CommonParams.baseUrl + "messages/list.json";
    String messageDetailUrl = CommonParams.baseUrl + "messages/detail.json";
    String addGroupUserUrl = CommonParams.baseUrl + "users/add_group_user.json";
    String setHaveReadUrl = CommonParams.baseUrl + "messages/set_have_read.json";
    String multipleDeleteUrl = CommonParams.baseUrl + "messages/multiple_delete.json";
    String validateAccountUrl = CommonParams.baseUrl + "users/validate_account.json";
    String agreeOrNotUrl = CommonParams.baseUrl + "users/agree_or_not.json";
    String deleteAccountUrl = CommonParams.baseUrl + "users/delete_account.json";
    String checkBetaUserUrl = CommonParams.baseUrl + "notifications/check_beta_user.json";
    String toggleEventUrl = CommonParams.baseUrl + "notifications/toggle_event.json";
    String listFlagUrl = CommonParams.baseUrl + "notifications/list_flag.json";


    String migrateTouristDataUrl = CommonParams.baseUrl + "tourists/migrate_tourist_data";

    /**
     * areaCode is sent as area_code, together with the device_info_version preference value under
     * the key version.
     */
    Observable<JsonObject> signIn(final String email, final String password, final String areaCode);

    Observable<JsonObject> sessionSignIn(final String sessionKey);

    Observable<JsonObject> getUsers();

    /**
     * isThird only chooses the endpoint: true posts to signUpForThirdUrl and false to signUpUrl.
     * The implementation also writes device_version into the params object passed in.
     */
    Observable<JsonObject> signUp(final RequestParams requestParams, final boolean isThird);

    Observable<JsonObject> sendCode(final String email);

    Observable<JsonObject> validateCode(final String email, final String code);

    Observable<JsonObject> resetPassword(final String email, final String password, final String code);

    /**
     * The implementation chooses create or update from userId alone; see UserApiImpl.saveUser.
     */
    Observable<JsonObject> saveUser(final RequestParams requestParams, final int userId);

    Observable<JsonObject> updatePassword(final String oldPassword, final String password);

    Observable<JsonObject> requestUser(final String login);

    Observable<JsonObject> secondUserSignUp(final RequestParams requestParams);

    Observable<JsonObject> deleteSecondUser(final long id);

    /**
     * A lastId of 0 sends no last_id at all, and messageList follows the same rule.
     */
    Observable<JsonObject> checkNewMessage(final long lastId);

    Observable<JsonObject> messageList(final long lastId);

    Observable<JsonObject> messageDetail(final String messageId);

    Observable<JsonObject> addGroupUser(final String groupCode, final int type);

    Observable<JsonObject> setHaveRead(final String ids);

    Observable<JsonObject> multipleDelete(final String ids);

    Observable<JsonObject> validateAccount(final RequestParams params);

    Observable<JsonObject> agreeOrNot(final String logId);

    Observable<JsonObject> deleteAccount();

    Observable<JsonObject> listFlag();

    Observable<JsonObject> checkBetaUser();

    Observable<JsonObject> toggleEvent(final String event);

    /**
     * bsWeightGoal is sent as weight_goal_lb, and the implementation always sends weight_goal_unit
     * 1 whatever the caller passes.
     */
    Observable<JsonObject> resetGoal(final long id, final float weightGoal,
                              final float bsWeightGoal, final float currentGoalWeight);

    Observable<JsonObject> migrateTouristData(RequestParams params);
}
