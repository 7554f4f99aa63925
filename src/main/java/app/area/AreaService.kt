package app.area

import app.base.BaseApiService
import app.base.prepareThread
import g.s.b_2
import g.s.d_2
import g.s.l
import h.e_2

object AreaService : BaseApiService<AreaService.AreaApi>() {

    /**
     * retrofit is read only when this lambda is invoked, not when the object is initialised.
     */
    private val serviceFactory: () -> AreaApi = { retrofit.create(AreaApi::class.java) }

    override fun createService(): () -> AreaApi = serviceFactory

    /**
     * Every call here goes through prepareThread before it reaches the caller.
     */
    fun setAreaCode(areaCode: String): e_2<AreaResult> {
        return service.setAreaCode(areaCode).prepareThread()
    }

    interface AreaApi {

        @l("commons/set_area_code.json")
        @d_2
        fun setAreaCode(@b_2("area_code") area: String): e_2<AreaResult>

    }

}
