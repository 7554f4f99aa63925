/*
 * Uploads a file as a multipart POST with a per-namespace upload token and emits the file key from
 * the JSON reply. Tokens live in a Hashtable shared by all instances and in persistent
 * preferences; init loads the stored token into that table. The upload treats a missing token or a
 * 401 reply as InvalidTokenException, and retryWhen then fetches a new token through tokenSource
 * and runs the upload again. startUpload sets lastFile and the progress listener, subscribes, and
 * keeps the Subscription that isRunning and cancel read. It must be called, or lastFile set,
 * before upload() is subscribed.
 */
package app.upload

import android.text.TextUtils
import app.api.client.FitbitClient
import app.api.client.RequestParams
import app.api.client.progress.ProgressBodies
import app.api.client.progress.listener.UploadProgressListener
import app.base.prepareThread
import app.log.DebugLog
import app.prefs.PrefsManager
import app.text2.TextHelper
import com.google.gson.JsonParser
import com.torravel.foreign.base.LoadingSubscriber
import okhttp3.OkHttpClient
import rx.Observable
import rx.Subscriber
import rx.Subscription
import rx.schedulers.Schedulers
import java.io.File
import java.util.Hashtable
import java.util.concurrent.TimeUnit

/**
 * 七牛云上传
 */
class QiniuUploader(val namespace: String = "appspace") {


    companion object {
        /**
         * The storage's address is one setting, the system property app.upload.url (the start and
         * the tests point it at the upload stand-in on 127.0.0.1); it stands for the token
         * endpoint's host and the upload host. Without it, the hosts the code names.
         */
        fun host(named: String): String = System.getProperty("app.upload.url") ?: named

        /**
         * A getter, so the system property is read on each access and a change takes effect on the
         * next token request.
         */
        val uploadTokenUrl get() = host("https://uploadtoken.example/") + "api/api/get_qiniu_uptoken.json"

        /**
         * Companion-level, so instances with the same namespace share one cached token.
         */
        private val tokenCache = Hashtable<String, String>()

        fun log(log: String) {
        }

    }


    lateinit var lastFile: File


    /**
     * Sent as the "key" form field only when non-empty.
     */
    var key = ""

    /**
     * When blank, the upload goes to the default upload host; either way host() lets the system
     * property replace it.
     */
    var uploadHost = ""

    private var subscription: Subscription? = null

    var uploadOptions: UploadProgressListener? = null
        private set

    /**
     * lazy keeps one Observable, but since it is built with create, each resubscription from
     * retryWhen makes a new token request.
     */
    private val tokenSource by lazy {
        Observable.create<String> {
            val params = RequestParams()

            params.put("upload_type", namespace)

            try {
                val response = client.post(uploadTokenUrl, params)

                // On a null response or one without uptoken, an error is emitted, which ends the
                // upload instead of retrying.
                if (response == null || !response.has("uptoken")) {
                    DebugLog.logDebug("he", "uptoken为null")
                    it.onError(InvalidTokenException())
                    return@create
                }

                val tokenStr = response.get("uptoken").asString
                // The new token goes into the shared cache for the retried upload and into
                // preferences for later instances.
                tokenCache[namespace] = tokenStr

                val ed = PrefsManager.instanceOrNull().editPersistent()
                ed.putString("sp_key_upload_token_namespace_prefix_" + namespace, tokenStr)
                ed.apply()

                log(tokenStr)
                it.onNext(tokenStr)
                it.onCompleted()
            } catch (e: Exception) {
                e.printStackTrace()
                it.onError(e)
            }
        }
                .subscribeOn(Schedulers.io())
    }

    val client = FitbitClient.getInstance()

    private val tokenObservable: Observable<String>
        get() = tokenSource


    init {
        // The preference key is the fixed prefix followed by the namespace, so each namespace
        // keeps its own token.
        val currentPersistedToken = PrefsManager.instanceOrNull().getString("sp_key_upload_token_namespace_prefix_" + namespace
                , "", true)


        // An empty stored value leaves the cache empty, so the first upload fails with
        // InvalidTokenException and fetches a token.
        if (currentPersistedToken.isNotEmpty()) {
            tokenCache[namespace] = currentPersistedToken
        }
    }


