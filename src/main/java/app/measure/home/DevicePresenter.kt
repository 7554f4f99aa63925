/*
 * Keeps the chosen device in step with the stored device list, the persistent "current_device"
 * preference and the view. onAttach loads both from BleCase and shows them. setCurrentDevice and
 * updateSelectedDevice change currentDevice, save its mac and show it. selectDevice runs the local
 * update before uploading the model, and tells the view when the upload completes.
 */
package app.measure.home

import app.base.ProgressSubscriber
import app.prefs.PrefsManager
import app.data.device.BleCase
import com.google.gson.JsonObject
import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.model.TorraVelDeviceModel

class DevicePresenter(view: DeviceView) : BasePresenter<DeviceView>(view) {
    private var currentDevice: TorraVelDeviceModel? = null
    private val deviceRepository = BleCase()
    private val prefsHelper = PrefsManager.instanceOrNull()


    fun selectDevice(index: Int, model: TorraVelDeviceModel) {
        //更新选中设备
        updateSelectedDevice(index, model)

        //更新服务端设备列表
        deviceRepository.uploadDevice(model)
                .subscribe(object : ProgressSubscriber<JsonObject>(view) {
                    override fun onCompleted() {
                        super.onCompleted()
                        view.onSyncSuccess()
                    }
                })
    }

    /**
     * 选择设备
     */
    fun updateSelectedDevice(position: Int, model: TorraVelDeviceModel) {
        val deviceList = deviceRepository.getAllDevices()
        // Only acts when the given model has the same mac as the current device. Otherwise nothing
        // is changed, saved or shown.
        if (model.mac != currentDevice!!.mac) {
            return
        }
        var index = position
        // The position is shifted down by one and clamped at zero. Position 3 picks deviceList[2],
        // and 0 or -2 pick deviceList[0]. An index past the end of the list clears the current
        // device.
        if (index > 0) {
            --index
        } else if (index < 0) {
            index = 0
        }
        if (index < deviceList.size) {
            currentDevice = deviceList[index]
        } else {
            currentDevice = null
        }
        view.showCurrentDevice(currentDevice)

        // Saves null when no device remains.
        val mac = if (currentDevice == null) null else currentDevice!!.mac
        prefsHelper.editPersistent().putString("current_device", mac).apply()
    }

    override fun onAttach() {
        val deviceList = deviceRepository.getAllDevices()
        currentDevice = deviceRepository.getCurrentDevice()
        view.showCurrentDevice(currentDevice)
        view.showDeviceList(deviceList)
    }

    fun setCurrentDevice(device: TorraVelDeviceModel) {
        // This is an identity check. Passing the same instance skips the save and the view update,
        // but an equal, different instance still goes through.
        if (currentDevice === device) {
            return
        }

        val mac = device.mac
        prefsHelper.editPersistent().putString("current_device", mac).apply()

        currentDevice = device
        view.showCurrentDevice(currentDevice)
    }
}
