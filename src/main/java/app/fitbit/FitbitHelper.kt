/*
 * Connects the app to a Fitbit account through OAuth, then sends the user's profile and scale
 * readings to that account. authorize opens the sign-in page from getAuthorizeUri in a custom tab,
 * and requestTokenByCode exchanges the returned code for tokens, stores them in preferences and
 * calls getProfile. refreshUserWithValidity, revokeAuthorization and uploadWithValidity each
 * reload the stored tokens, refresh them through deleteFeedback when they expire within the hour,
 * and then call getProfile, revokeToken or uploadMeasurements. Results go back as Handler
 * messages: 1 after the profile step, -1 on an authorization or profile failure, 2 after a revoke,
 * and -2 when a revoke does not happen.
 */
package app.fitbit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Handler
import androidx.browser.customtabs.CustomTabsIntent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.api.client.RequestParams
import app.api2.FeedbackRepository
import app.datetime.DateUtils
import app.log.DebugLog
import app.prefs.PrefsManager
import com.google.gson.JsonObject
import com.torravel.foreign.base.LoadingSubscriber
import com.torravel.foreign.other.widget.webview.IntentUrlFallback
import com.torravel.foreign.other.widget.webview.WebUrlLauncher
import com.torravel.foreign.user.model.UserManager
import java.util.Date

object FitbitHelper {
    /**
     * getProfile reads this for both of its requests. It is reloaded from "FIT_BIT_USERID" at the
     * start of each validity method and replaced by the user_id of every token reply.
     */
    var fitbitUserId = ""
    /**
     * Token type from the token reply, sent with the access token by getProfile and
     * uploadMeasurements. It is reloaded from "FIT_BIT_BEAR" the same way as fitbitUserId.
     */
    var bearer = ""
    /**
     * Set by setContext or uploadWithValidity, and used only to send the DEAL_FITBIT_ACTION
     * broadcast; while it is null, that broadcast is skipped.
     */
    private var appContext: Context? = null
    /**
     * Holds the last intent built by authorize.
     */
    private var customTabIntent: CustomTabsIntent? = null

    init {
        listOf(*arrayOf("METRIC", "en_US", "en_GB"))
    }

    /**
     * Builds the sign-in address by plain string concatenation of "oauth2/authorize" onto the base
     * URL, so a value set in app.fitbit.url needs its trailing slash; the default already has one.
     * response_type=code asks for an authorization code, which requestTokenByCode later exchanges
     * for tokens.
     */
    fun getAuthorizeUri(): Uri {
        // The sign-in page follows the same setting as the Web API (app.fitbit.url).
        val builder = Uri.parse(System.getProperty("app.fitbit.url", "https://www.fitbit.com/") + "oauth2/authorize").buildUpon()
        builder.appendQueryParameter("client_id", "YOUR_FITBIT_CLIENT_ID")
        builder.appendQueryParameter("response_type", "code")
        builder.appendQueryParameter("scope", "weight profile settings")
        builder.appendQueryParameter("redirect_uri", "scaleapp://fitbit")
        return builder.build()
    }


    /**
     * Only requestTokenByCode sets these two properties. The validity methods declare their own
     * accessToken and refreshToken locals from preferences, which shadow these, so the properties
     * only mirror the latest code exchange.
     */
    var accessToken: String? = null
    var refreshToken: String? = null
    /**
     * Resolved once, when the object is first used, and shared by every method to read and write
     * the Fitbit preference keys.
     */
    val spHelper = PrefsManager.instanceOrNull()

    /**
     * Stores the context for the switch-off broadcast; uploadWithValidity later overwrites it with
     * its own argument.
     */
    fun setContext(mContext: Context) {
        appContext = mContext
    }

    /**
     * Builds a new custom tab intent on each call and passes it, with the authorize address and an
     * IntentUrlFallback, to WebUrlLauncher.
     */
    fun authorize(activity: Activity) {
        val customTabIntent = CustomTabsIntent.Builder().build()
        this.customTabIntent = customTabIntent
        WebUrlLauncher.openUrl(
            activity,
            customTabIntent,
            getAuthorizeUri(),
            IntentUrlFallback()
        )

    }


