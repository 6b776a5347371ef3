/*
 * Reduces BaseEntity responses to their message text. The global error step runs first, then
 * status 0 emits the message and any other status fails with a ServiceError.
 */
package com.melvimex.base.http

import com.melvimex.base.http.entity.BaseEntity
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import org.reactivestreams.Publisher

/**
 * 抽出response
 */
class GlobalHandlerMessage<T> : FlowableTransformer<BaseEntity<out T>, String> {

    override fun apply(upstream: Flowable<BaseEntity<out T>>): Publisher<String> {
        return upstream.compose(GlobalErrorProcessor.processGlobalError())
                .flatMap {
                    if (it.statusCode == 0) {
                        // On success the server message itself is the emitted value, and the data
                        // field is never read.
                        Flowable.just(it.message)
                    } else {
                        return@flatMap Flowable.error<String>(Errors.ServiceError(it.message))
                    }
                }
    }
}
