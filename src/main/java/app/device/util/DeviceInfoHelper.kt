/*
 * Builds display lists of a user's devices and of the index types. getDevicesByUser turns each
 * entry of the map from getLatestByModel into a DeviceInfoModel, keeping the map's iteration
 * order. getDeviceTypes pairs each index type with its title string and image resource.
 */
package app.device.util

import android.content.Context
import app.chart.index.IndexData
import app.data.mapper.DeviceInfoMapper
import app.device.repository.DeviceInfoRepository
import app.measure.db.MeasuredDataRepository
import com.torravel.foreign.measure.model.DeviceInfoModel
import common.index.IndexConstant

object DeviceInfoHelper {

    private val storage by lazy { DeviceInfoRepository() }
    private val service by lazy { DeviceInfoMapper() }

    fun getDevicesByUser(loggedUserId: Long): ArrayList<DeviceInfoModel> {
        val latestScale = MeasuredDataRepository.getLatestByModel(loggedUserId)
        val deviceItems = ArrayList<DeviceInfoModel>()
        for (entry in latestScale.entries) {
            val deviceInfo: DeviceInfoModel?
            if ("MANUALINPUT" == entry.value && "0000" == entry.key)
                deviceInfo = DeviceInfoModel.createLimited(entry.value, entry.key)
            else {
                // When the lookup converts to null, a standard model built from the same pair is
                // used, so every map entry yields one item.
                deviceInfo = service.convert(storage.find(entry.value, entry.key))
                        ?: DeviceInfoModel.createStandard(entry.value, entry.key)
            }
            deviceItems.add(deviceInfo)
        }
        return deviceItems
    }

    fun getDeviceTypes(context: Context): ArrayList<IndexData> {
        val list = ArrayList<IndexData>()
        for (type in IndexConstant.indexArray) {
            // Each type is used as an index into both nameArray and imageArray, so it must be in
            // range for both.
            val title = context.resources.getString(IndexConstant.nameArray[type])
            val imageRes = IndexConstant.imageArray[type]
            list.add(IndexData(title, imageRes, type))
        }
        return list
    }
}
