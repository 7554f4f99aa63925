/*
 * Converts body-measurement records between the stored MeasureRecord form and MeasuredDataModel,
 * and flattens a model into a key-value map for upload. convert and toModels read stored records,
 * replacing null columns with zero or empty defaults, and toScaleData copies a model back into a
 * new record. toModelsForUser builds models for one user, zeroing each metric that the matching
 * device lacks or that the user's age does not reach. toScaleData picks its server id from a flag
 * that is read once per mapper and then cached.
 */
package app.data.mapper

import app.data.repository.UserRepository
import app.datetime.DateUtils
import app.device.util.DeviceInfoHelper
import app.device.MeasureRecord
import app.text.Units
import com.torravel.foreign.base.convert.ListConverter
import com.torravel.foreign.measure.model.DeviceInfoModel
import com.torravel.foreign.measure.model.MeasuredDataModel

class MeasuredDataMapper : ListConverter<MeasuredDataModel, MeasureRecord>() {
    /**
     * convert returns null only for a null record, so mapNotNull drops nothing that convert could
     * have mapped.
     */
    fun toModels(dataList: List<MeasureRecord>): List<MeasuredDataModel> {
        return dataList.mapNotNull { convert(it) }
    }

    /**
     * The user's device list is fetched once and reused for every record. Only the metrics and the
     * time, heart and device fields are set here; every other model field keeps its default. For
     * example, at age 15 bodyfat (minimum 10) is kept, while visfat (minimum 18) becomes 0.
     */
    fun toModelsForUser(userId: Long, list: List<MeasureRecord>): List<MeasuredDataModel> {
        val deviceList = DeviceInfoHelper.getDevicesByUser(userId)
        return list.map { item ->
            MeasuredDataModel().apply {
                val deviceModel = getInternalScaleModel(deviceList, item)
                // A record without a birthday is aged as if born on "1990-01-01", so its metrics
                // pass every age minimum used below.
                val age: Int = DateUtils.getYearsAgo(DateUtils.parseDate(item.birthday ?: "1990-01-01"))
                // With a minimum of 0, any non-negative age passes, so only the device's weight
                // flag can zero the weight.
                this.weight = getValueWithAgeCheck(deviceModel.hasWeight(), age, 0, item.weight)
                this.bodyfat = getValueWithAgeCheck(deviceModel.hasBodyfat(), age, 10, item.bodyfat)
                this.subfat = getValueWithAgeCheck(deviceModel.hasSubfat(), age, 10, item.subfat)
                this.visfat = getValueWithAgeCheck(deviceModel.hasVisfat(), age, 18, item.visfat)
                this.water = getValueWithAgeCheck(deviceModel.hasWater(), age, 10, item.water)
                this.bmr = getValueWithAgeCheck(deviceModel.hasBmr(), age, 10, item.bmr)
                this.bodyage = getValueWithAgeCheck(deviceModel.hasBodyage(), age, 18, item.bodyage)
                this.muscle = getValueWithAgeCheck(deviceModel.hasMuscle(), age, 18, item.muscle)
                this.bmi = getValueWithAgeCheck(deviceModel.hasBmi(), age, 4, item.bmi)
                this.bone = getValueWithAgeCheck(deviceModel.hasBone(), age, 18, item.bone)
                this.protein = getValueWithAgeCheck(deviceModel.hasProtein(), age, 18, item.protein)
                this.ffm = getValueWithAgeCheck(deviceModel.hasFfm(), age, 10, item.ffm)
                this.skeletalMuscle = getValueWithAgeCheck(deviceModel.hasSkeletalMuscle(), age, 18, item.skeletalMuscle)
                // These fields are copied as stored, with no device or age check.
                this.timeStamp = item.timeStamp
                this.heartRate = item.heartRate
                this.heartIndex = item.heartIndex
                this.dataType = item.dataType
                this.scaleName = item.scaleName
                this.internalModel = item.internalModel
            }
        }
    }

    // The value is kept only when the device measures it and the user is old enough.
    private fun getValueWithAgeCheck(hasFunction: Boolean, age: Int, minAge: Int, value: Float?): Float {
        // Whenever the device has the function and the age passes, a null value reads as 0.
        return if (hasFunction && age >= minAge) value ?: 0f else 0f
    }

