/*
 * Turns LiveData into a non-replaying event stream by counting setValue calls and wrapping each
 * observer with the count at registration time. mWrappers ties the caller's observer to its
 * wrapper so removal still finds it.
 */
package com.melvimex.base.bus

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * An event LiveData: an observer gets only the values set after it started observing, not the
 * value that was already there (no sticky replay). `value` still reads the latest one.
 */
class BusMutableLiveData<T> : MutableLiveData<T>() {

    private var mVersion = 0
    private val mWrappers = HashMap<Observer<in T>, Observer<T>>()

    override fun setValue(value: T?) {
        mVersion++
        super.setValue(value)
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, wrap(observer))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(wrap(observer))
    }

    override fun removeObserver(observer: Observer<in T>) {
        val wrapper = mWrappers.remove(observer)
        // When given a wrapper rather than an original observer, the entry holding it is dropped
        // and the wrapper itself is removed.
        if (wrapper == null) mWrappers.entries.removeAll { it.value === observer }
        if (wrapper != null) super.removeObserver(wrapper) else super.removeObserver(observer)
    }

    private fun wrap(observer: Observer<in T>): Observer<T> {
        val startVersion = mVersion
        // Example: after two sets mVersion is 2. A new wrapper records 2, drops the current value
        // LiveData hands it on activation, and passes on the value of the third set.
        val wrapper = Observer<T> { if (mVersion > startVersion) observer.onChanged(it) }
        mWrappers[observer] = wrapper
        return wrapper
    }
}
