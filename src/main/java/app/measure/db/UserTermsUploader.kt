/*
 * Collects the consent records waiting for upload and turns each one into a map holding the agree
 * flag, the timestamp and the user id. The maps are serialized with Gson as one JSON array and
 * posted in a single request. When the query returns null or an empty list, no request is sent,
 * and the callback adds nothing beyond the base subscriber.
 */
package app.measure.db

import app.data.model.ConsentRecord
import app.data.repository.UserTermsRepository
import app.user.service.UserService
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.torravel.foreign.base.LoadingSubscriber

/**
 * 上传用户条约工具类
 */
object UserTermsUploader {
    private val api : UserService by lazy { UserService() }

    /**
     * 上传用户条约
     */
    fun uploadUserTerms() {
        val pendingList = UserTermsRepository.queryPendingUploads()
        pendingList?.let {
            val bodyParams = mutableListOf<Map<String, Any>>()
            for (e in it) {
                bodyParams.add(buildParams(e))
            }
            // This check keeps an empty JSON array from being posted.
            if (bodyParams.size > 0) {
                val json = GsonBuilder().create().toJson(bodyParams)
                postJson(json)
            }
        }
    }

    private fun buildParams(userTerms : ConsentRecord) : Map<String, Any> {
        return HashMap<String, Any>().apply {
            // The boolean is sent as 1 or 0, and the user id is sent as a string.
            put("agree_flag", if (userTerms.agreed) 1 else 0)
            put("timestamp", userTerms.timeStamp / 1000)   // 接口为s
            put("user_id", userTerms.userId.toString())
        }
    }

    private fun postJson(json : String) {
        api.fetchUserDetail(json).subscribe(UserTermsCallback())
    }

    class UserTermsCallback : LoadingSubscriber<JsonObject>() {
        override fun onNext(t: JsonObject?) {
            super.onNext(t)
        }

        override fun onError(error: Throwable) {
            super.onError(error)
        }
    }
}