    /**
     * This is the Int form of the check. Kotlin picks it from the record field's type, for example
     * for visfat and bodyage, and a null value becomes 0.
     */
    private fun getValueWithAgeCheck(hasFunction: Boolean, age: Int, minAge: Int, value: Int?): Int =
        if (hasFunction && age >= minAge) value ?: 0 else 0

    /**
     * The result is never null. A record without a known device still gets a model built from its
     * own scale name and internal model.
     */
    private fun getInternalScaleModel(deviceList: Iterable<DeviceInfoModel>, item: MeasureRecord): DeviceInfoModel {
        // The pair "MANUALINPUT" with "0000" always gets a limited model and skips the device list
        // entirely.
        val device: DeviceInfoModel = if (item.scaleName == "MANUALINPUT" && item.internalModel == "0000") {
            DeviceInfoModel.createLimited(item.scaleName, item.internalModel)
        } else {
            // A device matches only when both its internal model and its scale name are equal, and
            // the first match wins.
            deviceList.find { it.internalModel == item.internalModel && it.scaleName == item.scaleName }
                ?: DeviceInfoModel.createStandard(item.scaleName, item.internalModel)
        }
        return device
    }

    fun toUploadMap(model: MeasuredDataModel): Map<String, Any?> {
        // Several fields are renamed for upload: skeletalMuscle as "sinew", ffm as
        // "fat_free_weight", resistance500 as "sec_resistance" and userType as "person_type".
        // category_type is always 0. The Long time stamp is integer-divided, so 1700000000123
        // becomes 1700000000. The result is a HashMap, so key order is not kept.
        return hashMapOf<String, Any?>(
            "b_user_id" to model.userId,
            "time_stamp" to model.timeStamp / 1000,
            "time_zone" to model.timeZone,
            "local_created_at" to DateUtils.formatChinese(model.timeDate, "yyyy-MM-dd HH:mm:ss"),
            "scale_type" to model.scaleType,
            "mac" to model.mac,
            "gender" to model.gender,
            "birthday" to DateUtils.formatChinese(model.birthday, "yyyy-MM-dd"),
            "height" to model.height,
            "category_type" to 0,
            "person_type" to model.userType,
            "waistline" to model.waistline,
            "hip" to model.hip,
            "weight" to model.weight,
            "weight_unit" to model.weightUnit,
            "bodyfat" to model.bodyfat,
            "subfat" to model.subfat,
            "visfat" to model.visfat,
            "water" to model.water,
            "bmr" to model.bmr,
            "bodyage" to model.bodyage,
            "muscle" to model.muscle,
            "bone" to model.bone,
            "bmi" to model.bmi,
            "resistance" to model.resistance,
            "scale_name" to model.scaleName,
            "internal_model" to model.internalModel,
            "sinew" to model.skeletalMuscle,
            "protein" to model.protein,
            "body_shape" to model.bodyShapeType,
            "fat_free_weight" to model.ffm,
            "sec_resistance" to model.resistance500,
            "actual_resistance" to model.resistanceTrueValue,
            "actual_sec_resistance" to model.resistance500TrueValue,
            "heart_rate" to model.heartRate,
            "cardiac_index" to model.heartIndex
        )
    }

