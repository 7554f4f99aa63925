/*
 * Sends an area code to the server as a form-encoded POST and returns the parsed AreaResult as an
 * Observable. The Retrofit proxy comes from a factory lambda that the base service receives
 * through createService, and each call passes through prepareThread.
 */
package app.area

import app.base.BaseApiService
import app.base.prepareThread
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import rx.Observable

object AreaService : BaseApiService<AreaService.AreaApi>() {

    private val serviceFactory: () -> AreaApi = { getRetrofit().create(AreaApi::class.java) }

    override fun createService(): () -> AreaApi = serviceFactory

    fun setAreaCode(areaCode: String): Observable<AreaResult> {
        return getService().setAreaCode(areaCode).prepareThread()
    }

    interface AreaApi {

        @POST("commons/set_area_code.json")
        @FormUrlEncoded
        fun setAreaCode(@Field("area_code") area: String): Observable<AreaResult>

    }

}
