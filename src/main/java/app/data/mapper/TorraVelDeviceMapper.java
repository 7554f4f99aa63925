/*
 * Converts a stored bound-device entity into the device model and returns null for null input.
 * deviceInfo is left unset so that BleCase can attach it afterwards.
 */
package app.data.mapper;

import com.torravel.foreign.base.convert.ListConverter;
import com.torravel.foreign.measure.model.TorraVelDeviceModel;

import app.device.BindDevice;

public class TorraVelDeviceMapper extends ListConverter<TorraVelDeviceModel, BindDevice> {
    @Override
    public TorraVelDeviceModel convert(BindDevice bindDevice) {
        if (bindDevice == null)
            return null;
        // Only these nine fields are copied; every other model field keeps its default.
        TorraVelDeviceModel model = new TorraVelDeviceModel();
        model.modelCode = bindDevice.getModelCode();
        model.scaleName = bindDevice.getScaleName();
        model.internalModel = bindDevice.getInternalModel();
        model.mac = bindDevice.getMac();
        model.demo = bindDevice.getDemo();
        model.timestamp = bindDevice.getTimestamp();
        model.version = bindDevice.getVersion();
        model.deviceType = bindDevice.getDeviceType();
        model.scaleType = bindDevice.getScaleType();
        return model;
    }
}
