/*
 * Gives API services a lazily built Retrofit service and an Rx extension that checks status codes.
 * prepareForStatus runs the call on the io thread, delivers results on the main thread, and turns
 * any status other than 20000 or 40302 into an ApiException. That exception arrives in the
 * subscriber's onError. The okHttpClient in the companion is shared by every service and by
 * ApiClient.
 */
package app.base

import app.api.client.CommonParams
import app.api.error.ApiException
import com.google.gson.Gson
import app.api.client.FitbitClient
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import rx.Observable
import rx.functions.Action1
import rx.functions.Func1

/**
 * API 客户端
 */
abstract class BaseApiService<S> {

    private val serviceLazy: S by lazy { createService().invoke() }

    abstract fun createService(): () -> S

    fun getRetrofit(): Retrofit = retrofitLazy

    fun getService(): S = serviceLazy

    /**
     * 统一状态处理
     */
    fun Observable<ApiResult>.prepareForStatus(): Observable<Int> {
        return prepareThread()
            .doOnNext(StatusErrorCheck)
            .map(StatusCodeMapper)
    }

    private object StatusErrorCheck : Action1<ApiResult> {
        override fun call(apiResult: ApiResult) {
            // A throw inside doOnNext ends the stream with onError. For example, a code of 40100
            // with a null message becomes ApiException(40100, "").
            if (apiResult.code != 20000 && apiResult.code != 40302) {
                throw ApiException(apiResult.code, apiResult.message ?: "")
            }
        }
    }

    private object StatusCodeMapper : Func1<ApiResult, Int> {
        override fun call(apiResult: ApiResult): Int {
            return apiResult.code
        }
    }

    /**
     * Built on first getRetrofit, which uses whatever okHttpClient holds at that moment.
     */
    private val retrofitLazy: Retrofit by lazy(
        RetrofitBuilder
    )

    private object RetrofitBuilder : () -> Retrofit {
        override fun invoke(): Retrofit {
            return Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(CommonParams.baseUrl)
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
        }
    }

    companion object {
        /**
         * Can be reassigned, but only Retrofit instances built after the change pick up the new
         * client.
         */
        var okHttpClient: OkHttpClient = FitbitClient.getInstance().okHttpClient
    }

}
