/*
 * Forwards each IPush call to a replaceable delegate held by one shared instance; every method
 * returns null while no delegate is assigned, so callers must handle a null Observable.
 */
package com.melvimex.comm.push

import android.content.Context

import io.reactivex.Observable

import kotlin.Result

/**
 * 推送客户端代理类
 */
class PushClient private constructor() : IPush {

    /**
     * The nested holder object builds the instance once, on first access, relying on JVM class
     * initialization for thread safety.
     */
    private object SingletonHolder {
        val holder = PushClient()
    }

    /**
     * Must be assigned before use; as a plain mutable field, replacing it redirects all later
     * calls.
     */
    var ipush: IPush? = null

    companion object {
        val instance: PushClient = SingletonHolder.holder
    }

    override fun enableDisturb(context: Context, type: Int, sessionId: String, enable: Boolean): Observable<Result<String>>? {
        return ipush?.enableDisturb(context, type, sessionId, enable)
    }

    override fun obtainDisturb(sessionId: String): Observable<Result<String>>? {
        return ipush?.obtainDisturb(sessionId)
    }

    override fun pushMessage(title: String, content: String, sessionId: String): Observable<Result<String>>? {
        return ipush?.pushMessage(title, content, sessionId)
    }

    override fun reSetTags(context: Context, tags: MutableList<String>): Observable<Result<String>>? {
        return ipush?.reSetTags(context, tags)
    }

    override fun addTag(context: Context, type: Int, tag: String): Observable<Result<String>>? {
        return ipush?.addTag(context, type, tag)
    }

    override fun removeTag(context: Context, type: Int, tag: String): Observable<Result<String>>? {
        return ipush?.removeTag(context, type, tag)
    }
}
