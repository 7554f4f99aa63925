/*
 * Copies user profiles, bound devices and measurement records into transfer model objects. Each
 * function builds a new model and sets its fields one at a time. Nullable fields written with ?:
 * become 0, 0f or an empty string rather than null. The measurement's height unit is not taken
 * from the record but from the stored preference through heightUnit.
 */
package app.transfer.mapper

import app.data.model.UserProfile
import app.datetime.DateUtils
import app.device.BindDevice
import app.device.MeasureRecord
import app.prefs.PrefsManager
import com.torravel.foreign.system.model.TransferDataBindDeviceModel
import com.torravel.foreign.system.model.TransferDataMeasureModel
import com.torravel.foreign.system.model.TransferDataUserModel

object TransferDataMapper {

    fun toUserModel(user: UserProfile): TransferDataUserModel {
        val userModel = TransferDataUserModel()
        userModel.setUserId(user.userId.toString())
        userModel.setEmail(user.email ?: "")
        userModel.setAccountName(user.accountName ?: "")
        userModel.setNickName(user.nickName ?: "")
        userModel.setGender(user.gender)
        userModel.setHeight(user.height)
        userModel.setHeightUnit(user.heightUnit ?: 0)
        val birthday = user.birthday
        // The birthday is passed on without a default, unlike the nullable fields around it.
        userModel.setBirthday((DateUtils.formatDate(birthday)))
        userModel.setWeightUnit(user.weightUnit ?: 0)
        userModel.setLocale(user.locale ?: "")
        userModel.setUserType(user.userType ?: 0)

        userModel.setWeight(user.weight ?: 0f)
        userModel.setWeightGoal(user.weightGoal ?: 0f)
        return userModel
    }

    fun toBindDeviceModel(device: BindDevice): TransferDataBindDeviceModel {
        val transferDataBindDeviceModel = TransferDataBindDeviceModel()
        transferDataBindDeviceModel.setMac(device.mac)
        transferDataBindDeviceModel.setInternalModel(device.internalModel)
        transferDataBindDeviceModel.setScaleName(device.scaleName)
        transferDataBindDeviceModel.setDemo(device.demo ?: "")
        // Missing hardware or software versions are sent as 0.
        transferDataBindDeviceModel.setHwBleVersion(device.hwBleVersion ?: 0)
        transferDataBindDeviceModel.setHwSoftwareVersion(device.hwSoftwareVersion ?: 0)
        return transferDataBindDeviceModel
    }

    fun toMeasureModel(data: MeasureRecord): TransferDataMeasureModel {
        val transferDataMeasureModel = TransferDataMeasureModel()
        transferDataMeasureModel.setUserId(data.userId.toString())
        // The record's timestamp is divided by 1000 before it is stored, so 5000 becomes 5.
        transferDataMeasureModel.setTimeStamp(data.timeStamp / 1000)
        transferDataMeasureModel.setTimeZone(data.timeZone)
        transferDataMeasureModel.setScaleType(data.scaleType ?: 0)
        transferDataMeasureModel.setInternalModel(data.internalModel)
        transferDataMeasureModel.setScaleName(data.scaleName)
        transferDataMeasureModel.setMac(data.mac)
        transferDataMeasureModel.setGender(data.gender ?: 0)
        transferDataMeasureModel.setHeight(data.height ?: 0)
        // This comes from the current preference, not from the record, so changing the setting
        // changes the unit on every record exported afterward.
        transferDataMeasureModel.setHeightUnit(heightUnit)
        transferDataMeasureModel.setBirthday(data.birthday)
        // The record's userType fills the category type field.
        transferDataMeasureModel.setCategoryType(data.userType ?: 0)
        transferDataMeasureModel.setWeight(data.weight ?: 0f)
        transferDataMeasureModel.setBodyFat(data.bodyfat ?: 0f)
        transferDataMeasureModel.setWater(data.water ?: 0f)
        // toInt drops any fractional part, so 1450.8 is sent as 1450.
        transferDataMeasureModel.setBmr(data.bmr?.toInt() ?: 0)
        transferDataMeasureModel.setBodyAge(data.bodyage ?: 0)
        transferDataMeasureModel.setMuscle(data.muscle ?: 0f)
        transferDataMeasureModel.setBone(data.bone ?: 0f)
        transferDataMeasureModel.setSubfat(data.subfat ?: 0f)
        // visfat is converted to Float to suit the setter.
        transferDataMeasureModel.setVisfat(data.visfat?.toFloat() ?: 0f)
        transferDataMeasureModel.setBmi(data.bmi ?: 0f)
        // The skeletal muscle value fills the sinew field.
        transferDataMeasureModel.setSinew(data.skeletalMuscle ?: 0f)
        transferDataMeasureModel.setProtein(data.protein ?: 0f)
        transferDataMeasureModel.setBodyShape(data.bodyShapeType ?: 0)
        transferDataMeasureModel.setFatFreeWeight(data.ffm ?: 0f)
        transferDataMeasureModel.setResistance(data.resistance ?: 0)
        // resistance500 fills the secondary resistance, and the two TrueValue fields below fill
        // the actual resistances.
        transferDataMeasureModel.setSecResistance(data.resistance500 ?: 0)
        transferDataMeasureModel.setActualResistance(data.resistanceTrueValue ?: 0)
        transferDataMeasureModel.setActualSecResistance(data.resistance500TrueValue ?: 0)
        return transferDataMeasureModel
    }

    /**
     * Returns 0 when the "unit_height" preference equals "cm" and 1 otherwise, so "inch", the
     * "inch" default and any other string all give 1.
     */
    val heightUnit: Int
        get() = if (PrefsManager.instanceOrNull().getString("unit_height", "inch", true) == "cm")
            0
        else
            1
}
