/*
 * Holds one body-composition reading for a user from a scale, and can be passed between Android
 * components as a Parcelable and sorted newest first. It is filled in one of two ways.
 * applyMeasurement takes a BLE scale reading and calls applyUser and applyDeviceModel first.
 * applyManualMeasure takes typed-in weight and body fat. estimateResistance compares a new
 * impedance value with the user's stored history from MeasuredDataRepository and picks the value
 * to use. writeToParcel and the Parcel constructor must keep the same field order for the CREATOR
 * round trip to work.
 */
package com.torravel.foreign.measure.model

import android.os.Parcel
import android.os.Parcelable
import app.device.MeasureRecord
import app.datetime.DateUtils
import app.log.DebugLog
import app.data.device.BleCase
import app.data.mapper.MeasuredDataMapper
import app.measure.db.MeasuredDataRepository
import app.report.indicator.BmiIndicator
import app.report.indicator.BodyShapeIndicator
import app.text.Units
import com.torravel.foreign.user.model.UserModel
import com.dravanex.scale.model.BleScaleData
import java.util.Calendar
import java.util.Date
import kotlin.math.abs

/**
 * 称测量的数据模型
 */
data class MeasuredDataModel(

    /**
     * 数据库中的 id
     */
    var localId: Long = 0L,

    /**
     * 服务端的 id
     */
    var serverId: Long = 0L,

    /**
     * 秤的名字
     */
    var scaleName: String = "",

    /**
     * 秤的型号
     */
    var internalModel: String = "",

    /**
     * 用户 id
     */
    var userId: Long = 0L,

    /**
     * 体重
     */
    var weight: Float = 0f,

    /**
     * 体重单位
     */
    var weightUnit: Int = 0,

    /**
     * 体脂
     */
    var bodyfat: Float = 0f,

    /**
     * 皮下脂肪
     */
    var subfat: Float = 0f,

    /**
     * 内脏脂肪
     */
    var visfat: Int = 0,

    /**
     * 水分
     */
    var water: Float = 0f,

    /**
     * 基础代谢
     */
    var bmr: Float = 0f,

    /**
     * 体年龄
     */
    var bodyage: Int = 0,

    /**
     * 肌肉——肌肉率
     */
    var muscle: Float = 0f,

    /**
     * bmi
     */
    var bmi: Float = 0f,

    /**
     * 骨量
     */
    var bone: Float = 0f,

    /**
     * 评分
     */
    var score: Float = 0f,

    /**
     * 称的类型
     */
    var scaleType: Int = 0,

    /**
     * 用户性别 1 是男性
     */
    var gender: Int = 0,

    /**
     * 生日
     */
    var birthday: Date? = null,

    /**
     * 身高
     */
    var height: Int = 0,

    /**
     * 用户类型
     */
    var userType: Int = 0,

    /**
     * 腰围
     */
    var waistline: Int = 0,

    /**
     * 臀围
     */
    var hip: Int = 0,

    /**
     * 秤的 mac
     */
    var mac: String = "",

    /**
     * 电阻
     */
    var resistance: Int = 0,

    /**
     * 电阻2
     */
    var resistance500: Int = 0,

    /**
     * 蛋白质
     */
    var protein: Float = 0f,

    /**
     * 去脂体重
     */
    var ffm: Float = 0f,

    /**
     * 骨骼肌
     */
    var skeletalMuscle: Float = 0f,

    /**
     * 心率
     */
    var heartRate: Int = 0,

    var heartIndex: Float = 0f,

    /**
     * 数据类型，1 是手动录入
     */
    var dataType: Int = 0,

    /**
     * 体型类型
     */
    var bodyShapeType: Int = 0,

    /**
     * 测量时间的时间戳
     */
    var timeStamp: Long = 0L,

    /**
     * 时区信息
     */
    var timeZone: String = "+00:00",

    /**
     * 数据的上传状态
     */
    var uploadStatus: Int = 0,

    /**
     * 电阻状态
     */
    var tempResistance: Int = 0,

    /**
     * 电阻 50K 真实值
     */
    var resistanceTrueValue: Int = 0,

    /**
     * 电阻 500K 真实值
     */
    var resistance500TrueValue: Int = 0,

    /**
     * 手动录入的移动轨迹
     */
    var handMovement: Int = 0,

    var personType: Int = 0,

    /**
     * 测量来源方式
     */
    var method: Int = -1
) : Parcelable, Comparable<MeasuredDataModel> {

    /**
     * Declared in the class body, so it is left out of the data-class equals, hashCode, copy and
     * toString, and writeToParcel never writes it; copies and unparcelled instances start as
     * false.
     */
    var isValid = false

    /**
     * Reads must follow writeToParcel's order and types field for field. Reading ends with
     * personType and method. The "${...}"
     * templates turn a null string into the text "null", never a Kotlin null.
     */
    constructor(source: Parcel) : this(
        source.readLong(),
        source.readLong(),
        "${source.readString()}",
        "${source.readString()}",
        source.readLong(),
        source.readFloat(),
        source.readInt(),
        source.readFloat(),
        source.readFloat(),
        source.readInt(),
        source.readFloat(),
        source.readFloat(),
        source.readInt(),
        source.readFloat(),
        source.readFloat(),
        source.readFloat(),
        source.readFloat(),
        source.readInt(),
        source.readInt(),
        source.readSerializable() as Date?,
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        "${source.readString()}",
        source.readInt(),
        source.readInt(),
        source.readFloat(),
        source.readFloat(),
        source.readFloat(),
        source.readInt(),
        source.readFloat(),
        source.readInt(),
        source.readInt(),
        source.readLong(),
        "${source.readString()}",
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt(),
        source.readInt()
    )

    /**
     * Copies only the name, internal model and mac from the device; every other field keeps its
     * value.
     */
    fun applyDeviceModel(deviceModel: TorraVelDeviceModel) {
        scaleName = deviceModel.scaleName
        internalModel = deviceModel.internalModel
        mac = deviceModel.mac
    }

    /**
     * 分析电阻，判断出最适合的电阻
     * @param is500Hz 是不是 500Hz 电阻
     */
    fun estimateResistance(currDate: Date, validTime: Int, resistance: Int, userId: Long, is500Hz: Boolean): Int {
        // A zero input returns before any database lookup, so 0 in always gives 0 out.
        if (resistance == 0) return 0//校验出来的电阻值为0，直接返回

        //计算用到的电阻值
        var resultResistance = resistance

        // The user's latest stored record with valid body fat is the reference; null means there
        // is no history, and flag becomes 0 below.
        val lastMeasuredData =
            MeasuredDataRepository.findLatestValidBodyfat(userId)//从数据库寻找最新的数据
        //匹配到之前数据库的电阻值
        val refCalcResistance = when {
            // The reference resistance is the stored 500Hz or 50Hz value to match the input, with
            // a null stored value treated as 0.
            lastMeasuredData == null -> 0//没有之前的数据，设该值为0
            is500Hz -> lastMeasuredData.resistance500 ?: 0//是 500Hz 就返回 500Hz 的电阻
            else -> lastMeasuredData.resistance ?: 0//不是 500Hz 就返回普通的电阻
        }

        //一种标志
        val flag: Int = when {
            // Within 1,800,000 ms (30 minutes) of the reference, a difference under 30 gives flag
            // 1, 30 to 59 gives 2, and 60 or more gives 3. Example: reference 500 and new 520 give
            // a difference of 20, so the result is 500.
            lastMeasuredData == null -> 0
            //时间很短的一种处理
            lastMeasuredData.timeStamp != null && currDate.time - lastMeasuredData.timeStamp!! <= 1800000 -> {
                //测量的时间间隔 < 30 分钟
                if (abs(resultResistance - refCalcResistance) < 30) {
                    //与数据库参考电阻的差距 < 30，返回参考电阻值
                    1
                } else if (30 <= abs(resultResistance - refCalcResistance) && abs(resultResistance - refCalcResistance) <= 59) {
                    //与参考电阻差值的绝对值在 30 - 59 之间
                    2
                } else {
                    //返回 3
                    3
                }
            }
            //上面的条件不成立
            else -> //与参考电阻差值的绝对值 < 30
            {
                // Older references, or a reference with a null timeStamp, land here. A difference
                // under 30 gives flag 0. A difference of 30 to 99 gives 2 if any record exists in
                // the last validTime hours, else 4. A difference of 100 or more gives 3 for two or
                // more recent records, 2 for exactly one, and 4 for none.
                if (abs(resultResistance - refCalcResistance) < 30) {
                    0
                } else if (30 <= abs(resultResistance - refCalcResistance) && abs(resultResistance - refCalcResistance) <= 99) {
                    // This recent-hours query runs again inside the flag-2 branch, so the
                    // repository is read twice for the same window.
                    var records = MeasuredDataRepository.listRecentHours(userId, currDate, validTime)
                    if (records != null && records.isNotEmpty()) {
                        //距离但电阻时间的 validTime 个小时内有测量
                        2
                    } else {
                        //返回 4
                        4
                    }
                } else {
                    var records = MeasuredDataRepository.listRecentHours(userId, currDate, validTime)
                    if (records != null && records.size >= 2) {
                        //距离但电阻时间的 validTime 个小时内超过 2 次测量
                        3
                    } else if (records != null && records.size == 1) {
                        //距离但电阻时间的 validTime 个小时内有 1 次测量
                        2
                    } else {
                        //返回 4
                        4
                    }
                }
            }
        }

        // Flag 0 keeps the input value unchanged.
        when (flag) {
            0 -> resultResistance = resultResistance
            // Flag 1 replaces the reading with the stored reference value.
            1 -> resultResistance = refCalcResistance
            2 -> {
                //最近 validTime 小时内的测量数据（有可能和最近测量的时间没有间隔）
                val records = MeasuredDataRepository.listRecentHours(userId, currDate, validTime)
                //求和
                var sum = 0
                // The first 10 recent records at most are averaged together with the new reading,
                // using integer division. Example: stored 500 and 510 with new 540 give
                // (500+510+540)/3 = 516. A null stored resistance adds 0 but still counts in the
                // divisor. With no records the input is returned as it is.
                val len =
                    if (records != null && records.isNotEmpty()) minOf(records.size, 10) else 0
                // When len is 0 the range 0..-1 is empty, so records!! is never reached on a null
                // list.
                for (i in 0..len - 1) {
                    val record = records!![i]
                    sum += if (is500Hz) record.resistance500 ?: 0 else record.resistance ?: 0
                }
                resultResistance = (sum + resultResistance) / (len + 1)
            }
            // Flag 3 drops the reading entirely; the caller gets -1 rather than any averaged
            // value.
            3 -> {//小于 0 ，需要服务器计算
                resultResistance = -1
            }
            // Flag 4 averages like flag 2, but over the validTime hours before a shifted time on
            // the same date rather than before currDate.
            4 -> {
                val thatDate = Calendar.getInstance()
                thatDate.time = currDate
                val currHour = thatDate.get(Calendar.HOUR_OF_DAY)//当前的小时
                // The hour becomes 24 minus the current hour, and minutes and seconds are kept.
                // Example: 09:15 becomes 15:15. At 00:xx the hour is set to 24, which the lenient
                // default Calendar rolls over to 00:xx on the next day.
                thatDate[Calendar.HOUR_OF_DAY] =
                    24 - currHour  //把小时改为 24 减去当前的小时
                val thatDateTime = thatDate.time

                //该时间之前 validTime 小时内的测量数据
                val records = MeasuredDataRepository.listRecentHours(userId, thatDateTime, validTime)
                //求和
                var sum = 0
                val len =
                    if (records != null && records.isNotEmpty()) minOf(records.size, 10) else 0
                for (i in 0..len - 1) {
                    val record = records!![i]
                    sum += if (is500Hz) record.resistance500 ?: 0 else record.resistance ?: 0
                }
                resultResistance = (sum + resultResistance) / (len + 1)
            }
        }

        // Logs the final value with a label for the frequency, including the 0 and -1 cases.
        DebugLog.logDebug("he", "计算后的电阻" + if (is500Hz) " 500hz的电阻" else " 电阻", resultResistance)
        return resultResistance
    }

    /**
     * Copies the user's profile fields and always overwrites them, even when the user's values are
     * zero or null.
     */
    fun applyUser(userModel: UserModel) {
        userId = userModel.userId
        birthday = userModel.birthday
        gender = userModel.gender
        height = userModel.height
        // waistline and hip are filled from the user's waistline and hip.
        waistline = userModel.waistline
        hip = userModel.hip

        // Only userType 1 or 2 is kept; any other value becomes 0.
        userType = when (userModel.userType) {
            1 -> userModel.userType
            2 -> userModel.userType
            else -> 0
        }
        // personType takes the user's athleteLevel as it is, with no filtering.
        personType = userModel.athleteLevel
    }

    /**
     * applyUser runs first so that gender is set before calcBodyShape2 at the end. The timestamp
     * comes from the scale's measureTime, but timeZone is the phone's current offset at the time
     * of the call.
     */
    fun applyMeasurement(data: BleScaleData, userModel: UserModel) {
        applyUser(userModel)
        // 记录测量来源
        method = data.method
        val measureTime: Date = data.measureTime
        timeStamp = measureTime.time
        timeZone = DateUtils.getTimezoneOffsetString()

        //主动应用设备信息
        val currDevice = BleCase().getDeviceByMac(data.mac)
        // A new BleCase is created on every call to find the device by the reading's mac.
        applyDeviceModel(currDevice)

        // The raw 50Hz and 500Hz resistances are stored as the scale sent them; estimateResistance
        // is not applied here.
        resistance = data.resistance50
        resistance500 = data.resistance500

        tempResistance = data.resistanceState
        resistanceTrueValue = data.trueResistance50
        resistance500TrueValue = data.trueResistance500

        // The scale's Double values are narrowed to Float, so precision beyond Float is lost.
        weight = data.weight.toFloat()

        bmi = data.bmi.toFloat()
        bodyfat = data.bodyfat.toFloat()
        water = data.water.toFloat()
        bmr = data.bmr.toFloat()
        subfat = data.subfat.toFloat()
        visfat = data.visfat
        bone = data.bone.toFloat()
        protein = data.protein.toFloat()
        // ffm is filled from the scale's lbm value.
        ffm = data.lbm.toFloat()
        score = data.score.toFloat()
        bodyage = data.bodyAge
        // The scale's own bodyShape is overwritten below, so only the computed shape is kept.
        bodyShapeType = data.bodyShape

        muscle = data.muscle.toFloat()
        skeletalMuscle = data.muscleMass.toFloat()
        heartRate = data.heartRate
        heartIndex = data.heartIndex.toFloat()


        // The body shape is computed from the Float bodyfat and bmi just stored and the gender set
        // by applyUser.
        bodyShapeType = BodyShapeIndicator.calcBodyShape2(
            bodyfat.toDouble(),
            bmi.toDouble(),
            gender
        )

    }

    /**
     * Records a manual entry. The timestamp is the current time, and BMI is derived from the input
     * weight and the user's height. Composition fields other than weight, bmi and bodyfat keep
     * whatever values they already held.
     */
    fun applyManualMeasure(
        user: UserModel,
        weightInput: Float,
        bodyfatInput: Float,
        handMovementInput: Int
    ) {
        this.weight = weightInput
        this.handMovement = handMovementInput
        applyUser(user)
        this.timeStamp = System.currentTimeMillis()
        timeZone = DateUtils.getTimezoneOffsetString()
        // The computed BMI is rounded to one decimal place by Units before it is stored.
        bmi = Units.roundFloatTenth(BmiIndicator.calcBmi(weightInput, user.height.toFloat()))
        bodyfat = bodyfatInput

        // dataType 1 marks the entry as manual, and scaleType is set to -1 because no scale was
        // involved.
        dataType = 1
        scaleType = -1
    }

    /**
     * True only when age is at least 10 and bodyfat is strictly between 5 and 75. Example: age 9
     * gives false at any body fat, and bodyfat 75.0 gives false.
     */
    val isBodyfatInRange: Boolean
        get() {
            if (this.age >= 10){
                if (bodyfat>5 && bodyfat<75){
                    return true
                }
            }
            return false
        }

    /**
     * Computed from birthday on every access and never stored, so it changes as the current date
     * moves past birthdays.
     */
    val age: Int
        get() = DateUtils.getYearsAgo(birthday)

    /**
     * 判断是不是男性
     */
    val isMale: Boolean
        get() = gender == 1

    /**
     * 测量时间
     */
    val timeDate: Date
        get() = Date(timeStamp)

    /** The value of the indicator with type id N (ReportItemData.type), as the chart plots it. */
    fun indexValue0() = bodyShapeType.toFloat()
    fun indexValue1() = ffm
    fun indexValue2() = weight
    fun indexValue3() = bmi
    fun indexValue4() = bodyfat
    fun indexValue5() = subfat
    fun indexValue6() = visfat.toFloat()
    fun indexValue7() = water
    fun indexValue8() = muscle
    fun indexValue9() = skeletalMuscle
    fun indexValue10() = bone
    fun indexValue11() = protein
    fun indexValue12() = bmr
    /**
     * This is the only accessor that returns an Int instead of a Float.
     */
    fun indexValue13() = bodyage
    fun indexValue14() = score

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents() = 0

    /**
     * birthday is written as a Serializable, so a null birthday reads back as null. localId and
     * serverId are written too, so a parcelled copy keeps both ids.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(localId)
        dest.writeLong(serverId)
        dest.writeString(scaleName)
        dest.writeString(internalModel)
        dest.writeLong(userId)
        dest.writeFloat(weight)
        dest.writeInt(weightUnit)
        dest.writeFloat(bodyfat)
        dest.writeFloat(subfat)
        dest.writeInt(visfat)
        dest.writeFloat(water)
        dest.writeFloat(bmr)
        dest.writeInt(bodyage)
        dest.writeFloat(muscle)
        dest.writeFloat(bmi)
        dest.writeFloat(bone)
        dest.writeFloat(score)
        dest.writeInt(scaleType)
        dest.writeInt(gender)
        dest.writeSerializable(birthday)
        dest.writeInt(height)
        dest.writeInt(userType)
        dest.writeInt(waistline)
        dest.writeInt(hip)
        dest.writeString(mac)
        dest.writeInt(resistance)
        dest.writeInt(resistance500)
        dest.writeFloat(protein)
        dest.writeFloat(ffm)
        dest.writeFloat(skeletalMuscle)
        dest.writeInt(heartRate)
        dest.writeFloat(heartIndex)
        dest.writeInt(dataType)
        dest.writeInt(bodyShapeType)
        dest.writeLong(timeStamp)
        dest.writeString(timeZone)
        dest.writeInt(uploadStatus)
        dest.writeInt(tempResistance)
        dest.writeInt(resistanceTrueValue)
        dest.writeInt(resistance500TrueValue)
        dest.writeInt(handMovement)
        dest.writeInt(personType)
        // method is written last, to match the last read in the Parcel constructor.
        dest.writeInt(method)
    }

    //实现 Comparable 接口，按时间戳倒序排列
    override fun compareTo(other: MeasuredDataModel): Int {
        // A larger timeStamp sorts first. Equal timestamps give 0.
        return if (this.timeStamp - other.timeStamp > 0) -1//逆序
        else if (this.timeStamp == other.timeStamp) 0
        else 1
    }

    /**
     * 得到保存要使用的数据模型
     */
    fun toStorageModel(): MeasureRecord {
        // A new mapper is built on each call; the returned MeasureRecord is a separate object from
        // this model.
        return MeasuredDataMapper().toScaleData(this)
    }


    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MeasuredDataModel> =
            object : Parcelable.Creator<MeasuredDataModel> {
                override fun createFromParcel(source: Parcel): MeasuredDataModel {
                    return MeasuredDataModel(source)
                }

                // The array slots start as null; Android fills them as it reads the elements.
                override fun newArray(size: Int): Array<MeasuredDataModel?> {
                    return arrayOfNulls(size)
                }
            }
    }
}
