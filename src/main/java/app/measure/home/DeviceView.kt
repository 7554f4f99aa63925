/*
 * These are the callbacks a device presenter uses to show the device list, the current device or
 * none, and upload completion.
 */
package app.measure.home

import com.torravel.foreign.base.BasePresenter
import com.torravel.foreign.measure.model.TorraVelDeviceModel

interface DeviceView : BasePresenter.BaseView {
    fun showDeviceList(list: List<TorraVelDeviceModel>)
    fun showCurrentDevice(device: TorraVelDeviceModel?)
    fun onSyncSuccess()
}
