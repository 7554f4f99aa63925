/*
 * Serializes any object to JSON text through a single lazily created Gson instance.
 */
package app.device.util

import com.google.gson.Gson
import com.google.gson.JsonParser

object JsonUtils {
    private val parser by lazy { JsonParser() }

    private val mGson by lazy { Gson() }

    fun toJson(obj: Any): String = mGson.toJson(obj)
}