    /**
     * Reloads the stored tokens and, when all four values are non-empty, resyncs the profile
     * through getProfile with no handler, refreshing first if needed. If any value is empty, it
     * sends a local broadcast with DEAL_FITBIT_SWITCH set to false so listeners can turn the
     * Fitbit option off, then logs which values were present.
     */
    fun refreshUserWithValidity() {
        // These locals shadow the object's accessToken and refreshToken; the refresh callback
        // below writes its new values into these captured locals.
        var accessToken = spHelper.getString("fit_bit_access_token", "")
        var refreshToken = spHelper.getString("fit_bit_refresh_token", "")
        // An absolute expiry in epoch milliseconds, saved as now plus expires_in seconds times
        // 1000. A missing key reads as 0, which lies far in the past and forces the refresh
        // branch.
        var expires_in = spHelper.getLong("fit_bit_refresh_token_time", 0)
        fitbitUserId = spHelper.getString("FIT_BIT_USERID", "")
        bearer = spHelper.getString("FIT_BIT_BEAR", "")
        DebugLog.logDebug(
            "FITBIT_DEBUG",
            "refreshUserWithValidity:" + refreshToken.isNotEmpty() + ",expires_in:" + expires_in
        )
        val fitbitProvider = FeedbackRepository()
        if (accessToken.isNotEmpty() && refreshToken.isNotEmpty() && fitbitUserId.isNotEmpty() && bearer.isNotEmpty()
        ) {
            // refresh the token when it expires within the next hour
            if (System.currentTimeMillis() > expires_in - 3600 * 1000) {
                DebugLog.logDebug("FITBIT_DEBUG", "refreshUserWithValidity--needRefreshToken")
                // The refresh token goes to deleteFeedback, and the reply is read as a token reply
                // with access_token, refresh_token, expires_in, token_type and user_id. Example:
                // expires_in 28800 is saved 28,800,000 ms ahead, and the window opens 3,600,000 ms
                // before that, so from about seven hours after issue each call refreshes first.
                fitbitProvider.deleteFeedback( refreshToken).subscribe(object : LoadingSubscriber<JsonObject?>() {

                    public override fun onNext(jsonObject: JsonObject?) {
                        if (jsonObject != null) {
                            DebugLog.logDebug("he", "成功刷新授权")
                            // Gson's get returns null for an absent key, so a reply missing any of
                            // these fields throws at asString before anything is saved.
                            accessToken = jsonObject.get("access_token").asString
                            refreshToken = jsonObject.get("refresh_token").asString
                            expires_in = jsonObject.get("expires_in").asLong
                            bearer = jsonObject.get("token_type").asString
                            fitbitUserId = jsonObject.get("user_id").asString
                            // Only the two tokens and the new expiry are saved here, so the stored
                            // user id and bearer keep their old values while the object fields
                            // take the new ones.
                            spHelper.editConfig().apply {
                                putString("fit_bit_access_token", accessToken)
                                putString("fit_bit_refresh_token", refreshToken)
                                putLong(
                                    "fit_bit_refresh_token_time",
                                    System.currentTimeMillis() + expires_in * 1000
                                )
                            }.apply()

                            // Runs only after the refresh, with the new token; a null reply ends
                            // the method with no profile sync and no broadcast.
                            getProfile(fitbitProvider, accessToken, null)
                        }

                    }
                })

            } else {
                getProfile(fitbitProvider, accessToken, null)
            }
        } else {
            // LocalBroadcastManager delivers only within this process, to receivers registered for
            // DEAL_FITBIT_ACTION.
            if (appContext != null) {
                LocalBroadcastManager.getInstance(appContext!!).sendBroadcast(Intent("DEAL_FITBIT_ACTION").putExtra("DEAL_FITBIT_SWITCH", false))
            }
            DebugLog.logFitbit("refreshUserWithValidity--accessToken:" + accessToken.isNotEmpty() + ",refreshToken:" + refreshToken.isNotEmpty() + ",fitbitUserId:" + fitbitUserId + ",bearer:" + bearer)
        }
    }

