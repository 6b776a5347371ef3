package com.melvimex.comm.arouter

import android.app.Activity
import android.content.Context

import com.alibaba.android.arouter.facade.template.IProvider
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.comm.entity.PaymentModel

import io.reactivex.Observable

/**
 * 第三方登陆与支付服务
 */
interface PayService : IProvider {

    /**
     * 调用第三方登陆
     */
    fun requestLogin(context: Context)

    /**
     * 第三方登陆回调
     */
    fun loginCallback(errorCode: Int, code: String?)

    /**
     * 微信回调
     */
    fun wxCallBack(type: Int)

    /**
     * 调用第三方支付
     */
    fun pay(info: PaymentModel, activity: Activity)


    /**
     * 支付结果
     */
    fun payResult():Observable<CommViewState<String>>
}
