package com.melvimex.comm.push

import android.content.Context

import io.reactivex.Observable

import kotlin.Result

/**
 * Push gateway operations. Every method returns a nullable Observable, so callers must handle
 * null, for example when PushClient has no backend behind it.
 */
interface IPush {


    /**
     * 自定义接口，推送网关用来发送消息
     *
     * @param title 消息标题
     * @param content 消息内容
     * @return 发送结果
     */
    fun pushMessage(title: String, content: String, sessionId: String): Observable<Result<String>>?

    /**
     * 用于更新推送标签
     *
     * @param tags 相关标签
     * @return 发送结果
     */
    fun reSetTags(context: Context, tags: MutableList<String>): Observable<Result<String>>?

    /**
     * 更新推送标签
     *
     * @param context 上下文
     * @param tag 相关标签
     */
    fun addTag(context: Context, type: Int, tag: String): Observable<Result<String>>?

    /**
     * 删除推送标签
     *
     * @param context 上下文
     * @param tag 相关标签
     */
    fun removeTag(context: Context, type: Int, tag: String): Observable<Result<String>>?

    /**
     * 消息免打扰设置
     *
     * @param sessionId 设置对象
     * @param enable 状态
     */
    fun enableDisturb(context: Context, type: Int, sessionId: String, enable: Boolean): Observable<Result<String>>?

    /**
     * 获取免打扰预检状态
     */
    fun obtainDisturb(sessionId: String): Observable<Result<String>>?
}
