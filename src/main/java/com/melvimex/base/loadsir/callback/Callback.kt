/*
 * Base of the status pages. Each instance inflates its layout once and caches it, which is why
 * LoadService copies one instance per target.
 */
package com.melvimex.base.loadsir.callback

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * One page a LoadService can show over its target (loading, empty, error, ...): the layout from
 * [onCreateView]. Tapping the page asks [onReloadEvent]; unless it returns true the service's
 * reload listener runs. Each registered target gets its own instance, made with the no-argument
 * constructor.
 */
abstract class Callback {

    private var rootView: View? = null

    fun interface OnReloadListener {
        fun onReload(v: View)
    }

    protected abstract fun onCreateView(): Int

    /** True when a tap on this page must not trigger a reload. */
    protected open fun onReloadEvent(context: Context, view: View): Boolean = false

    open fun onAttach(context: Context, view: View) {}

    open fun onDetach() {}

    internal fun obtainRootView(context: Context, parent: ViewGroup, listener: OnReloadListener?): View {
        // Later calls return the cached view, keeping the click listener and reload listener from
        // the first call.
        rootView?.let { return it }
        val view = LayoutInflater.from(context).inflate(onCreateView(), parent, false)
        view.setOnClickListener { v ->
            if (!onReloadEvent(context, v)) listener?.onReload(v)
        }
        rootView = view
        return view
    }

    /**
     * Reflection needs a public no-argument constructor in every subclass; otherwise registering a
     * target throws.
     */
    internal fun copy(): Callback = javaClass.newInstance()
}
