/*
 * Holds what is known about one scanned scale and picks a name to show for it. getDisplayName uses
 * a non-blank alias first, then the backend showName, then a fixed fallback.
 */
package com.torravel.foreign.system.model.scan

import android.graphics.RectF
import com.torravel.foreign.measure.model.DeviceInfoModel

/**
 * 存储扫描到的体脂秤的相关信息
 */

class ScanDevice {
    //扫描到的设备
    var mac = ""
    //连接设备类型
    var scaleType = 0
    //设备名字
    var scaleName = ""
    //备注名字
    private var alias: String? = null
    //内部型号
    var internalModel = "0000"
    //后台的数据
    var deviceInfo: DeviceInfoModel? = null
    //是否需要读取内部型号
    var needReadInternalModel = false
    //是否已绑定
    var hasBind = false
    //演示标记
    var demo: String? = null
    //rssi
    var rssi = 0
    /**
     * The reference is fixed but the RectF fields can change, so rectLeft and rectTop always read
     * its current bounds.
     */
    val rect = RectF()
    val rectLeft: Float get() = this.rect.left
    val rectTop: Float get() = this.rect.top

    fun setAlias(alias: String?){
        this.alias = alias
    }

    /**
     * An alias of only spaces counts as absent, so the backend name or the fallback is used
     * instead.
     */
    fun getDisplayName(): String {

        alias?.takeIf { it.isNotBlank() }?.let {
            return it
        }

        deviceInfo?.showName?.let {
            return it
        }

        return "Example Body Analyzer"
    }

    override fun toString(): String {
        return "ScanDevice(mac='$mac', scaleType=$scaleType, scaleName='$scaleName', alias=$alias, internalModel='$internalModel', deviceInfo=$deviceInfo, needReadInternalModel=$needReadInternalModel, hasBind=$hasBind, rssi=$rssi, rect=$rect)"
    }


}
