/*
 * Turns Gson JsonObject trees into typed objects using one Gson instance, which is created lazily
 * on first use and then shared.
 */
package app.json

import com.google.gson.Gson
import com.google.gson.JsonObject

object GsonParser {

    private val gsonHolder = lazy { Gson() }

    private fun getGson(): Gson {
       return gsonHolder.value
    }

    fun <T> fromJson(jsonResult: JsonObject, clz: Class<T>): T {
        return getGson().fromJson(jsonResult, clz)
    }


}
