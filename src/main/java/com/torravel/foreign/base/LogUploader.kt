/*
 * Uploads the SDK logger's file to Qiniu storage, using the file's name as the key, and can delete
 * it afterwards.
 */
package com.torravel.foreign.base

import android.net.Uri
import app.upload.QiniuUploader
import com.qiniu.android.common.FixedZone
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import org.jetbrains.anko.doAsync
import sdk.ble.common.log.Logger
import java.io.File

object LogUploader {

    /** Puts files to the storage's upload host (app.upload.url when it is set). */
    private val uploader by lazy {
        // Zone and HTTPS come from the resolved host's authority and scheme.
        val host = Uri.parse(QiniuUploader.host("https://upload-z2.qiniu.com"))
        UploadManager(Configuration.Builder().zone(FixedZone(arrayOf(host.authority)))
            .useHttps(host.scheme == "https").build())
    }

    val filePath: String
        get() = Logger.getFilePath()


    /**
     * Runs off the calling thread; the token is created for "oversea-debug", and the callback
     * receives the result.
     */
    fun upload(callback: UpCompletionHandler) {
        doAsync {
            val file = File(filePath)
            val uploadToken = QiniuUploadTokenUtils.createUploadToken("oversea-debug")
            uploader.put(file, file.name, uploadToken, callback, null)
        }
    }

    fun deleteLogFile() {
        //删除日志文件
        val file = File(filePath)
        if (file.exists()) {
            file.delete()
        }
    }
}
