/*
 * Bridges the app's payment and WeChat login flows to the WeChat and Alipay SDKs and reports
 * outcomes through one shared BehaviorSubject of CommViewState<String>. pay picks an SDK by
 * payType; WeChat results come in through wxCallBack and loginCallback, while the Alipay result is
 * produced on a worker thread and routed back through mHandler. Each step replaces the subject's
 * current value with a modified copy, and payResult resets that value before handing out a
 * read-only, de-duplicated view of the stream. Because login and payment share one subject, a
 * subscriber sees both kinds of result.
 */
package com.melvimex.sesame.routerservice

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Route
import com.alipay.sdk.app.PayTask
import com.melvimex.base.http.Errors
import com.melvimex.base.viewstate.CommViewState
import com.melvimex.comm.arouter.MainRouter
import com.melvimex.comm.arouter.PayService
import com.melvimex.comm.entity.PayResult
import com.melvimex.comm.entity.PaymentModel
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import java.util.UUID

@Route(path = MainRouter.SERVICE_PAY)
class RouterPayServiceManager : PayService {

    /**
     * Starts from CommViewState.initial so value is set from the start; each update below copies
     * the current value with its three positional fields (a Boolean flag, an error, a String
     * result) and pushes the copy, so a new subscriber receives the latest one.
     */
    private val mViewStateSubject = BehaviorSubject.createDefault(CommViewState.initial<String>())
    private val SDK_PAY_FLAG = 1
    private val SDK_AUTH_FLAG = 2

    /**
     * Handler() with no arguments binds to the Looper of the thread that builds this object, so
     * results posted from the worker thread in payAli are handled there; only SDK_PAY_FLAG
     * messages are acted on, and any other what value is ignored.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                SDK_PAY_FLAG -> {
                    // msg.obj is the Map returned by PayTask.payV2 in payAli; the cast is
                    // unchecked.
                    val payResult = PayResult(msg.obj as Map<String, String>)

                    val resultInfo = payResult.result// 同步返回需要验证的信息
                    val resultStatus = payResult.resultStatus
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // For status 9000 the result becomes "1", the same success value
                        // wxCallBack emits for type 0, and the error is cleared.
                        mViewStateSubject.value?.let { mViewStateSubject.onNext(it.copy(false, null, "1")) }
                                ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        // 6001 emits the cancellation error with no result; any other status,
                        // including null, falls through to the generic failure below.
                        mViewStateSubject.value?.let { mViewStateSubject.onNext(it.copy(false, Errors.ServiceError("支付取消"), null)) }
                                ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
                    } else {
                        mViewStateSubject.value?.let { mViewStateSubject.onNext(it.copy(false, Errors.ServiceError("支付失败"), null)) }
                                ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
                    }
                }
                else -> {
                }
            }
        }
    }

    override fun init(context: Context) {

    }

    /**
     * Maps the WeChat pay response code: 0 gives success with result "1", -2 gives the
     * cancellation error, and any other value, for example -1, gives the generic failure error;
     * all three set the flag false.
     */
    override fun wxCallBack(type: Int) {

        if (type == 0) {
            mViewStateSubject.value?.let { mViewStateSubject.onNext(it.copy(false, null, "1")) }
                    ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
        } else if (type == -2) {
            mViewStateSubject.value?.let { mViewStateSubject.onNext(it.copy(false, Errors.ServiceError("支付取消"), null)) }
                    ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
        } else {
            mViewStateSubject.value?.let { mViewStateSubject.onNext(it.copy(false, Errors.ServiceError("支付失败"), null)) }
                    ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
        }

    }

    override fun payResult(): Observable<CommViewState<String>> {

        // Resetting to (false, null, null) first keeps a result left from an earlier payment or
        // login from being replayed to the new subscriber; hide() stops callers from pushing
        // values, and distinctUntilChanged drops a state equal to the one before it.
        mViewStateSubject.value?.let { mViewStateSubject.onNext(it.copy(false, null, null)) }
                ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
        return mViewStateSubject.hide().distinctUntilChanged()
    }

    override fun requestLogin(context: Context) {
        // Sets the flag true with no error or result; loginCallback sets it false again.
        mViewStateSubject.value?.let { mViewStateSubject.onNext(it.copy(true, null, null)) }
                ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")

        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        // The random UUID suffix gives each request a different state value.
        req.state = "sesame" + UUID.randomUUID()
        WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID")
                .sendReq(req)
    }

    override fun loginCallback(errorCode: Int, code: String?) {
        // Any errorCode other than 0 attaches the authorization-failure error, yet code is passed
        // through as the result in both cases.
        mViewStateSubject.value?.let { mViewStateSubject.onNext(it.copy(false, if (errorCode == 0) null else Errors.ServiceError("授权失败"), code)) }
                ?: throw NullPointerException("BehaviorSubject<${CommViewState::class.java}> not contain value.")
    }

    override fun pay(info: PaymentModel, activity: Activity) {
        // payType 1 goes to WeChat and 0 to Alipay; any other value starts nothing and emits no
        // state.
        if (info.payType == 1) {
            // 微信支付
            payWechat(info, activity)

        } else if (info.payType == 0) {
            // 支付宝支付
            payAli(info.response, activity)
        }
    }

    private fun payWechat(paymentModel: PaymentModel, activity: Activity) {
        // Copies the prepared order fields one to one into a PayReq; this method emits no state
        // itself and ignores what sendReq returns.
        val request = PayReq()
        request.appId = paymentModel.appId
        request.partnerId = paymentModel.partnerId
        request.prepayId = paymentModel.prepayId
        request.packageValue = paymentModel.packageSign
        request.nonceStr = paymentModel.noncestr
        // PayReq takes the timestamp as a String.
        request.timeStamp = paymentModel.timestamp.toString()
        request.sign = paymentModel.sign
        WXAPIFactory.createWXAPI(activity, paymentModel.appId).sendReq(request)
    }

    /**
     * 支付宝支付
     */
    private fun payAli(orderInfo: String, activity: Activity) {

        // payV2 blocks until the Alipay flow ends, so it runs on a new thread and its result Map
        // goes back to mHandler in a Message tagged SDK_PAY_FLAG.
        val payRunnable = Runnable {
            // 构造PayTask 对象
            val alipay = PayTask(activity)
            // 调用支付接口，获取支付结果
            val result = alipay.payV2(orderInfo, true)
            val msg = Message()
            msg.what = SDK_PAY_FLAG
            msg.obj = result
            mHandler.sendMessage(msg)
        }

        // 在子线程中调用
        val payThread = Thread(payRunnable)
        payThread.start()
    }
}
