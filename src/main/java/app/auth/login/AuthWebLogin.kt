/*
 * Runs a browser login that sends the user to an authorization page in a Custom Tab and later
 * trades the returned code for a session. The object keeps its state across calls. setAuthUrl and
 * setEmail must run before launch, because launch reads them to build the request URI. Launch also
 * issues a fresh state value, which the redirect handler checks with isIssuedState before it calls
 * loginWithCode. The login callbacks report through progressView, so bindProgressView or
 * setProgressView must have run first, or the lateinit read throws.
 */
package app.auth.login

import android.app.Activity
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import app.api.error.ApiException
import app.log.DebugLog
import app.prefs.PrefsManager
import app.toast.ToastUtil
import app.user.service.UserService
import app.user.view.TipView
import com.etekcity.health.R
import com.google.gson.JsonObject
import com.torravel.foreign.base.LoadingSubscriber
import com.torravel.foreign.base.marker.Selectable
import com.torravel.foreign.other.widget.webview.IntentUrlFallback
import com.torravel.foreign.other.widget.webview.WebUrlLauncher
import java.util.UUID

object AuthWebLogin : Selectable<TipView> {
  private var authUrl = ""
  private var email = ""
  private var state = ""
  /**
   * Rebuilt on every launch with default Custom Tab settings.
   */
  private lateinit var loginConfig: CustomTabsIntent
  private val preferences = PrefsManager.instanceOrNull()
  private lateinit var progressView: TipView

  /**
   * Appends each parameter to whatever query authUrl already has, and Uri.Builder encodes the
   * values. If setEmail was never called, emailValue is still sent, with an empty value.
   */
  private fun buildAuthUri(): Uri {
    val builder = Uri.parse(authUrl).buildUpon()
    builder.appendQueryParameter("response_type", "code")
    builder.appendQueryParameter("client_id", "YOUR_CLIENT_ID")
    builder.appendQueryParameter("state", state)
    builder.appendQueryParameter("scope", "everything")
    builder.appendQueryParameter("redirect_uri", "exampleapp://auth/callback")
    builder.appendQueryParameter("language", languageCode)
    builder.appendQueryParameter("emailValue", email)
    return builder.build()
  }

  @JvmStatic
  fun setAuthUrl(url: String) {
    authUrl = url
  }

  fun getProgressView(): TipView = progressView

  @JvmStatic
  fun launch(activity: Activity) {
    loginConfig = CustomTabsIntent.Builder().build()
    // Each launch replaces the previous state, so only a redirect from the most recent launch
    // passes isIssuedState.
    state = UUID.randomUUID().toString()
    WebUrlLauncher.openUrl(activity, loginConfig, buildAuthUri(), IntentUrlFallback())
  }

  /**
   * Maps the stored language preference to an upper-case code. An unset preference or any value
   * not listed falls back to "EN", so "de" gives "DE" and "pt" gives "EN".
   */
  private val languageCode: String
    get() {
      val pref = preferences.getString("sp_key_language", null, true)
      if (pref == "en") {
        return "EN"
      }
      if (pref == "es") {
        return "ES"
      }
      if (pref == "fa") {
        return "FR"
      }
      if (pref == "it") {
        return "IT"
      }
      return if (pref == "de") "DE" else "EN"
    }

  override fun setProgressView(subscriber: TipView) {
    progressView = subscriber
  }

  /** True for the state that the last launch sent, which the redirect must carry back. */
  @JvmStatic
  fun isIssuedState(value: String?): Boolean = state.isNotEmpty() && value == state

  @JvmStatic
  fun loginWithCode(code: String) {
    // Sends the same redirect URI that buildAuthUri put in the authorization request.
    UserService().loginWithAuthCode(code, "login", "exampleapp://auth/callback")
      .subscribe(
        object : LoadingSubscriber<JsonObject>() {
          override fun onNext(jsonObject: JsonObject) {
           DebugLog.logDebug("dev","登录成功")
            getProgressView().showRetry()
          }

          override fun onError(th: Throwable) {
            // The superclass handler runs first, then the dialog closes. An ApiException shows its
            // own message, and any other failure shows the generic network_bad text.
            super.onError(th)
            getProgressView().dismissDialog()
            if (th is ApiException) {
              ToastUtil.showToast(getProgressView().context, th.message)
            } else {
              ToastUtil.showToast(
                getProgressView().context,
                getProgressView().context.resources.getString(R.string.network_bad)
              )
            }
          }
        })
  }

  @JvmStatic
  fun bindProgressView(tipView: TipView) {
    // Same effect as setProgressView, and whichever of the two runs last supplies the view the
    // callbacks use.
    this.progressView = tipView
  }

  @JvmStatic
  fun setEmail(email: String) {
    this.email = email
  }
}
