/*
 * Extensions that emit values derived from a BehaviorSubject's current value back into it,
 * throwing NullPointerException when no value is held.
 */
package com.melvimex.base.ext.reactivex

import io.reactivex.subjects.BehaviorSubject

inline fun <reified T> BehaviorSubject<T>.copyMap(
    map: T.() -> T
) {
    value?.let {
        val rs = map(it)
        onNext(rs)
    } ?: also {
        throw  NullPointerException("BehaviorSubject<${T::class.java}> not contain value.")
    }
}

inline fun <reified T> BehaviorSubject<T>.copyFlatMap(
    map: T.() -> List<T>
) {
    value?.let {
        // An empty list emits nothing; otherwise the last element becomes the new current value.
        map(it).forEach {rs->
            onNext(rs)
        }
    } ?: also {
        throw  NullPointerException("BehaviorSubject<${T::class.java}> not contain value.")
    }
}
