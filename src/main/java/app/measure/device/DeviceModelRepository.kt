/*
 * Fetches a device model from the server, and the query sent depends on whether the device is
 * already stored in the local database. The service and Retrofit are built lazily through
 * BaseApiService, with serviceFactory as the createService result. The database lookup runs on the
 * calling thread, and only the network request goes through prepareThread.
 */
package app.measure.device

import app.base.BaseApiService
import app.base.prepareThread
import app.db.DbManager
import app.device.BindDevice
import com.google.gson.JsonObject
import com.torravel.foreign.domain.measure.dao.TorraVelDeviceDao
import retrofit2.http.GET
import retrofit2.http.Query
import rx.Observable

object DeviceModelRepository : BaseApiService<DeviceModelRepository.DeviceApi>() {

    private val serviceFactory: () -> DeviceApi = { getRetrofit().create(DeviceApi::class.java) }

    val deviceDao: TorraVelDeviceDao by lazy {
        DbManager.daoSession.torraVelDeviceDao
    }

    /**
     * 获取设备Model
     */
    fun fetchDeviceModel(mac: String): Observable<JsonObject> {
        // Looks up the stored device by MAC address, and a null result means the device is not
        // bound locally.
        val bindDevice: BindDevice? = deviceDao.queryBuilder()
            .where(TorraVelDeviceDao.Properties.Mac.eq(mac))
            .build()
            .unique()
        // Holds the current time in whole seconds. For example, 1700000000123 ms becomes
        // "1700000000".
        val startTime = (System.currentTimeMillis() / 1000).toString()
        return if (bindDevice != null) {
            // Retrofit leaves out query parameters that are null, so a bound device sends only the
            // mac. An unbound device also sends link_status=1 and start_time.
            getService().getDeviceModel(mac, null, null).prepareThread()
        } else {
            getService().getDeviceModel(mac, "1", startTime).prepareThread()
        }
    }

    override fun createService(): () -> DeviceApi {
        return serviceFactory
    }

    /**
     * 设备接口
     */
    interface DeviceApi {

        @GET("devices/get_model.json")
        fun getDeviceModel(
            @Query("mac") mac: String,
            @Query("link_status") linkStatus: String?,
            @Query("start_time") startTime: String?
        ): Observable<JsonObject>
    }
}
