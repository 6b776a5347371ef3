/*
 * Sends one JSON POST to the door station server that loads a temporary password into a set of
 * door devices, fire and forget. The call is queued on OkHttp's dispatcher, and its outcome is
 * only logged.
 */
package com.melvimex.lock.utils

import android.content.Context
import com.google.gson.Gson
import com.melvimex.comm.interceptor.StandInHostInterceptor
import com.melvimex.comm.manager.UserManager
import com.sipphone.sdk.access.WebApiConstants
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import timber.log.Timber
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * Calls of the door station's web API that the intercom SDK does not make itself.
 */
object OtherHttpRequest {

    /**
     * One client is shared by all calls, so requests reuse its connection pool; every request also
     * passes through StandInHostInterceptor.
     */
    private val client = OkHttpClient.Builder().addInterceptor(StandInHostInterceptor()).build()

    /**
     * Loads a temporary password into the door devices (comma-separated local directories), valid
     * from now until [time] ("yyyy-MM-dd HH:mm"); [token] is the door-station token (lock/token.php).
     */
    fun GeneralSecretCodeWithOpenDoor(context: Context?, token: String, devices: String, pwd: String, time: String) {
        val user = UserManager.INSTANCE
        val bean = GeneralSecretCodeBean().apply {
            tenantCode = user.sqbm
            password = pwd
            requestID = UUID.randomUUID().toString()
            validStartTime = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date())
            validEndTime = time
            // Empty parts and repeats are dropped, so "a,,b,a" becomes [a, b], and an empty
            // devices string gives an empty array.
            deviceLocalDirectoryArray = devices.split(",").filter { it.isNotEmpty() }.distinct()
        }
        // The SDK's server address wins; the user's http host, over plain http, is used only when
        // that address is null.
        val server = WebApiConstants.getHttpServer() ?: "http://${user.http}"
        val request = Request.Builder()
            .url("$server/api/GeneralSecretCodeWithOpenDoor")
            .header("Authorization", "Bearer $token")
            .post(Gson().toJson(bean).toRequestBody("application/json; charset=utf-8".toMediaType()))
            .build()
        client.newCall(request).enqueue(object : Callback {
            override fun onFailure(call: Call, e: IOException) {
                Timber.e(e, "GeneralSecretCodeWithOpenDoor")
            }

            override fun onResponse(call: Call, response: Response) {
                Timber.d("GeneralSecretCodeWithOpenDoor: %d", response.code)
                // Non-2xx replies also arrive here and are only logged by status code; closing the
                // response frees its connection for reuse.
                response.close()
            }
        })
    }
}
