/*
 * Owns the per-target page instances and puts at most one page on top of the target at a time.
 * Each page's onAttach runs when it appears and its onDetach when it leaves.
 */
package com.melvimex.base.loadsir.core

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.melvimex.base.loadsir.callback.Callback

/**
 * The frame a [LoadService] puts in place of its target: it holds the target and, on top of it,
 * the page currently shown. While a page shows, the target stays laid out but invisible.
 */
@SuppressLint("ViewConstructor")
class LoadLayout(
    context: Context,
    private val successView: View,
    private val listener: Callback.OnReloadListener?
) : FrameLayout(context) {

    /**
     * Keyed by class, so adding a second instance of the same class replaces the first.
     */
    private val callbacks = LinkedHashMap<Class<out Callback?>, Callback>()
    private var shownView: View? = null

    var currentCallback: Class<out Callback?>? = null
        private set

    init {
        addView(successView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }

    internal fun addCallback(callback: Callback) {
        callbacks[callback.javaClass] = callback
    }

    internal fun showSuccess() {
        removeShown()
        successView.visibility = View.VISIBLE
        currentCallback = null
    }

    internal fun showCallback(cls: Class<out Callback?>) {
        val callback = callbacks[cls]
            ?: throw IllegalArgumentException("${cls.simpleName} was not added to this LoadSir")
        // Showing the page already on screen is a no-op, so onAttach does not run twice.
        if (currentCallback == cls && shownView != null) return
        removeShown()
        // The cached page view may still sit in a parent, and addView throws for such a child, so
        // it is detached first.
        val view = callback.obtainRootView(context, this, listener)
        (view.parent as ViewGroup?)?.removeView(view)
        addView(view, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Invisible rather than gone keeps the target measured, so the frame's size does not
        // change while a page covers it.
        successView.visibility = View.INVISIBLE
        shownView = view
        currentCallback = cls
        callback.onAttach(context, view)
    }

    private fun removeShown() {
        shownView?.let { removeView(it) }
        currentCallback?.let { callbacks[it]?.onDetach() }
        shownView = null
    }
}
