/*
 * Buffers BLE debug lines in memory on a dedicated looper thread and spills them into one file in
 * the app's files directory. When toggled, it uploads that file to Qiniu storage and reports the
 * file's URL to the server. onMessage runs each line on the worker scheduler, which stamps it and
 * appends it to the shared buffer. Once the buffer passes 2000 characters, flushBuffer appends it
 * to the file. onToggle flushes, uploads the file under a per-user key, posts the URL, and deletes
 * the local file once the post succeeds.
 */
package com.torravel.foreign.base

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import app.api.client.CommonParams
import app.base.ApiResult
import app.base.BaseApiService
import app.datetime.DateUtils
import app.files.FileUtils
import app.data.repository.UserRepository
import app.log.DebugListener
import app.log.DebugLog
import app.prefs.PrefsManager
import app.upload.QiniuUploader
import com.google.gson.Gson
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST
import rx.Observable
import rx.Scheduler
import rx.android.schedulers.AndroidSchedulers
import rx.android.schedulers.HandlerScheduler
import java.io.File
import java.util.Date

object BleLogger : DebugListener {

    /**
     * Stays null until the looper thread starts; onMessage and onToggle return early while it is
     * null, so lines logged before then are dropped.
     */
    private var worker: Scheduler? = null

    init {
        // Starts the first time the object is used; Looper.prepare must come before the Handler is
        // created, and Looper.loop blocks to keep serving work posted to the scheduler.
        object : Thread("ble-logger") {
            override fun run() {
                Looper.prepare()
                setWorker(HandlerScheduler.from(Handler(Looper.myLooper()!!)))
                Looper.loop()
            }
        }.start()
    }

    private val buffer = StringBuffer(2100)

    private fun setWorker(scheduler: Scheduler) {
        worker = scheduler
    }

    private val logFileName = "ble_debug_catalog.txt"

    val logFilePath: String
        get() = FileUtils.getFilesDirPath(BaseApplication.appContext) + logFileName

    /**
     * Key is email, else nickname, else "noUser", then app name, model and a second-resolution
     * timestamp, e.g. "noUser-<app>-log-<model>-<timestamp>.txt" when no user is stored.
     */
    private fun createLogFileName(): String {
        // The current user as the local database holds it.
        val curUser = userStore.findCurrentUser()
        val userName = if (curUser != null) {
            var accountName = curUser.email
            if (TextUtils.isEmpty(accountName)) {
                accountName = curUser.nickName
            }
            accountName
        } else {
            ""
        }
        val appName = CommonParams.appName
        val model = Build.MODEL
        return (if (TextUtils.isEmpty(userName)) "noUser" else userName) +
                "-" + appName + "-log-" + model +
                "-" + DateUtils.formatWithPattern(Date(), "yyyy-MM-dd HH:mm:ss") + ".txt"
    }

    fun flushBuffer() {
        //app bug反馈文件
        val errorFile: File

        errorFile = File(logFilePath)

        if (!errorFile.exists()) {
            errorFile.createNewFile()
        }
        // Snapshot and clear happen under the buffer's lock so no append lands between them; the
        // file write runs outside the lock.
        val text = synchronized(buffer) {
            val pending = buffer.toString()
            buffer.delete(0, buffer.length)
            pending
        }
        FileUtils.appendText(logFilePath, text)
    }

    override fun onMessage(log: String) {
        if (worker == null) return
        // With subscribeOn(worker) the timestamp, which has millisecond precision and is followed
        // by a tab, is taken on the worker thread.
        Observable.create<String> {
            it.onNext(DateUtils.formatWithPattern(Date(), "yy-MM-dd_HH:mm:ss_SSS") + " \t" + log + "\n")
        }.subscribeOn(worker!!).subscribe(LogBufferSubscriber())
    }

    private class LogBufferSubscriber : LoadingSubscriber<String>() {
        override fun onNext(s: String) {
            buffer.append(s)
            // E.g. 1990 buffered characters plus a 40-character line gives 2030, which triggers a
            // flush and empties the buffer.
            if (buffer.length > 2_000) {
                flushBuffer()
            }
        }

    }

    //应用日志
    private val appLogStore by lazy {
        QiniuUploader("app-log")
    }
    private val userStore by lazy {
        UserRepository()
    }

    private val uploadUrl: String = "https://upload.qiniu.com/"

    override fun onToggle() {
        if (worker == null) return

        // Uploading also requires the key_ble_debug_enable preference, which defaults to false.
        if (!PrefsManager.instanceOrNull().getBoolean("key_ble_debug_enable", false)) return
        val user = userStore.findCurrentUser()
        if (user != null) {
            var userId = user.userId
            var email = user.email
            val errorAppearAt = DateUtils.formatWithPattern(Date(), "yyyy-MM-dd HH:mm:ss")

            // Flushing first puts every buffered line in the file before its size is checked and
            // the file is uploaded.
            flushBuffer()

            appLogStore.uploadHost = uploadUrl
            appLogStore.key = createLogFileName()
            appLogStore.lastFile = File(logFilePath)
            // Files under 50 bytes are not uploaded; they stay on disk and keep growing.
            if (appLogStore.lastFile.length() < 50) return
            // The upload emits the file URL; the server gets a JSON array holding one map, with
            // spaces in the URL written as %20.
            appLogStore.upload().observeOn(worker).flatMap {
                val saveErrorRequestList = ArrayList<HashMap<String, String>>()
                val errorMap = HashMap<String, String>()
                errorMap["user_Id"] = userId.toString()
                errorMap["email"] = email
                errorMap["error_appear_at"] = errorAppearAt
                errorMap["file_url"] = it.replace(" ", "%20")
                saveErrorRequestList.add(errorMap)
                val json = Gson().toJson(saveErrorRequestList)
                errorApi.getService().uploadErrors(json)
            }.observeOn(AndroidSchedulers.mainThread()).doOnNext {
                DebugLog.logDebug("he", "上传蓝牙调试成功")
                File(logFilePath).delete()
            }.subscribe({ }, { e ->
                DebugLog.logDebug("he", "上传蓝牙调试失败: " + e.message)
            })
        }

    }

    interface ErrorReportApi {
        @FormUrlEncoded
        @POST("commons/save_errors.json")
        fun uploadErrors(@Field("errors_json") errorParams: String): Observable<ApiResult>
    }


    class ErrorApiHolder : BaseApiService<ErrorReportApi>() {
        override fun createService(): () -> ErrorReportApi {
            return { getRetrofit().create(ErrorReportApi::class.java) }
        }

    }

    private val errorApiHolder by lazy {
        ErrorApiHolder()
    }

    private val errorApi: ErrorApiHolder
        get() = errorApiHolder
}
