package com.melvimex.community.views.activity

import io.reactivex.functions.Consumer

// Adapts a Kotlin function to an Rx Consumer
class FunctionConsumer(private val function: (Any?) -> Any?) : Consumer<Any?> {
    override fun accept(p0: Any?) {
        // The function's return value is discarded.
        function(p0)
    }
}
