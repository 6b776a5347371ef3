/*
 * Turns BaseEntity responses into an Int stream. After the shared global error step, a status code
 * of 0 emits 1, and any other code becomes a ServiceError carrying the response message.
 */
package com.melvimex.base.http

import com.melvimex.base.http.entity.BaseEntity
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import org.reactivestreams.Publisher

/**
 * 抽出response
 */
class GlobalHandlerEmptyResponse : FlowableTransformer<BaseEntity<*>, Int> {

    override fun apply(upstream: Flowable<BaseEntity<*>>): Publisher<Int> {
        return upstream.compose(GlobalErrorProcessor.processGlobalError())
                .flatMap {
                    if (it.statusCode == 0) {
                        // The payload is ignored; the value 1 only signals that the call
                        // succeeded.
                        Flowable.just(1)
                    } else {
                        return@flatMap Flowable.error<Int>(Errors.ServiceError(it.message))
                    }
                }
    }

}
