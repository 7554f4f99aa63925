/*
 * Holds one comparison result: whether earlier data exists, that record and its date, the current
 * and previous weight, and the weight, body-fat and BMI difference values. Access goes through the
 * explicit getter and setter pairs, but because the values are constructor properties, the
 * generated equals, hashCode, copy and toString still cover them.
 */
package app.compare.list

import app.device.MeasureRecord
import java.util.Date

/**
 * The defaults describe a result with no earlier record: the flag is false, the nullable fields
 * are null and the numbers are 0. The explicit getX and setX methods do not clash with accessors,
 * since private properties get none.
 */
data class CompareResultData (
        private var hasLastMd: Boolean = false, // 有无历史数据
        private var lastData: MeasureRecord? = null, // 上一次体重数据
        private var lastDate: Date? = null, // 历史数据时间
        private var weightDif: Float = 0f, // 体重差
        private var thisWeight: Float = 0f, // 本次体重
        private var lastWeight : Float = 0f, // 上次体重
        private var bodyFatDif: Float = 0f, // 体脂差
        private var bmiDif: Float = 0f // BMI差
        ){
    /**
     * Nothing ties this flag to lastData or lastDate, so callers must set them consistently.
     */
    fun setHasLastMd(hasLastMd: Boolean) {
        this.hasLastMd = hasLastMd
    }

    fun setBmiDif(bmiDif: Float) {
        this.bmiDif = bmiDif
    }

    fun getBmiDif(): Float = bmiDif

    fun setBodyFatDif(bodyFatDif: Float) {
        this.bodyFatDif = bodyFatDif
    }

    fun getBodyFatDif(): Float = bodyFatDif

    fun getHasLastMd(): Boolean = hasLastMd

    fun setLastWeight(lastWeight: Float) {
        this.lastWeight = lastWeight
    }

    fun getLastData(): MeasureRecord? = lastData

    fun setThisWeight(thisWeight: Float) {
        this.thisWeight = thisWeight
    }

    fun getLastDate(): Date? = lastDate

    fun setWeightDif(weightDif: Float) {
        this.weightDif = weightDif
    }

    fun getLastWeight(): Float = lastWeight

    fun getThisWeight(): Float = thisWeight

    fun getWeightDif(): Float = weightDif

    fun setLastData(lastData: MeasureRecord?) {
        this.lastData = lastData
    }

    fun setLastDate(lastDate: Date?) {
        this.lastDate = lastDate
    }


}
