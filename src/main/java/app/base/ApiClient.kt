package app.base

import com.google.gson.Gson
import g.n

/**
 * API 客户端
 */
abstract class ApiClient<S> {

    private val serviceLazy: S by lazy { createService().invoke() }

    abstract fun createService(): () -> S

    fun getRetrofit(): n = retrofitLazy

    fun getService(): S = serviceLazy

    private val retrofitLazy: n by lazy(
        RetrofitProvider
    )

    private object RetrofitProvider : () -> n {
        override fun invoke(): n {
            return n.b_2()
                .a(BaseApiService.okHttpClient)
                .a("http://sit.api.example")
                .a(g.r.a.a_2.a(Gson()))
                .a(g.q.a.i.a())
                .a()
        }
    }
}
