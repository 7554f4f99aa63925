package com.torravel.foreign.base

import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UploadManager
import org.jetbrains.anko.doAsync
import sdk.ble.common.log.Logger
import java.io.File

object LogUploader {

    private val uploader by lazy { UploadManager() }

    val filePath: String
        get() = Logger.getFilePath()


    /**
     * Uploads the current Logger file under its own file name, with a token created for
     * "oversea-debug".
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
        // Deleting is skipped when no log file has been written yet.
        if (file.exists()) {
            file.delete()
        }
    }
}
