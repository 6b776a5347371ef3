/*
 * Builds the multipart form for a file upload, picking the file part's media type from the
 * extension.
 */
package com.melvimex.comm.entity

import com.melvimex.base.http.entity.UploadFile
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody

/**
 * The multipart body of an upload (gbl/upload.php): the file as part "file" and its extension
 * as "ext".
 */
object GloabalFileUpload {

    fun requestBody(upload: UploadFile): RequestBody {
        // The match ignores case, so "JPG" is sent as image/jpeg; an unknown extension such as
        // "pdf" falls back to application/octet-stream.
        val type = when (upload.ext.lowercase()) {
            "jpg", "jpeg" -> "image/jpeg"
            "png" -> "image/png"
            "gif" -> "image/gif"
            "mp4" -> "video/mp4"
            else -> "application/octet-stream"
        }
        return MultipartBody.Builder()
            .setType(MultipartBody.FORM)
            .addFormDataPart("ext", upload.ext)
            .addFormDataPart("file", upload.file.name, upload.file.asRequestBody(type.toMediaTypeOrNull()))
            .build()
    }
}
