package com.torravel.foreign.base

import app.api.client.FitbitClient
import app.api.client.RequestParams
import app.upload.QiniuUploader

/**
 * Upload tokens of the storage, one per space. The app holds no storage keys: the token is asked
 * of the upload-token endpoint that QiniuUploader uses, for the named space.
 */
object QiniuUploadTokenUtils {

    /** The token for uploads into [space], or null when the endpoint gives none. Blocks. */
    fun createUploadToken(space: String): String? {
        val params = RequestParams()
        params.put("upload_type", space)
        val response = FitbitClient.getInstance().post(QiniuUploader.uploadTokenUrl, params)
        return if (response != null && response.has("uptoken")) response.get("uptoken").asString else null
    }
}