    fun setLoadResult(it: String) {}


    fun upload(): Observable<String> {
        // Any earlier upload is unsubscribed before a new chain is built, so this instance runs at
        // most one tracked upload.
        if (subscription != null) {
            val subcription = subscription
            subscription = null

            if (!subcription!!.isUnsubscribed) {
                subcription!!.unsubscribe()
            }
        }

        val uploadObservable = Observable.create<String> { subscriber ->
            val tokenStr = tokenCache[namespace] ?: ""
            // The thrown exception reaches the subscriber as an error, which retryWhen turns into
            // a token fetch.
            if (tokenStr.isEmpty()) throw InvalidTokenException()

            val params = RequestParams()
            params.put("token", tokenStr)
            params.put("file", lastFile)

            if (!TextUtils.isEmpty(key))
                params.put("key", key)


            val builder = okhttp3.Request.Builder()


            if (TextHelper.isNotBlank(uploadHost)) {
                builder.url(host(uploadHost))
            } else {
                builder.url(host("https://upload-z2.qiniu.com"))
            }


            val requestBody: okhttp3.RequestBody = params.build()



            // The body is wrapped only when a listener is set, so progress is reported only
            // through it.
            builder.post(if (uploadOptions != null) ProgressBodies.wrap(requestBody, uploadOptions!!) else requestBody)


            try {
                // 5 × 60 gives a 300 second read timeout for large files on slow links.
                val okHttpClient = OkHttpClient.Builder().apply {
                    readTimeout(5 * 60, TimeUnit.SECONDS)
                }.build()

                val call = okHttpClient.newCall(builder.build())


                val response = call.execute()

                if (response.code() == 401) {
                    response.close()
                    throw InvalidTokenException()
                }

                val responseStr = response.body()?.string();

                // The reply must be a JSON object with a "key" field; any other reply throws, and
                // the catch block emits that error.
                val json = JsonParser().parse(responseStr)

                val result = json.asJsonObject
                val fileKey = result.get("key")

                subscriber.onNext(fileKey.asString)
                subscriber.onCompleted()
            } catch (e: Exception) {
                subscriber.onError(e)
                // Returning here skips clearing subscription, so isRunning stays true while the
                // token is refreshed and the upload retried.
                if (e is InvalidTokenException) return@create
            }
            // Runs after success and after any error except an invalid token, which is retried, so
            // isRunning() returns false once the upload ends.
            subscription = null
        }
                // An invalid token triggers a token refresh before retrying the upload
                .retryWhen {
                    // Each InvalidTokenException is replaced by a token request; its emitted token
                    // resubscribes the upload, while its error, or any other error, ends the
                    // chain.
                    it.flatMap {
                        when (it) {
                            is InvalidTokenException -> {
                                tokenObservable
                            }
                            else -> Observable.error<String>(it)
                        }

                    }
                }

        return uploadObservable.prepareThread().doOnNext {
            setLoadResult(it)
        }


    }


    fun uploadFile(file: File) {
        startUpload(file, null)
    }

    fun isRunning(): Boolean {
        // True only between startUpload and the end of the upload, since the upload body clears
        // subscription on success and on final errors.
        return subscription != null && !subscription!!.isUnsubscribed
    }


    fun cancel() {
        // Clearing the listener first means a later startUpload without options reports no
        // progress to the old listener.
        uploadOptions = null

        if (subscription != null) {
            val subcription = subscription
            subscription = null

            if (!subcription!!.isUnsubscribed) {
                subcription!!.unsubscribe()
            }
        }
    }


    fun startUpload(file: File, options: UploadProgressListener?): Subscription {
        return startUpload(file, options, null)
    }


    fun startUpload(file: File, options: UploadProgressListener?, subscriber: Subscriber<String>?): Subscription {
        lastFile = file
        uploadOptions = options

        // Without a given subscriber, a LoadingSubscriber consumes the result.
        val sub = subscriber ?: LoadingSubscriber()
        val result = upload().subscribe(sub)
        subscription = result

        return result
    }


    class InvalidTokenException : RuntimeException()


}
