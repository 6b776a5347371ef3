/*
 * Each register call builds a LoadService from this configuration's pages. The service copies
 * them, so targets never share page views.
 */
package com.melvimex.base.loadsir.core

import com.melvimex.base.loadsir.callback.Callback

/**
 * Registry of status pages. The app sets the default one once
 * (`beginBuilder()...commit()`); screens may build their own (`Builder()...build()`). Registering
 * a target (a View or an Activity) wraps it in a [LoadService] that switches between the target
 * and the pages.
 */
class LoadSir private constructor(builder: Builder) {

    /**
     * The list is copied, so adding to the builder after build or commit leaves this configuration
     * unchanged.
     */
    private val callbacks: List<Callback> = ArrayList(builder.callbacks)
    private val defaultCallback: Class<out Callback?>? = builder.defaultCallback

    fun register(target: Any?, listener: Callback.OnReloadListener? = null): LoadService<Any> =
        LoadService(requireNotNull(target) { "LoadSir target must not be null" }, listener, callbacks, defaultCallback)

    class Builder {
        internal val callbacks = ArrayList<Callback>()
        internal var defaultCallback: Class<out Callback?>? = null

        fun addCallback(callback: Callback?): Builder {
            // Null pages are dropped silently.
            callback?.let { callbacks.add(it) }
            return this
        }

        fun setDefaultCallback(defaultCallback: Class<out Callback?>): Builder {
            this.defaultCallback = defaultCallback
            return this
        }

        /** Makes this configuration the one [getDefault] returns. */
        fun commit() {
            // Targets registered earlier keep the configuration they were built with.
            default = LoadSir(this)
        }

        fun build(): LoadSir = LoadSir(this)
    }

    companion object {
        @Volatile
        private var default: LoadSir? = null

        /**
         * Double-checked creation on the volatile field. Without a commit this yields a
         * configuration with no pages, where any showCallback throws IllegalArgumentException.
         */
        fun getDefault(): LoadSir = default ?: synchronized(this) {
            default ?: LoadSir(Builder()).also { default = it }
        }

        fun beginBuilder(): Builder = Builder()
    }
}
