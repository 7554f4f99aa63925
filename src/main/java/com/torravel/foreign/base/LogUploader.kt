package com.torravel.foreign.base

import com.torravel.foreign.base.QiniuUploadTokenUtils
import b.f.a.d.h_2
import b.f.a.d.k
import sdk.log.Logger
import java.io.File

object LogUploader {

    private val uploader by lazy { k() }

    val filePath: String
        get() = Logger.getFilePath()


    /**
     * Uploads the current Logger file under its own file name, with a token created for
     * "oversea-debug".
     */
    fun upload(callback: h_2) {
        val file = File(filePath)
        val uploadToken = QiniuUploadTokenUtils.createUploadToken("oversea-debug")
        uploader.a(file, file.name, uploadToken, callback, null)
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
