/*
 * Unwraps the data payload from BaseEntity responses. The global error step runs first, then
 * status 0 emits the data and any other status fails with a ServiceError built from the message.
 */
package com.melvimex.base.http

import com.melvimex.base.http.entity.BaseEntity
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import org.reactivestreams.Publisher

/**
 * 抽出response
 */
class GlobalHandlerResponse<T> : FlowableTransformer<BaseEntity<out T>, T> {

    override fun apply(upstream: Flowable<BaseEntity<out T>>): Publisher<T> {
        return upstream.compose(GlobalErrorProcessor.processGlobalError())
                .flatMap {
                    if (it.statusCode == 0) {
                        // If data is null on status 0, the stream completes with no item, so
                        // subscribers get completion but no onNext.
                        it.data?.let { data -> Flowable.just(data) } ?: Flowable.empty<T>()
                    } else {
                        return@flatMap Flowable.error<T>(Errors.ServiceError(it.message))
                    }
                }
    }
}
