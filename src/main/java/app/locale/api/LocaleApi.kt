/*
 * Sends the user's locale to the server with a form-encoded PUT through a Retrofit service built
 * by the base class. The request is made only when a local user exists; otherwise the returned
 * Observable fails with an ApiException.
 */
package app.locale.api

import app.api.error.ApiException
import app.base.ApiResult
import app.base.BaseApiService
import app.base.prepareThread
import app.data.repository.UserRepository
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.PUT
import rx.Observable

object LocaleApi : BaseApiService<LocaleApi.LocaleService>() {

    private val userManager by lazy {
        UserRepository()
    }

    override fun createService(): () -> LocaleService = { getRetrofit().create(LocaleService::class.java) }

    interface LocaleService {
        @FormUrlEncoded
        @PUT("users/reset_locale.json")
        fun resetLocale(@Field("locale") locale: String): Observable<ApiResult>
    }

    fun resetLocale(locale: String): Observable<ApiResult> {
        if (userManager.hasLocalUser()) {
            return getService()
                    .resetLocale(locale)
                    .prepareThread()
        } else {
            // The error is delivered when subscribed rather than thrown here, so callers handle
            // both cases in one place.
            return Observable.create { it.onError(ApiException("错误请求")) }
        }
    }

}
