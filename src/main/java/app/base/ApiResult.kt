package app.base

import com.google.gson.annotations.SerializedName

/**
 * API 接口返回
 */
data class ApiResult(
    @SerializedName("status_code")
    val code: Int,
    @SerializedName("status_message")
    val message: String?
)
