/*
 * One object serves both Observable and Flowable chains. Both apply methods run the same
 * replace-then-report order, and the Flowable one converts the replacement with a buffering
 * backpressure strategy.
 */
package com.melvimex.base.http

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.ObservableTransformer
import org.reactivestreams.Publisher

/**
 * Error handling for Observable and Flowable streams: an error is first replaced by the stream
 * [onErrorResumeNextFunction] returns (by default the same error), then what comes out of that is
 * passed to [onErrorApplyConsumer] (logging, toasts) before it reaches the subscriber.
 */
class GlobalErrorTransformer<T>(
    private val onErrorResumeNextFunction: (Throwable) -> Observable<T> = { Observable.error(it) },
    private val onErrorApplyConsumer: (Throwable) -> Unit = {}
) : ObservableTransformer<T, T>, FlowableTransformer<T, T> {

    // doOnError sits after the resume, so the consumer sees only what the replacement emits as an
    // error. With the default it sees the original error. A replacement such as Observable.just(x)
    // delivers x and completes, with no consumer call.
    override fun apply(upstream: Observable<T>): ObservableSource<T> =
        upstream.onErrorResumeNext { t: Throwable -> onErrorResumeNextFunction(t) }
            .doOnError { onErrorApplyConsumer(it) }

    override fun apply(upstream: Flowable<T>): Publisher<T> =
        upstream.onErrorResumeNext { t: Throwable -> onErrorResumeNextFunction(t).toFlowable(BackpressureStrategy.BUFFER) }
            .doOnError { onErrorApplyConsumer(it) }
}
