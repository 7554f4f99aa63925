package app.area

import com.google.gson.annotations.SerializedName

/**
 * Gson fills this from the response JSON; only status_code decides isSuccess.
 */
data class AreaResult(
    @SerializedName("status_code") val code: Int,
    @SerializedName("method") val method: Int
) {
    // status code 20000 means the request succeeded
    val isSuccess: Boolean
        get() = code == 20000
}
