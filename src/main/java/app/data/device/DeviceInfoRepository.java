/*
 * Supplies device-info models for a scale name and model pair, either from the local table through
 * DeviceInfoMapper or as a standard fallback. It also builds a fixed default model and lists all
 * stored entries. The data-access repository is created at field initialisation and the mapper in
 * the constructor, so both exist before any public method runs.
 */
package app.data.device;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.torravel.foreign.main.model.VersionData;
import com.torravel.foreign.measure.model.DeviceInfoModel;

import app.data.mapper.DeviceInfoMapper;
import app.rx.SchedulingTransformer;

import rx.functions.Func1;

import java.util.List;

public class DeviceInfoRepository extends SchedulingTransformer {

    app.device.repository.DeviceInfoRepository deviceInfoDao = new app.device.repository.DeviceInfoRepository();
    DeviceInfoMapper deviceInfoMapper;

    public DeviceInfoRepository() {
        new Func1<JsonObject, VersionData>() {
            @Override
            public VersionData call(JsonObject jsonObject) {
                JsonElement element = jsonObject.get("version");
                VersionData data = null;
                if (element.isJsonObject()) {
                    JsonObject version = element.getAsJsonObject();
                    if (!version.has("message")) {
                        return null;
                    }
                    data = new VersionData();
                    data.versionName = version.get("message").getAsString();
                    data.versionDesc = version.get("download_url").getAsString();
                    data.forceUpdate = version.get("message_flag").getAsInt() == 1;
                    data.notified = jsonObject.get("show_flag").getAsInt() == 1;
                }
                return data;
            }
        };
        deviceInfoMapper = new DeviceInfoMapper();
    }

    /**
     * A missing record is replaced by DeviceInfoModel.createStandard for the same pair, so the
     * mapper's null result never reaches the caller.
     */
    public DeviceInfoModel getDeviceInfo(String scaleName, String scaleModel) {
        DeviceInfoModel deviceInfoModel = deviceInfoMapper.convert(deviceInfoDao.find(scaleName, scaleModel));
        if( deviceInfoModel == null ){
            deviceInfoModel = DeviceInfoModel.createStandard(scaleName, scaleModel);
        }
        return deviceInfoModel;
    }

    /**
     * Built by hand rather than read from storage: nine measurement fields are set to 1 along with
     * a fixed scale name and internal model, and every other field keeps its constructor default.
     * BleCase uses it for a current device lacking name or model.
     */
    public DeviceInfoModel createDefaultDevice(){
        DeviceInfoModel deviceInfoModel = new DeviceInfoModel();
        deviceInfoModel.weight = 1;
        deviceInfoModel.bmi = 1;
        deviceInfoModel.bodyfat = 1;
        deviceInfoModel.visfat = 1;
        deviceInfoModel.water = 1;
        deviceInfoModel.muscle = 1;
        deviceInfoModel.bone = 1;
        deviceInfoModel.bmr = 1;
        deviceInfoModel.bodyage = 1;
        deviceInfoModel.scaleName = "QN-Scale";
        deviceInfoModel.internalModel = "0000";
        return deviceInfoModel;
    }

    /**
     * Converts all stored entries through the mapper's inherited convertAll.
     */
    public List<DeviceInfoModel> listDeviceInfos() {
        return deviceInfoMapper.convertAll(deviceInfoDao.getAll());
    }
}
