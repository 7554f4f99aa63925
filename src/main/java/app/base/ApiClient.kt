/*
 * Lazily builds one Retrofit instance and one service per client subclass. The subclass's
 * createService factory runs once, on first getService, and usually calls getRetrofit inside it.
 * Retrofit uses the shared BaseApiService.okHttpClient as its client.
 */
package app.base

import com.google.gson.Gson
import okhttp3.OkHttpClient
import app.api.client.CommonParams
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * API 客户端
 */
abstract class ApiClient<S> {

    private val serviceLazy: S by lazy { createService().invoke() }

    abstract fun createService(): () -> S

    fun getRetrofit(): Retrofit = retrofitLazy

    fun getService(): S = serviceLazy

    /**
     * The Kotlin lazy delegate builds Retrofit on first access and reads okHttpClient at that
     * moment. Any later reassignment of okHttpClient is not seen by this instance.
     */
    private val retrofitLazy: Retrofit by lazy(
        RetrofitProvider
    )

    private object RetrofitProvider : () -> Retrofit {
        override fun invoke(): Retrofit {
            return Retrofit.Builder()
                .client(BaseApiService.okHttpClient)
                .baseUrl(CommonParams.baseUrl)
                .addConverterFactory(GsonConverterFactory.create(Gson()))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
        }
    }
}
