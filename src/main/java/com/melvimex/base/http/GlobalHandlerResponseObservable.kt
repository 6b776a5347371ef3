/*
 * Unwraps BaseEntity payloads the same way GlobalHandlerResponse does, but for Observable streams
 * rather than Flowable. Status 0 emits the data and any other status errors.
 */
package com.melvimex.base.http

import com.melvimex.base.http.entity.BaseEntity
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer

/**
 * 抽出response
 */
class GlobalHandlerResponseObservable<T> : ObservableTransformer<BaseEntity<out T>, T> {

    override fun apply(upstream: Observable<BaseEntity<out T>>): ObservableSource<T> {
        return upstream.compose(GlobalErrorProcessor.processGlobalError())
                .flatMap {
                    if (it.statusCode == 0) {
                        // A null payload on success completes the stream empty instead of emitting
                        // an item.
                        it.data?.let { data -> Observable.just(data) } ?: Observable.empty<T>()
                    } else {
                        return@flatMap Observable.error<T>(Errors.ServiceError(it.message))
                    }
                }

    }
}
