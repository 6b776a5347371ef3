/*
 * Unwraps list responses down to the plain List of items. After the global error step, status 0
 * emits the inner list and any other status errors with the message.
 */
package com.melvimex.base.http

import com.melvimex.base.http.entity.BaseListEntity
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import org.reactivestreams.Publisher

/**
 * 抽出response
 */
class GlobalHandlerResponseList<T> : FlowableTransformer<BaseListEntity<out T>, List<T>> {

    override fun apply(upstream: Flowable<BaseListEntity<out T>>): Publisher<List<T>> {
        return upstream.compose(GlobalErrorProcessor.processGlobalError())
                .flatMap {
                    if (it.statusCode == 0) {
                        // Only the inner list goes downstream, and the other fields of the
                        // BaseList wrapper are dropped.
                        Flowable.just(it.data?.list)
                    } else {
                        return@flatMap Flowable.error<List<T>>(Errors.ServiceError(it.message))
                    }
                }
    }

}
