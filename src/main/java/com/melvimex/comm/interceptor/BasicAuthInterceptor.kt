/*
 * Rewrites each outgoing request before sending it. POST bodies are rebuilt with the login's uid
 * and token, and non-multipart ones also get client=android. Every other method gets a
 * client=android query parameter, and all requests get fixed ContentType and Accept-Language
 * headers. Credentials come from the injected repository and are added only while UserManager
 * reports a login with a nonzero uid and a non-empty token. The response is returned after a copy
 * of its body is read.
 */
package com.melvimex.comm.interceptor

import android.util.Base64

import com.melvimex.comm.manager.UserManager
import com.melvimex.comm.repository.UserInfoRepository

import java.io.IOException

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.Response

import okio.Buffer

class BasicAuthInterceptor(private val mUserInfoRepository: UserInfoRepository) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        var original = chain.request()
        var requestBodyIds = ""
        // Only POST bodies are edited here; every other method, including PUT and DELETE, goes to
        // the query-parameter branch below.
        if ("POST" == original.method) {
            if ((original.body is MultipartBody)){
                original.body?.let {
                    val byFile = MultipartBody.Builder()
                    byFile.setType(MultipartBody.FORM)
                    val parts = (original.body as MultipartBody).parts
                    parts.forEach {
                        byFile.addPart(it)
                        // Each existing part is added unchanged to the rebuilt form-data body, and
                        // its text is appended to requestBodyIds, one part per line.
                        requestBodyIds += bodyToString(it.body)+"\n"
                    }
                    // Multipart requests get uid and token as extra form fields but no client
                    // field, and no check is made for an existing uid part.
                    if(UserManager.isLogin()&&(mUserInfoRepository.uid != 0L)&&(!mUserInfoRepository.token.isNullOrEmpty())){
                        byFile.addFormDataPart("uid", mUserInfoRepository.uid.toString())
                        mUserInfoRepository.token?.let { byFile.addFormDataPart("token", it) }
                    }
                    original = original.newBuilder().post(byFile.build()).build()
                }
            }else{
                // 创建一个新的Builder
                val requestBuilder = FormBody.Builder()
                requestBuilder.add("client", "android")
                if(UserManager.isLogin()&&(mUserInfoRepository.uid != 0L)&&(!mUserInfoRepository.token.isNullOrEmpty())){
                    var isAddUser = false
                    // Only a FormBody is scanned for an existing uid field; any other body type
                    // gets uid appended whenever the login condition holds.
                    if (original.body is FormBody){
                        val formBody = original.body as FormBody
                        for (i in 0 until formBody.size) {
                            if (formBody.name(i) == "uid"){
                                isAddUser = true
                                break
                            }
                        }
                    }
                    if(!isAddUser) {
                        requestBuilder.add("uid", mUserInfoRepository.uid.toString())
                    }
                    mUserInfoRepository.token?.let { requestBuilder.add("token", it) }
                }
                val formBody = requestBuilder.build()
                requestBodyIds = bodyToString(original.body)
                // The sent body is the original body's text plus the added fields, joined by &
                // only when the original is non-empty. For example, "a=1" with
                // "client=android&uid=5&token=t" gives "a=1&client=android&uid=5&token=t".
                requestBodyIds += (if (requestBodyIds.length > 0) "&" else "") + bodyToString(formBody)
                val body =
                    RequestBody.create("application/x-www-form-urlencoded;charset=UTF-8".toMediaTypeOrNull(),requestBodyIds)
                // 设置新的Builder的请求方法和请求体
                original = original.newBuilder().post(body).build()
            }

        }else{
            // Scheme and host are set to their current values, so the only change to the URL is
            // the client=android query parameter.
            val urlBuilder = original.url.newBuilder().scheme(original.url.scheme).host(original.url.host).addQueryParameter("client","android")
            original = original.newBuilder().method(original.method, original.body).url(urlBuilder.build()).build()
        }

        val requestBuilder = original.newBuilder()
            .addHeader("ContentType", "application/x-www-form-urlencoded")
            .addHeader("Accept-Language", "zh")

        // The Bearer header is added only to GET requests, and the repository is asked for the
        // value twice: once to check it and once to use it.
        if ("GET" == original.method && UserManager.isLogin() && mUserInfoRepository.getAuthorization() != null) {
            requestBuilder.addHeader(
                "Authorization",
                "Bearer " + mUserInfoRepository.getAuthorization()
            )
        }
        val request = requestBuilder.build()
        // The duration in milliseconds covers only the rest of the chain, that is, later
        // interceptors and the network call.
        val startTime = System.currentTimeMillis()
        val response = chain.proceed(request)
        val duration = System.currentTimeMillis() - startTime
        // The response body can be read only once, so the summary reads a copy of it and the
        // response goes back with its own bytes unread.
        var content = response.peekBody(Long.MAX_VALUE).string()
        // Request summary, built but not output
        StringBuilder().append("-------start:${original.method}|")
            .append("$request\n|")
            .append(if (original.method.equals("POST", true)) "post参数{$requestBodyIds}\n|" else "")
            .append("httpCode=${response.code};Response:$content\n|")
            .append("----------End:${duration}毫秒----------")
        return response
    }

    /**
     * 生成安全验证头部信息
     */
    private fun getAuthorization(): String {
        val accessToken = mUserInfoRepository.accessToken
        var basic: String? = mUserInfoRepository.username
        var token: String? = mUserInfoRepository.password

        return if (accessToken!!.isBlank()) {
            if (basic!!.isBlank() || token!!.isBlank()) ""
            else {
                val base64Str = "$basic:$token"
                "basic " + Base64.encodeToString(base64Str.toByteArray(), Base64.NO_WRAP)
            }
        } else {
            "token $accessToken"
        }
    }

    /**
     * Writes the body into an Okio buffer and reads it back as UTF-8. A null body gives an empty
     * string, and an IOException gives the text "did not work".
     */
    private fun bodyToString(request: RequestBody?): String {
        return try {
            val buffer = Buffer()
            if (request != null) {
                request.writeTo(buffer)
                buffer.readUtf8()
            } else {
                ""
            }
        } catch (e: IOException) {
            "did not work"
        }
    }
}
