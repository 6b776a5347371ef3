/*
 * Holds the state of a group-sale publishing screen and sends the result as instant messages. A
 * GroupSale seeded from the current user's avatar and name lives in an observable field. The time
 * and goods setters write into that GroupSale, keeping a display string beside the epoch millis.
 * sendMessage builds one message per team from it and sends them all.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.netease.nim.uikit.business.group

import androidx.databinding.ObservableField
import com.melvimex.base.entity.GroupGoods
import com.melvimex.base.utils.getDateTime
import com.melvimex.base.viewmodel.BaseViewModel
import com.melvimex.base.http.Errors
import com.melvimex.comm.manager.UserManager
import com.netease.nim.uikit.business.session.helper.MessageBuilderExt
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.uber.autodispose.autoDisposable
import io.reactivex.Observable
import java.util.Date

class GroupPublishViewModel : BaseViewModel() {

    val groupSale = ObservableField<GroupSale>()

    val startTime = ObservableField<String>()

    val endTime = ObservableField<String>()

    init {
        groupSale.set(GroupSale.initial(UserManager.INSTANCE.avatar, UserManager.INSTANCE.name))
    }

    /**
     * Messages are sent concurrently through flatMap, and toList waits for every one to finish.
     * The first failure switches to Result.failure, so onFailed gets that error, while onSuccess
     * always receives an empty string. An empty message list still counts as success.
     */
    fun sendMessage(groupSale: GroupSale, onSuccess: (String) -> Unit, onFailed: (Throwable) -> Unit) {
        Observable
            .fromIterable(MessageBuilderExt.buildGroupSaleMessage(groupSale.teams, groupSale))
            .flatMap { sendIMMessage(it) }
            .toList()
            .map { Result.success("") }
            .onErrorReturn { Result.failure(it) }
            .autoDisposable(this)
            .subscribe { it ->
                it.fold(onSuccess, onFailed)
            }
    }

    /**
     * Adapts the SDK callback to a one-item stream: success emits an empty string and then
     * completes, while a failure code or an exception becomes a ServiceError.
     */
    private fun sendIMMessage(message: IMMessage): Observable<String> {
        return Observable.create { emitter ->
            NIMClient.getService(MsgService::class.java)
                .sendMessage(message, true)
                .setCallback(object : RequestCallback<Void> {
                    override fun onSuccess(p0: Void?) {
                        emitter.onNext("")
                        emitter.onComplete()
                    }

                    override fun onFailed(p0: Int) {
                        emitter.onError(Errors.ServiceError("发送失败：code=>$p0"))
                    }

                    override fun onException(p0: Throwable) {
                        emitter.onError(Errors.ServiceError("发送失败：Throwable=>${p0.message}"))
                    }
                })
        }
    }

    /**
     * The formatted text and the millis in groupSale are set together; if groupSale is null, only
     * the text changes.
     */
    fun resetStartTime(dateTime: Date) {
        startTime.set(dateTime.getDateTime())
        groupSale.get()?.startTime = dateTime.time
    }

    fun resetEndTime(dateTime: Date) {
        endTime.set(dateTime.getDateTime())
        groupSale.get()?.endTime = dateTime.time
    }

    fun renderGroupGoods(goods: GroupGoods) {
        groupSale.get()?.run {
            goodId = goods.id
            cover = goods.cover
            localCoverPath = ""
            html = goods.html
        }
    }

}
