/*
 * Converts a stored device-info entity into the device-info model field by field, with convertAll
 * inherited from ListConverter for lists. BleCase and DeviceInfoRepository treat a null result as
 * the signal to build a fallback model.
 */
package app.data.mapper;

import com.torravel.foreign.base.convert.ListConverter;
import com.torravel.foreign.measure.model.DeviceInfoModel;

import app.device.DeviceInfo;

public class DeviceInfoMapper extends ListConverter<DeviceInfoModel, DeviceInfo> {

    @Override
    public DeviceInfoModel convert(DeviceInfo deviceInfo) {
        if (deviceInfo == null)
            return null;

        DeviceInfoModel model = new DeviceInfoModel();
        model.scaleName = deviceInfo.getScaleName();
        model.internalModel = deviceInfo.getInternalModel();
        model.logo = deviceInfo.getLogo();
        // Several names differ between the two types: company comes from companyName, icon from
        // logoIco, ffm from fatFreeWeight and skeletalMuscle from sinew.
        model.company = deviceInfo.getCompanyName();
        model.icon = deviceInfo.getLogoIco();
        model.extra1 = deviceInfo.getExtra1();
        model.extra2 = deviceInfo.getExtra2();
        model.extra3 = deviceInfo.getExtra3();
        model.extra4 = deviceInfo.getExtra4();
        model.showName = deviceInfo.getShowName();
        model.decoderType = deviceInfo.getDecoderType();
        model.method = deviceInfo.getMethod();
        model.bodyshape = deviceInfo.getBodyShape();
        model.ffm = deviceInfo.getFatFreeWeight();
        model.weight = deviceInfo.getWeight();
        model.bmi = deviceInfo.getBmi();
        model.bodyfat = deviceInfo.getBodyFat();
        model.subfat = deviceInfo.getSubFat();
        model.visfat = deviceInfo.getVisFat();
        model.water = deviceInfo.getWater();
        model.muscle = deviceInfo.getMuscle();
        model.bone = deviceInfo.getBone();
        model.skeletalMuscle = deviceInfo.getSinew();
        model.protein = deviceInfo.getProtein();
        model.bmr = deviceInfo.getBmr();
        model.bodyage = deviceInfo.getBodyAge();
        // extra5 is copied only when present, so a null source leaves the value a new model starts
        // with.
        if (deviceInfo.getExtra5() != null) {
            model.extra5 = deviceInfo.getExtra5();
        }

        return model;
    }
}