    /**
     * Revokes access for the stored account. The handler gets 2 when revokeToken gets a reply, and
     * -2 when it gets none, when the refresh reply is null, or when any of the four stored values
     * is empty. A token within an hour of expiry is refreshed before it is revoked, as in
     * refreshUserWithValidity.
     */
    fun revokeAuthorization(handler: Handler?) {
        var accessToken = spHelper.getString("fit_bit_access_token", "")
        var refreshToken = spHelper.getString("fit_bit_refresh_token", "")
        var expires_in = spHelper.getLong("fit_bit_refresh_token_time", 0)
        fitbitUserId = spHelper.getString("FIT_BIT_USERID", "")
        bearer = spHelper.getString("FIT_BIT_BEAR", "")
        DebugLog.logDebug(
            "FITBIT_DEBUG",
            "revokeAuthorization--refreshToken:" + refreshToken.isNotEmpty() + ",expires_in:" + expires_in
        )
        val fitbitProvider = FeedbackRepository()
        if (accessToken.isNotEmpty() && refreshToken.isNotEmpty() && fitbitUserId.isNotEmpty() && bearer.isNotEmpty()
        ) {
            if (System.currentTimeMillis() > expires_in - 3600 * 1000) {
                DebugLog.logBle("FITBIT_DEBUG", "revokeAuthorization--needRefreshToken")
                // This subscriber overrides only onNext, so an error on the refresh request sends
                // nothing to the handler from here.
                fitbitProvider.deleteFeedback(refreshToken).subscribe(object : LoadingSubscriber<JsonObject?>() {

                    public override fun onNext(jsonObject: JsonObject?) {
                        if (jsonObject != null) {
                            DebugLog.logDebug("FITBIT_DEBUG", "成功刷新授权")
                            accessToken = jsonObject.get("access_token").asString
                            refreshToken = jsonObject.get("refresh_token").asString
                            expires_in = jsonObject.get("expires_in").asLong
                            bearer = jsonObject.get("token_type").asString
                            fitbitUserId = jsonObject.get("user_id").asString
                            spHelper.editConfig().apply {
                                putString("fit_bit_access_token", accessToken)
                                putString("fit_bit_refresh_token", refreshToken)
                                putLong(
                                    "fit_bit_refresh_token_time",
                                    System.currentTimeMillis() + expires_in * 1000
                                )
                            }.apply()
                            // The fresh access token is the one revoked; nothing in this method
                            // clears the keys saved just before.
                            revokeToken(accessToken, handler)
                        } else {
                            handler?.sendEmptyMessage(-2)
                        }
                        // Logged after both branches of the null check, success included.
                        DebugLog.logBle("FITBIT_DEBUG", "revokeAuthorization--needRefreshToken失败")

                    }
                })

            } else {
                revokeToken(accessToken, handler)
            }
        } else {
            // -2 here means the stored credentials were incomplete; it is the same code as a
            // failed revoke.
            handler?.sendEmptyMessage(-2)
        }
    }


