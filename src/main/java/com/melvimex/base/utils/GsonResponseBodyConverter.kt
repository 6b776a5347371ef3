/*
 * Retrofit converter that parses the response body as BaseEntity and returns only its data
 * payload. A nonzero statusCode, or a null data field, yields null and shows the entity's message
 * as a short toast, posted to the main looper because convert may run off the main thread.
 */
package com.melvimex.base.utils

import android.os.Handler
import android.os.Looper
import android.widget.Toast
import com.melvimex.base.BaseApplication
import com.melvimex.base.http.entity.BaseEntity
import com.google.gson.TypeAdapter
import okhttp3.ResponseBody
import retrofit2.Converter
import java.io.IOException

class GsonResponseBodyConverter<T>(val adapter: TypeAdapter<T>) : Converter<ResponseBody, Any> {

    @Throws(IOException::class)
    override fun convert(value: ResponseBody): Any? {
        val entity = adapter.fromJson(value.charStream()) as BaseEntity<*>
        if (entity.statusCode != 0) {
            Handler(Looper.getMainLooper()).post { Toast.makeText(BaseApplication.INSTANCE!!, entity.message, Toast.LENGTH_SHORT).show() }
            return null
        }
        if (entity.data != null) {
            return entity.data
        } else {
            Handler(Looper.getMainLooper()).post { Toast.makeText(BaseApplication.INSTANCE!!, entity.message, Toast.LENGTH_SHORT).show() }
        }
        return null
    }
}
