package app.base

import app.api.client.CommonParams
import app.api.error.ApiException
import com.google.gson.Gson
import d.x
import g.n
import h.e_2
import h.o.b_2
import h.o.o

/**
 * API 客户端
 */
abstract class BaseApiService<S> {

    private val serviceLazy: S by lazy { createService().invoke() }

    abstract fun createService(): () -> S

    fun getRetrofit(): n = retrofitLazy

    fun getService(): S = serviceLazy

    /**
     * 统一状态处理
     */
    fun e_2<ApiResult>.prepareForStatus(): e_2<Int> {
        return prepareThread()
            .b(StatusErrorCheck)
            .d(StatusCodeMapper)
    }

    private object StatusErrorCheck : b_2<ApiResult> {
        override fun call(apiResult: ApiResult) {
            if (apiResult.code != 20000 && apiResult.code != 40302) {
                throw ApiException(apiResult.code, apiResult.message ?: "")
            }
        }
    }

    private object StatusCodeMapper : o<ApiResult, Int> {
        override fun call(apiResult: ApiResult): Int {
            return apiResult.code
        }
    }

    private val retrofitLazy: n by lazy(
        RetrofitBuilder
    )

    private object RetrofitBuilder : () -> n {
        override fun invoke(): n {
            return n.b_2()
                .a(okHttpClient)
                .a(CommonParams.baseUrl)
                .a(g.r.a.a_2.a(Gson()))
                .a(g.q.a.i.a())
                .a()
        }
    }

    companion object {
        lateinit var okHttpClient: x
    }

}
