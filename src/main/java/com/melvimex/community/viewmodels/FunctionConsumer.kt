/*
 * Adapts a Kotlin lambda to an RxJava Consumer, calling it on each item and ignoring its return
 * value.
 */
package com.melvimex.community.viewmodels

import io.reactivex.functions.Consumer

/**
 * Subscribe 辅助类
 */
class FunctionConsumer(val function: (Any) -> Any) : Consumer<Any> {
    override fun accept(t: Any) {
        this.function.invoke(t)
    }
}
