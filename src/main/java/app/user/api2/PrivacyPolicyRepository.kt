/*
 * Fetches the privacy policy for a locale through Retrofit. createService hands ApiClient a
 * factory lambda that builds PrivacyPolicyApi from getRetrofit(). fetchPrivacyPolicy issues GET
 * user/home/privacy_policy with the locale query parameter and returns the Observable after
 * prepareThread.
 */
package app.user.api2

import app.base.ApiClient
import app.base.ApiResult
import app.base.prepareThread
import rx.Observable
import retrofit2.http.GET
import retrofit2.http.Query

object PrivacyPolicyRepository: ApiClient<PrivacyPolicyRepository.PrivacyPolicyApi>() {

    private val apiHolder: () -> PrivacyPolicyApi = {
        val retr = getRetrofit()
        retr.create(PrivacyPolicyApi::class.java)
    }

    override fun createService(): () -> PrivacyPolicyApi {
        return apiHolder
    }

    fun fetchPrivacyPolicy(locale: String):  Observable<ApiResult> {
        return getService().requestPrivacyPolicy(locale).prepareThread()
    }


    interface PrivacyPolicyApi {

        @GET("user/home/privacy_policy")
        fun requestPrivacyPolicy(@Query("locale") locale: String):  Observable<ApiResult>

    }


}