    /**
     * Sends one weight reading to the account, plus a body fat reading when it is in range. Unlike
     * the other validity methods, it does not require a stored user id, only the access token,
     * refresh token and bearer. It also makes the passed context the broadcast target.
     */
    fun uploadWithValidity(
        weightName: String,
        weight: Float,
        fatName: String,
        BodyFatPercentage: Float,
        context: Context,
        timestamp: Long
    ) {
        this.appContext = context
        var accessToken = spHelper.getString("fit_bit_access_token", "")
        var refreshToken = spHelper.getString("fit_bit_refresh_token", "")
        var expires_in = spHelper.getLong("fit_bit_refresh_token_time", 0)
        this.fitbitUserId = spHelper.getString("FIT_BIT_USERID", "")
        this.bearer = spHelper.getString("FIT_BIT_BEAR", "")
        DebugLog.logDebug(
            "FITBIT_DEBUG",
            "fitbitUploadWithValidity--refreshToken:" + refreshToken.isNotEmpty() + ",expires_in:" + expires_in + ",fitbitUserId:" + fitbitUserId + ",bearer:" + bearer
        )
        val fitbitProvider = FeedbackRepository()
        if (accessToken.isNotEmpty() && refreshToken.isNotEmpty() && bearer.isNotEmpty()
        ) {
            if (System.currentTimeMillis() > expires_in - 3600 * 1000) {
                DebugLog.logDebug("FITBIT_DEBUG", "fitbitUploadWithValidity--needRefreshToken")
                fitbitProvider.deleteFeedback( refreshToken).subscribe(object : LoadingSubscriber<JsonObject?>() {

                    override fun onNext(jsonObject: JsonObject?) {
                        if (jsonObject != null) {
                            DebugLog.logDebug("he", "成功刷新授权")
                            accessToken = jsonObject.get("access_token").asString
                            refreshToken = jsonObject.get("refresh_token").asString
                            expires_in = jsonObject.get("expires_in").asLong
                            bearer = jsonObject.get("token_type").asString
                            fitbitUserId = jsonObject.get("user_id").asString
                            // This refresh saves all five keys, user id and bearer included,
                            // unlike the refresh in refreshUserWithValidity.
                            spHelper.editConfig().apply {
                                putString("fit_bit_access_token", accessToken)
                                putString("fit_bit_refresh_token", refreshToken)
                                putLong(
                                    "fit_bit_refresh_token_time",
                                    System.currentTimeMillis() + expires_in * 1000
                                )
                                putString("FIT_BIT_USERID", fitbitUserId)
                                putString("FIT_BIT_BEAR", bearer)
                            }.apply()
                            // The upload waits for the refresh reply; if that reply is null, the
                            // reading is not uploaded and nothing is reported, since this path has
                            // no handler.
                            uploadMeasurements(
                                fitbitProvider,
                                accessToken,
                                weightName,
                                weight,
                                fatName,
                                BodyFatPercentage,
                                timestamp
                            )
                        }

                    }
                })

            } else {
                // The token is still outside the one-hour window, so the reading is uploaded at
                // once with the stored token.
                uploadMeasurements(
                    fitbitProvider,
                    accessToken,
                    weightName,
                    weight,
                    fatName,
                    BodyFatPercentage,
                    timestamp
                )
            }
        } else {
            if (appContext != null) {
                LocalBroadcastManager.getInstance(appContext!!).sendBroadcast(Intent("DEAL_FITBIT_ACTION").putExtra("DEAL_FITBIT_SWITCH", false))
            }
            DebugLog.logFitbit("fitbitUploadWithValidity--accessToken:" + accessToken.isNotEmpty() + ",refreshToken:" + refreshToken.isNotEmpty() + ",fitbitUserId:" + fitbitUserId + ",bearer:" + bearer)
        }
    }

