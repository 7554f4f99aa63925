/*
 * Collects Fitbit debug lines into a buffer through a looper-backed worker scheduler and appends
 * them to a file in the app's files directory. On toggle it uploads that file to Qiniu storage and
 * reports the resulting URL to the server. onMessage formats lines on the worker and flushes past
 * 2000 characters. onToggle flushes, uploads under a per-user key and posts the URL, then deletes
 * the local file on success. Both do nothing until the worker thread has published its scheduler.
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

object FitbitLogger :DebugListener{
    private var worker: Scheduler? = null

    /**
     * Looper.prepare must precede the Handler; Looper.loop then blocks so queued work keeps
     * running on this thread.
     */
    init {
        object : Thread("ble-logger") {
            override fun run() {
                Looper.prepare()
                setWorker(HandlerScheduler.from(Handler(Looper.myLooper()!!)))
                Looper.loop()
            }
        }.start()
    }

    /**
     * Capacity 2100 leaves room above the 2000-character flush threshold.
     */
    private val buffer = StringBuffer(2100)

    private fun setWorker(scheduler: Scheduler) {
        worker = scheduler
    }

    private val logFileName ="fitbit_debug_catalog.txt"

    val logFilePath:String

        get() = FileUtils.getFilesDirPath(BaseApplication.appContext) + logFileName

    /**
     * Email, else nickname, else "noUser", joined with app name, "fitBit-log", model and
     * timestamp.
     */
    private fun createLogFileName():String{

        // The current user as the local database holds it.
        val curUser = userStore.findCurrentUser()
        val userName = if (curUser != null) {
            var accountName=curUser.email
            if (TextUtils.isEmpty(accountName)){
                accountName=curUser.nickName
            }
            accountName
        }else{
            ""
        }
        val appName = CommonParams.appName
        val model = Build.MODEL
        return (if (TextUtils.isEmpty(userName)) "noUser" else userName )+"-"+ appName+ "-fitBit-log-"+ model +
                "-"+DateUtils.formatWithPattern(Date(),"yyyy-MM-dd HH:mm:ss")+".txt"
    }


    /**
     * Not gated by any preference here: any toggle with a stored user and a file of at least 50
     * bytes uploads.
     */
    override fun onToggle() {
        if (worker==null) return
        val user = userStore.findCurrentUser()
        if (user!=null){
            val userId = user.userId
            val email = user.email
            val errorAppearAt = DateUtils.formatWithPattern(Date(),"yyyy-MM-dd HH:mm:ss")

            // Flushes first so buffered lines reach the file before its size check.
            flushBuffer()

            appLogStore.uploadHost = uploadUrl
            appLogStore.key = createLogFileName()
            appLogStore.lastFile = File(logFilePath)
            if (appLogStore.lastFile.length()<50) return
            // The upload emits the file URL, which is wrapped as a one-map JSON array for the
            // server post on the worker thread.
            appLogStore.upload().
                    observeOn(worker).
                    flatMap{
                        //上传完成
                        val saveErrorRequestList = java.util.ArrayList<HashMap<String, String>>()
                        val errorMap = HashMap<String, String>()
                        errorMap.put("user_Id", userId.toString())
                        errorMap.put("email", email)
                        errorMap.put("error_appear_at", errorAppearAt)
                        errorMap.put("file_url", it)
                        // This put replaces the raw URL from the line above, so the map sends the
                        // form with spaces encoded as %20.
                        errorMap.put("file_url", it.replace(" ", "%20"))
                        saveErrorRequestList.add(errorMap)
                        val json = Gson().toJson(saveErrorRequestList)
                        //提交到服务器
                        errorApi.getService().uploadErrors(json)
                    }.observeOn(AndroidSchedulers.mainThread()).doOnNext{
                        // Reached only after the server post emits; on any error the stack trace
                        // is printed and the file is kept.
                        DebugLog.logDebug("he","上传fitbit调试成功")
                        File(logFilePath).delete()
                    }.subscribe({}, { it.printStackTrace() })
        }

    }

    override fun onMessage(log: String) {
        if (worker == null) return
        // Formatting and buffering run on the worker; errors are printed in doOnError and then
        // ignored by the empty handler.
        Observable.just(log).observeOn(worker).map{
            DateUtils.formatWithPattern(Date(), "yy-MM-dd_HH:mm:ss_SSS") +
                    " \t" + it + "\n"
        }.doOnNext{
            buffer.append(it)
            // E.g. 1990 characters plus a 40-character line gives 2030 and triggers a flush.
            if (buffer.length > 2_000) {
                flushBuffer()
            }
        }.subscribeOn(worker!!).doOnError{it.printStackTrace()}.subscribe({}, {})


    }

    /**
     * Locks the FitbitLogger object; the inner buffer lock makes the snapshot-and-clear step
     * atomic against appends.
     */
    @Synchronized
    fun flushBuffer() {
        //app bug反馈文件
        val errorFile: File

        errorFile = File(logFilePath)

        if (!errorFile.exists()) {
            errorFile.createNewFile()
        }
        val text = synchronized(buffer) {
            val s = buffer.toString()
            buffer.delete(0, buffer.length)
            s
        }
        FileUtils.appendText(logFilePath, text)
    }


    //应用日志
    private val appLogStore by lazy{
        QiniuUploader("app-log")
    }
    private val userStore by lazy {
        UserRepository()
    }

    private val uploadUrl: String = "https://upload.qiniu.com/"


    interface ErrorReportApi {
        @FormUrlEncoded
        @POST("commons/save_errors.json")
        fun uploadErrors(@Field("errors_json") errorParams: String): Observable<ApiResult>
    }


    class ErrorApiHolder : BaseApiService<ErrorReportApi>(){
        override fun createService(): () -> ErrorReportApi {
            return {getRetrofit().create(ErrorReportApi::class.java)}
        }

    }

    private val errorApiHolder by lazy {
        ErrorApiHolder()
    }

    private val errorApi: ErrorApiHolder
        get() = errorApiHolder

}
