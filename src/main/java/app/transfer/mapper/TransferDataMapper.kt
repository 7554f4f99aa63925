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

    /**
     * Null text fields become "" and null numbers become 0, so the model never carries nulls for
     * them.
     */
    fun toUserModel(user: UserProfile): TransferDataUserModel {
        val userModel = TransferDataUserModel()
        userModel.userId = user.userId.toString()
        userModel.email = user.email ?: ""
        userModel.accountName = user.accountName ?: ""
        userModel.nickName = user.nickName ?: ""
        userModel.gender = user.gender
        userModel.height = user.height
        userModel.heightUnit = user.heightUnit ?: 0
        val dateUpdated = user.dateUpdated
        userModel.birthday = (DateUtils.formatDate(dateUpdated))
        userModel.weightUnit = user.weightUnit ?: 0
        userModel.locale = user.locale ?: ""
        userModel.userType = user.age ?: 0

        userModel.weight = user.weight ?: 0f
        userModel.weightGoal = user.weightGoal ?: 0f
        return userModel
    }

    fun toBindDeviceModel(device: BindDevice): TransferDataBindDeviceModel {
        val transferDataBindDeviceModel = TransferDataBindDeviceModel()
        transferDataBindDeviceModel.mac = device.mac
        transferDataBindDeviceModel.internalModel = device.internalModel
        transferDataBindDeviceModel.scaleName = device.scaleName
        transferDataBindDeviceModel.isDemo = device.demo ?: ""
        transferDataBindDeviceModel.hwBleVersion = device.hwBleVersion ?: 0
        transferDataBindDeviceModel.hwSoftwareVersion = device.hwSoftwareVersion ?: 0
        return transferDataBindDeviceModel
    }

    fun toMeasureModel(data: MeasureRecord): TransferDataMeasureModel {
        val transferDataMeasureModel = TransferDataMeasureModel()
        transferDataMeasureModel.userId = data.userId.toString()
        // Milliseconds become whole seconds, so 90500 becomes 90.
        transferDataMeasureModel.timeStamp = data.timeStamp / 1000
        transferDataMeasureModel.timeZone = data.timeZone
        transferDataMeasureModel.scaleType = data.scaleType
        transferDataMeasureModel.internalModel = data.internalModel
        transferDataMeasureModel.scaleName = data.scaleName
        transferDataMeasureModel.mac = data.mac
        transferDataMeasureModel.gender = data.gender
        transferDataMeasureModel.height = data.height
        // Taken from the current preference, not from the record itself.
        transferDataMeasureModel.heightUnit = heightUnit
        transferDataMeasureModel.birthday = data.birthday
        transferDataMeasureModel.categoryType = data.userType
        transferDataMeasureModel.weight = data.weight ?: 0f
        transferDataMeasureModel.bodyFat = data.bodyFat ?: 0f
        transferDataMeasureModel.water = data.water ?: 0f
        // The fraction is dropped, so 1523.8 becomes 1523.
        transferDataMeasureModel.bmr = data.bmr?.toInt() ?: 0
        transferDataMeasureModel.bodyAge = data.bodyAge ?: 0
        transferDataMeasureModel.muscle = data.muscle ?: 0f
        transferDataMeasureModel.bone = data.bone ?: 0f
        transferDataMeasureModel.subfat = data.subfat ?: 0f
        transferDataMeasureModel.visfat = data.visfat?.toFloat() ?: 0f
        transferDataMeasureModel.bmi = data.bmi ?: 0f
        transferDataMeasureModel.sinew = data.sinew ?: 0f
        transferDataMeasureModel.protein = data.protein ?: 0f
        transferDataMeasureModel.bodyShape = data.bodyShape ?: 0
        transferDataMeasureModel.fatFreeWeight = data.fatFreeWeight ?: 0f
        transferDataMeasureModel.resistance = data.resistance ?: 0
        transferDataMeasureModel.secResistance = data.secResistance ?: 0
        transferDataMeasureModel.actualResistance = data.actualResistance ?: 0
        transferDataMeasureModel.actualSecResistance = data.actualSecResistance ?: 0
        return transferDataMeasureModel
    }

    val heightUnit: Int
        get() = if (PrefsManager.instanceOrNull().getString2("unit_height", "inch", true) == "cm")
            0
        else
            1
}