    fun toScaleData(data: MeasuredDataModel): MeasureRecord {
        return MeasureRecord().apply {
            // A localId of 0 counts as unset, and then id keeps the record's default.
            if (data.localId != 0L) {
                id = data.localId
            }
            // The flag is read lazily once per mapper. While it is false, each call stamps the
            // current clock time as serverId instead of the model's own value.
            if (isFeatureEnabled()) {
                serverId = data.serverId
            } else {
                serverId = System.currentTimeMillis()
            }
            userId = data.userId
            scaleName = data.scaleName
            internalModel = data.internalModel
            weight = data.weight
            bodyfat = data.bodyfat
            subfat = data.subfat
            visfat = data.visfat
            water = data.water
            bmr = data.bmr
            bodyage = data.bodyage
            muscle = data.muscle
            bmi = data.bmi
            bone = data.bone
            score = data.score
            gender = data.gender
            // The birthday is written back through DateUtils.formatDate, which convert reverses
            // with DateUtils.parseDate.
            birthday = DateUtils.formatDate(data.birthday)
            height = data.height
            userType = data.userType
            waistline = data.waistline
            hip = data.hip
            mac = data.mac
            resistance = data.resistance
            resistance500 = data.resistance500
            protein = data.protein
            ffm = data.ffm
            skeletalMuscle = data.skeletalMuscle
            bodyShapeType = data.bodyShapeType
            timeStamp = data.timeStamp
            timeZone = data.timeZone
            resistanceTrueValue = data.resistanceTrueValue
            resistance500TrueValue = data.resistance500TrueValue
            heartRate = data.heartRate
            heartIndex = data.heartIndex
            dataType = data.dataType
            scaleType = data.scaleType

        }
    }

    /**
     * The guarded fields (serverId, score, resistance500, heartRate and heartIndex) are copied
     * only when they are non-null and non-zero, so a stored 0 leaves the model's default in place.
     */
    override fun convert(record: MeasureRecord?): MeasuredDataModel? {
        if (record == null) return null
        return MeasuredDataModel().apply {
            // A null column (an old record without impedance stores little beside its weight)
            // reads as 0 or "". A null id leaves localId at the model's default.
            record.id?.let { this.localId = it }
            if(record.serverId!=0L&&record.serverId!=null)this.serverId = record.serverId
            this.scaleName = record.scaleName ?: ""
            this.internalModel = record.internalModel ?: ""
            this.userId = record.userId ?: 0L
            this.weight = record.weight ?: 0f
            this.bodyfat = record.bodyfat ?: 0f
            this.subfat = record.subfat ?: 0f
            this.visfat = record.visfat ?: 0
            // Water alone is passed through Units.roundFloatTenth before it is stored; the other
            // measurements are copied as read.
            this.water = Units.roundFloatTenth(record.water ?: 0f)
            this.bmr = record.bmr ?: 0f
            this.bodyage = record.bodyage ?: 0
            this.muscle = record.muscle ?: 0f
            this.bmi = record.bmi ?: 0f
            this.bone = record.bone ?: 0f
            if(record.score!=null&&record.score!=0f)this.score = record.score
            this.gender = record.gender ?: 0
            this.birthday = DateUtils.parseDate(record.birthday)
            this.height = record.height ?: 0
            this.userType = record.userType ?: 0
            this.waistline = record.waistline ?: 0
            this.hip = record.hip ?: 0
            this.mac = record.mac ?: ""
            this.resistance = record.resistance ?: 0
            if(record.resistance500!=null&&record.resistance500!=0)this.resistance500 = record.resistance500
            this.protein = record.protein ?: 0f
            this.ffm = record.ffm ?: 0f
            this.skeletalMuscle = record.skeletalMuscle ?: 0f
            this.bodyShapeType = record.bodyShapeType ?: 0
            this.timeStamp = record.timeStamp ?: 0L
            this.timeZone = record.timeZone ?: ""
            // After the elvis above, timeZone is never null here, so this check catches a stored
            // empty string and replaces it with "+00:00".
            if(this.timeZone.isNullOrEmpty())this.timeZone = "+00:00"
            // These let-blocks copy the value only when it is non-null. Unlike the guarded fields,
            // they copy a stored 0 as it is.
            record.resistanceTrueValue?.let {this.resistanceTrueValue = it}
            record.resistance500TrueValue?.let {this.resistance500TrueValue = it}
            if(record.heartRate!=null&&record.heartRate!=0)this.heartRate = record.heartRate
           if(record.heartIndex!=null&&record.heartIndex!=0f) this.heartIndex = record.heartIndex
            record.dataType?.let {this.dataType = it}
            record.scaleType?.let { this.scaleType = it }
        }
    }

    /**
     * UserRepository().hasLocalUser() runs on the first toScaleData call and is cached for the
     * life of this mapper, so a later change to the local user is not seen.
     */
    private val featureFlag by lazy { UserRepository().hasLocalUser() }
    private fun isFeatureEnabled() = featureFlag
}