    /**
     * Exchanges the authorization code; handler gets -1 on a null response or an error, otherwise
     * getProfile decides the final message.
     */
    fun requestTokenByCode(code: String, handler: Handler?) {
        // The code is sent once through getFeedbackList. The reply's fields are assigned to the
        // object properties, not locals, so accessToken and refreshToken keep them after this
        // call.
        val fitbitProvider = FeedbackRepository()
        fitbitProvider.getFeedbackList(code)
            .subscribe(object : LoadingSubscriber<JsonObject?>() {
                public override fun onNext(jsonObject: JsonObject?) {
                    DebugLog.logDebug("he", jsonObject != null)
                    if (jsonObject == null) {
                        DebugLog.logFitbit("FITBIT_DEBUG", "授权失败-----fitbitGetHeader为null")
                        handler?.sendEmptyMessage(-1)
                        return
                    }
                    accessToken = jsonObject.get("access_token").asString
                    refreshToken = jsonObject.get("refresh_token").asString
                    fitbitUserId = jsonObject.get("user_id").asString
                    bearer = jsonObject.get("token_type").asString
                    val expires_in = jsonObject.get("expires_in").asLong
                    DebugLog.logDebug(
                        "FITBIT_DEBUG",
                        "fitbitGetHeader--expires_in:$expires_in"
                    )
                    // All five keys are written together. Example: expires_in 3600 saves an expiry
                    // 3,600,000 ms ahead, which already lies inside the one-hour refresh window,
                    // so the next validity call refreshes at once.
                    spHelper.editConfig().apply {
                        putString("fit_bit_access_token", accessToken)
                        putString("fit_bit_refresh_token", refreshToken)
                        putString("FIT_BIT_USERID", fitbitUserId)
                        putString("FIT_BIT_BEAR", bearer)
                        putLong("fit_bit_refresh_token_time", System.currentTimeMillis() + expires_in * 1000)
                    }.apply()
                    getProfile(
                        fitbitProvider,
                        accessToken!!,
                        handler
                    )
                }

                public override fun onError(e: Throwable?) {
                    super.onError(e)
                    handler?.sendEmptyMessage(-1)
                }
            })
    }


    /**
     * Sends the token to getFeedbackDetail and reports 2 for any non-null reply and -2 for a null
     * one. Without an onError override, a failed request sends no message from here.
     */
    private fun revokeToken(token: String, handler: Handler?) {
        val fitbitProvider = FeedbackRepository()
        fitbitProvider.getFeedbackDetail(token)
            .subscribe(object : LoadingSubscriber<JsonObject?>() {
                public override fun onNext(jsonObject: JsonObject?) {
                    if (jsonObject != null) {
                        handler?.sendEmptyMessage(2)
                    } else {
                        handler?.sendEmptyMessage(-2)
                    }
                }
            })
    }

    /**
     * Fetches the profile through uploadFeedbackImage with empty params. It then sends the local
     * user's gender, birthday and height back through uploadFeedbackFile, using the profile's own
     * weight and height units. The handler gets 1 when that request returns a body or when no
     * local user exists, and -1 on any null reply or error.
     */
    private fun getProfile(
        fitbitProvider: FeedbackRepository,
        accessToken: String,
        handler: Handler?
    ) {
        fitbitProvider.uploadFeedbackImage(RequestParams(), accessToken, fitbitUserId, bearer)
            .subscribe(object : LoadingSubscriber<JsonObject?>() {
                public override fun onNext(jsonObject: JsonObject?) {
                    if (jsonObject != null) {
                        // Both units come from the "user" object of the reply, so the height sent
                        // below is labelled with the account's height unit as it stands, without
                        // conversion.
                        val weightUnit = jsonObject.getAsJsonObject("user")["weightUnit"].asString
                        val heightUnit = jsonObject.getAsJsonObject("user")["heightUnit"].asString
                        DebugLog.logDebug("FITBIT_DEBUG", "获取用户信息成功")
                        // The master user is used when present; the current user is only the
                        // fallback.
                        var currentUser = UserManager.getMasterUser()
                        if (currentUser == null) {
                            currentUser = UserManager.getCurrentUser()
                        }
                        if (currentUser != null) {
                            val params = RequestParams()
                            // Any gender value other than 1, including an unset one, is sent as
                            // FEMALE.
                            params.put("gender", if (currentUser.gender == 1) "MALE" else "FEMALE")
                            params.put("birthday", DateUtils.formatDate(currentUser.birthday))
                            params.put("height", currentUser.height)
                            params.put("heightUnit", heightUnit)
                            params.put("weightUnit", weightUnit)
                            fitbitProvider.uploadFeedbackFile(params, accessToken, fitbitUserId, bearer)
                                .subscribe(object :
                                    LoadingSubscriber<JsonObject?>() {
                                    public override fun onNext(jsonObject: JsonObject?) {
                                        if (jsonObject != null) {
                                            DebugLog.logDebug("FITBIT_DEBUG", "同步用户信息成功")

                                            handler?.sendEmptyMessage(1)

                                        } else {
                                            DebugLog.logFitbit("FITBIT_DEBUG", "授权失败-----updateProfile为null")
                                            handler?.sendEmptyMessage(-1)
                                        }
                                    }

                                    public override fun onError(e: Throwable?) {
                                        super.onError(e)
                                        handler?.sendEmptyMessage(-1)
                                    }
                                })
                        } else {
                            DebugLog.logFitbit("FITBIT_DEBUG", "user同步用户信息失败")
                            // With no local user, the profile update is skipped but the handler
                            // still gets 1, so authorization counts as done.
                            handler?.sendEmptyMessage(1)
                        }
                    } else {
                        DebugLog.logFitbit("FITBIT_DEBUG", "授权失败-----getProfile为null")
                        handler?.sendEmptyMessage(-1)
                    }
                }

                // Errors are logged and reported to the handler as a failure (-1).
                public override fun onError(e: Throwable?) {
                    super.onError(e)
                    DebugLog.logFitbit("FITBIT_DEBUG", "授权失败-----" + e?.localizedMessage)
                    handler?.sendEmptyMessage(-1)
                }
            }
            )
    }

