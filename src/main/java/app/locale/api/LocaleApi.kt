package app.locale.api

import app.api.error.ApiException
import app.base.ApiResult
import app.base.BaseApiService
import app.base.prepareThread
import app.data.repository.UserRepository
import g.s.b_2
import g.s.d_2
import g.s.m
import h.e_2

object LocaleApi : BaseApiService<LocaleApi.LocaleService>() {

    private val userManager by lazy {
        UserRepository()
    }

    override val serviceFactory: () -> LocaleService = { retrofit.a(LocaleService::class.java) }

    interface LocaleService {
        @d_2
        @m("users/reset_locale.json")
        fun resetLocale(@b_2("locale") locale: String): e_2<ApiResult>
    }

    /**
     * Without a local user no request is made. The returned stream fails immediately with an
     * ApiException.
     */
    fun resetLocale(locale: String): e_2<ApiResult> {
        if (userManager.hasLocalUser()) {
            return service
                    .resetLocale(locale)
                    .prepareThread()
        } else {
            return e_2.a { it.a(ApiException("错误请求")) }
        }
    }

}
