/*
 * Sends NIM SDK messages through MsgService: topic cards to several teams, a tip message, a
 * mention-all team text, and coupon and goods cards. Coupon and goods messages are built by the
 * set methods and sent by the matching send methods. Only sendTopicMsg reports a result for each
 * message, as a Flowable of Booleans.
 */
package com.melvimex.community.helper

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.melvimex.base.utils.RxSchedulers
import com.melvimex.comm.entity.TopicInfo
import com.netease.nim.uikit.business.session.extension.CouponsAttachment
import com.netease.nim.uikit.business.session.extension.GoodAttachment
import com.netease.nim.uikit.business.session.extension.TopicAttachment
import com.netease.nimlib.sdk.InvocationFuture
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.MemberPushOption
import com.netease.nimlib.sdk.team.model.Team
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import timber.log.Timber
import java.io.Serializable

object ChatHelper {



    /**
     * Emits one Boolean per team: true when the send succeeds, false on failure or exception. A
     * failed send therefore never ends the stream with an error. Because sends are merged with
     * flatMap, results can arrive in a different order from the teams list. An empty list
     * completes with no items. Nothing runs until the Flowable is subscribed, and subscription
     * happens on RxSchedulers.io.
     */
    fun sendTopicMsg(teams: List<Team>, topicInfo: TopicInfo): Flowable<Boolean> {
        val sessionType = SessionTypeEnum.Team

        // A single attachment instance is shared by every team's message.
        val topic = TopicAttachment().apply {
            topicId = topicInfo.id
            topicName = topicInfo.name
            topicContent = topicInfo.content
        }


        return Flowable.fromIterable(teams)
                .map {
                    Timber.d("准备向${it.name}发送话题消息 ==> $it")
                    MessageBuilder.createCustomMessage(it.id, sessionType, topicInfo.name, topic)
                }
                .flatMap {
                    Timber.d("封装话题消息完毕，开始发送 ==> $it")
                    // This step only logs; it re-emits the message unchanged.
                    Flowable.just(it)
                }
                .flatMap {
                    // Wraps the callback-based send so each message yields exactly one value
                    // followed by completion.
                    Flowable.create<Boolean>({ emitter ->
                        NIMClient.getService(MsgService::class.java)
                                .sendMessage(it, false)
                                .setCallback(object : RequestCallback<Void> {
                                    override fun onSuccess(void: Void?) {
                                        Timber.d("话题消息发送完毕")
                                        emitter.onNext(true)
                                        emitter.onComplete()
                                    }

                                    override fun onFailed(i: Int) {
                                        Timber.d("话题消息发送失败，错误代码 ==> $i")
                                        emitter.onNext(false)
                                        emitter.onComplete()
                                    }

                                    override fun onException(throwable: Throwable?) {
                                        Timber.d("话题消息发送失败，错误代码 ==> $throwable")
                                        emitter.onNext(false)
                                        emitter.onComplete()
                                    }
                                })
                    }, BackpressureStrategy.LATEST)
                }
                .subscribeOn(RxSchedulers.io)
    }


    /**
     * Builds a tip message for a single-chat account, sets its text, and returns the SDK's future
     * so the caller can attach a callback.
     */
    fun sendTxtMsg(account: String?, text: String?): InvocationFuture<Void> {
        val localMessage = MessageBuilder.createTipMessage(account, SessionTypeEnum.P2P)
        localMessage.content = text
        val remoteFuture = NIMClient.getService(MsgService::class.java).sendMessage(localMessage, false)
        return remoteFuture
    }


    /**
     * 发关注相关文字消息
     */
    fun sendFocusText(context: Context, teamId: String, text: String) {
        var text = text
        // The body prefixes a mention-all marker and a line break, so it differs from the push
        // text set below.
        val message = MessageBuilder.createTextMessage(teamId, SessionTypeEnum.Team, "@所有人\n $text")
        // 推送
        val pushOption = MemberPushOption()
        pushOption.forcePush = true
        pushOption.forcePushContent = message.content
        pushOption.forcePushList = null
        // Only the push content is trimmed. For a 600-character text the push shows the first 499
        // characters, while the message body, built earlier, keeps the full text. The later
        // assignment also replaces the prefixed content set above.
        if (text.length > 500) {
            text = text.substring(0, 499)
        }
        pushOption.forcePushContent = text
        message.memberPushOption = pushOption

        NIMClient.getService(MsgService::class.java).sendMessage(message, false)


        // After sending, the message is broadcast in-process under action.local.message. The cast
        // throws at runtime unless the SDK message object is Serializable.
        val mIntent = Intent("action.local.message")
        mIntent.putExtra("message", message as Serializable)

        LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent)
    }

    /**
     * 发送优惠券消息
     */
    fun sendCouponsMsg(couponsMsg: IMMessage) {
        println("couponsMsg=" + couponsMsg.msgType.getValue())
        // True is passed as the second argument here and in sendGoodMsg, unlike the other sends,
        // and the returned future is not kept.
        NIMClient.getService(MsgService::class.java).sendMessage(couponsMsg, true)
    }

    /**
     * 发送商品信息消息
     */
    fun sendGoodMsg(goodMsg: IMMessage) {
        println("goodMsg=" + goodMsg.msgType.getValue())
        NIMClient.getService(MsgService::class.java).sendMessage(goodMsg, true)
    }

    /**
     * 设置优惠券消息
     */
    fun setCouponsMsg(teamId: String?, sessionType: SessionTypeEnum?, couponsAttachment: CouponsAttachment?): IMMessage {
        val couponsMsg = MessageBuilder.createCustomMessage(teamId, sessionType, couponsAttachment)
        return couponsMsg
    }

    /**
     * 设置商品信息消息
     */
    fun setGoodMsg(teamId: String?, sessionType: SessionTypeEnum?, goodAttachment: GoodAttachment?): IMMessage {
        val goodMsg = MessageBuilder.createCustomMessage(teamId, sessionType, goodAttachment)
        return goodMsg
    }


}
