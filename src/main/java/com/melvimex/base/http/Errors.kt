/*
 * Error types for request streams: singleton objects mark fixed cases, while ServiceError and
 * EmptyInputError carry a message; globalHandleError toasts ServiceError's msg.
 */
package com.melvimex.base.http

open class Errors: Throwable() {

    /**
     * 单个Obs请求失败
     */
    object SingleError: Errors()

    /**
     * 网络错误提示
     */
    object NetworkError: Errors()

    /**
     * 服务器返回错误弹窗提示
     */
    class ServiceError(val msg: String): Errors()

    /**
     * 输入框为空
     */
    class EmptyInputError(val msg: String): Errors()

    /**
     * 主要在列表使用，当Observable<List<T>>返回数据为空时（非服务错误），但是又想收到这个错误
     */
    object EmptyResultsError: Errors()

}
