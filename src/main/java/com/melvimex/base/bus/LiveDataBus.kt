/*
 * Maps string keys to shared BusMutableLiveData channels held by one lazily created instance that
 * get() returns.
 */
package com.melvimex.base.bus

class LiveDataBus {

    private val bus: HashMap<String, BusMutableLiveData<Any>>

    init {
        bus = HashMap()
    }

    @Synchronized
    fun <T> with(key: String, type: Class<T>): BusMutableLiveData<T> {
        if (!bus.containsKey(key)) {
            bus[key] = BusMutableLiveData<Any>()
        }
        // The type argument is not checked here, so using one key with two types returns the same
        // channel.
        return bus[key] as BusMutableLiveData<T>
    }

    // Lazily created single instance
    private object Holder {
        val instance = LiveDataBus()
    }

    companion object {

        fun get(): LiveDataBus {
            return Holder.instance
        }
    }

}
