/*
 * Unwraps list responses into their BaseList wrapper. The global error step is applied first, then
 * status 0 emits the data and any other status becomes a ServiceError.
 */
package com.melvimex.base.http

import com.melvimex.base.http.entity.BaseList
import com.melvimex.base.http.entity.BaseListEntity
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import org.reactivestreams.Publisher

/**
 * 抽出response
 */
class GlobalHandlerResponseBaseList<T> : FlowableTransformer<BaseListEntity<out T>, BaseList<T>> {

    override fun apply(upstream: Flowable<BaseListEntity<out T>>): Publisher<BaseList<T>> {
        return upstream.compose(GlobalErrorProcessor.processGlobalError())
                .flatMap {
                    if (it.statusCode == 0) {
                        // The whole BaseList wrapper is emitted, unlike GlobalHandlerResponseList,
                        // which passes on only the inner list.
                        Flowable.just(it.data)
                    } else {
                        return@flatMap Flowable.error<BaseList<T>>(Errors.ServiceError(it.message))
                    }
                }
    }

}
