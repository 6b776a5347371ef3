/*
 * An OkHttp interceptor that checks each request's host against two fixed hosts. When the matching
 * system property holds a parsable URL, it swaps the request's scheme, host and port for that
 * URL's, keeping the path, query, headers and body. Every other request goes on unchanged.
 */
package com.melvimex.comm.interceptor

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the requests the app makes by absolute URL to outside hosts to the origin a setting
 * names, when it is set: the door station (system property `sesame.doorUrl`) and WeChat's API
 * (`sesame.wechatUrl`). Without the settings requests go where the code says.
 */
class StandInHostInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // An unset property, or one that does not parse as an HTTP URL, gives null, and the
        // request proceeds as it was.
        val origin = when (request.url.host) {
            "203.0.113.10" -> System.getProperty("sesame.doorUrl")
            "api.weixin.qq.com" -> System.getProperty("sesame.wechatUrl")
            else -> null
        }?.toHttpUrlOrNull() ?: return chain.proceed(request)
        // Only the origin is taken from the setting; a path in the property is ignored, so a value
        // ending in /api does not prefix the request path.
        val url = request.url.newBuilder().scheme(origin.scheme).host(origin.host).port(origin.port).build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
