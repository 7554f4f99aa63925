/*
 * Holds the Gson-parsed reply of a measurement sync: a status code, the last-sync and previous
 * timestamps, record lists from before and since the last sync, values to delete and a
 * measurements list. Every field has a default, so keys missing from the reply leave 0 or null.
 */
package com.torravel.foreign.domain.measure.dao

import com.google.gson.annotations.SerializedName
import app.device.MeasureRecord

data class MeasuredDataListResult(
    // 服务器结果码
    @SerializedName("status_code") var status: Int = 0,
    // 上次同步时间
    @SerializedName("last_at") var lastSynTime: Long = 0,
    // 服务器之前的数据标记
    @SerializedName("previous_at") var previousTime: Long = 0,
    // 之前的数据在之后集合中的状态
    @SerializedName("previous_flag") var previousFlag: Int = 0,
    // 之前的数据集合
    @SerializedName("previous_ary") var previousList: List<MeasureRecord>? = null,
    // 上次同步后的数据
    @SerializedName("last_ary") var lastList: List<MeasureRecord>? = null,
    // 需要删除的数据
    @SerializedName("delete_ary") var deleteArray: List<Long>? = null,
    @SerializedName(value = "measurements") var measuredDataList: MutableList<MeasureRecord>? = null
)
