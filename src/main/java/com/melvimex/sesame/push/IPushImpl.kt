/*
 * Connects the push interface to a server repository and the Umeng tag manager, and wraps each
 * outcome in a kotlin.Result inside an Observable. A disturb change goes to the server first, and
 * only after that is the device tag named by the session id changed. Repository errors become
 * Result.failure instead of ending the stream. Tag calls wrap the callback-based TagManager in
 * Observable.create, which emits one value and then completes when the callback fires.
 */
package com.melvimex.sesame.push

import android.content.Context

import com.melvimex.base.utils.RxSchedulers
import com.melvimex.comm.push.IPush
import com.melvimex.sesame.repository.PushRepository
import com.umeng.message.PushAgent
import com.umeng.message.tag.TagManager

import io.reactivex.Observable

import timber.log.Timber

class IPushImpl(private val pushRepository: PushRepository) : IPush {
    /**
     * The tag step subscribes only after the server call emits, so a failed server call leaves the
     * tag as it was. A failure at either step becomes one Result.failure, delivered on the UI
     * scheduler.
     */
    override fun enableDisturb(
        context: Context,
        type: Int,
        sessionId: String,
        enable: Boolean
    ): Observable<kotlin.Result<String>> {
        return if (enable) {// 开启免打扰就为删除 tag
            pushRepository.enableDisturb(sessionId)
                .flatMap {
                    removeTag(context, type, sessionId)
                }
        } else {// 不开免打扰就为添加 tag
            pushRepository.disableDisturb(sessionId)
                .flatMap {
                    addTag(context, type, sessionId)
                }
        }
            .onErrorReturn { kotlin.Result.failure(it) }
            .observeOn(RxSchedulers.ui)
    }

    override fun obtainDisturb(sessionId: String): Observable<kotlin.Result<String>> {
        // The success text is the server's state for the session, as text ("1" when disturb is on).
        return pushRepository
            .obtainDisturbState(sessionId)
            .map { kotlin.Result.success(it.state.toString()) }
            .onErrorReturn { kotlin.Result.failure(it) }
            .observeOn(RxSchedulers.ui)
    }

    override fun pushMessage(
        title: String,
        content: String,
        sessionId: String
    ): Observable<kotlin.Result<String>> {
        // The repository takes sessionId first, unlike this method's parameter order. Any emitted
        // response maps to the same fixed success text.
        return pushRepository
            .pushMessage(sessionId, title, content)
            .map { kotlin.Result.success("成功") }
            .onErrorReturn { kotlin.Result.failure(it) }
            .observeOn(RxSchedulers.ui)
    }

    /**
     * Only adds the given tags, and nothing here deletes tags already set. There is no observeOn,
     * so the value arrives on whichever thread TagManager runs the callback.
     */
    override fun reSetTags(
        context: Context,
        tags: MutableList<String>
    ): Observable<kotlin.Result<String>> {
        return Observable.create { emitter ->
            val mTagManager = PushAgent.getInstance(context)
                .tagManager

            val back = TagManager.TCallBack { p0, p1 ->
                Timber.d("p0 ==> $p0, p1 ==> $p1")

                // Both outcomes are emitted as Result.success, so only the text tells a rejected
                // call from an accepted one.
                if (p0) {
                    emitter.onNext(kotlin.Result.success("设置成功"))
                } else {
                    emitter.onNext(kotlin.Result.success("设置失败"))
                }
                emitter.onComplete()
            }

            mTagManager.addTags(back, *tags.toTypedArray())
        }
    }

    override fun addTag(
        context: Context,
        type: Int,
        tag: String
    ): Observable<kotlin.Result<String>> {
        // Type 1 emits the success text at once and never touches TagManager, so enableDisturb for
        // that type depends only on the server call.
        return Observable.create { emitter ->
            // 类型 1 不需要设置 tag
            if (type == 1) {
                emitter.onNext(kotlin.Result.success("设置成功"))
                emitter.onComplete()
            } else {
                val mTagManager = PushAgent.getInstance(context)
                    .tagManager

                mTagManager.addTags(TagManager.TCallBack { p0, p1 ->
                    Timber.d("p0 ==> $p0, p1 ==> $p1")

                    if (p0) {
                        emitter.onNext(kotlin.Result.success("设置成功"))
                    } else {
                        emitter.onNext(kotlin.Result.success("设置失败"))
                    }
                    // Completing right after the single callback ends this stream, which lets the
                    // flatMap chain in enableDisturb finish.
                    emitter.onComplete()
                }, tag)
            }
        }
    }

    override fun removeTag(
        context: Context,
        type: Int,
        tag: String
    ): Observable<kotlin.Result<String>> {
        return Observable.create { emitter ->
            // 类型 1 不需要删除 tag
            if (type == 1) {
                emitter.onNext(kotlin.Result.success("设置成功"))
                emitter.onComplete()
            } else {
                val mTagManager = PushAgent.getInstance(context)
                    .tagManager

                // Works like addTag but deletes the tag; enableDisturb calls this when disturb is
                // being turned on.
                mTagManager.deleteTags(TagManager.TCallBack { p0, p1 ->
                    Timber.d("p0 ==> $p0, p1 ==> $p1")

                    if (p0) {
                        emitter.onNext(kotlin.Result.success("设置成功"))
                    } else {
                        emitter.onNext(kotlin.Result.success("设置失败"))
                    }
                    emitter.onComplete()
                }, tag)
            }
        }
    }


    private fun printTags(context: Context) {
        val mTagManager = PushAgent.getInstance(context)
            .tagManager

        // Logs each returned tag and ignores the callback's first argument.
        mTagManager.getTags(TagManager.TagListCallBack { p0, p1 ->
            p1.forEach {
                Timber.d(it)
            }
        })
    }

}