    /**
     * Sends weight and body fat as two separate requests that share the same date and time
     * strings. Results are only logged, so callers never learn whether either upload worked.
     */
    private fun uploadMeasurements(
        fitbitProvider: FeedbackRepository,
        accessToken: String?,
        weightName: String,
        weight: Float,
        bodyFatName: String,
        BodyFatPercentage: Float,
        timestamp: Long
    ) {

        val params = RequestParams()
        val date = Date(timestamp)
        val dateStr = DateUtils.formatDate(date)
        // Both strings come from the same Date, with the time cut to whole seconds before
        // formatting.
        val timeStr = DateUtils.formatTime(DateUtils.truncateToSecond(date))
        params.put("date", dateStr)
        params.put("time", timeStr)
        // weightName is both the parameter key and the second argument to
        // uploadFeedbackFileWithExtra, and "-" goes in the position where getProfile passes
        // fitbitUserId.
        params.put(weightName, weight)
        fitbitProvider.uploadFeedbackFileWithExtra(
            params, weightName, accessToken, "-", bearer
        ).subscribe(object : LoadingSubscriber<JsonObject?>() {
            public override fun onNext(jsonObject: JsonObject?) {
                if (jsonObject != null) {
                    DebugLog.logFitbit("FITBIT_DEBUG", "$weightName=$weight" + "成功上传数据到fitbit")
                }
            }

            public override fun onError(e: Throwable?) {
                super.onError(e)
                DebugLog.logFitbit("FITBIT_DEBUG", "上传体重数据失败-----" + e?.localizedMessage)
            }
        })

        // The range is inclusive: 5.0 and 75.0 are sent, while 4.9 or 0.0 are skipped, so a caller
        // can pass 0 to upload weight alone.
        if (BodyFatPercentage >= 5.0f && BodyFatPercentage <= 75.0f) {
            val params1 = RequestParams()
            params1.put("date", dateStr)
            params1.put("time", timeStr)
            params1.put(bodyFatName, BodyFatPercentage)
            // This request is started independently of the weight reply, and a failure of either
            // one does not stop the other.
            fitbitProvider.uploadFeedbackFileWithExtra(
                params1, bodyFatName, accessToken, "-", bearer
            ).subscribe(object : LoadingSubscriber<JsonObject?>() {
                public override fun onNext(jsonObject: JsonObject?) {
                    if (jsonObject != null) {
                        DebugLog.logFitbit(
                            "FITBIT_DEBUG",
                            "$bodyFatName=$BodyFatPercentage" + "成功上传数据到fitbit"
                        )
                    }
                }

                public override fun onError(e: Throwable?) {
                    super.onError(e)
                    DebugLog.logFitbit("FITBIT_DEBUG", "上传体脂数据失败-----" + e?.localizedMessage)
                }
            })
        }
    }

}
