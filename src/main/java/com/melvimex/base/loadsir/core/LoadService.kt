/*
 * Does the view-tree surgery for one target at construction, then routes every page switch to the
 * main thread.
 */
package com.melvimex.base.loadsir.core

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import com.melvimex.base.loadsir.callback.Callback

/**
 * Wraps one target in a [LoadLayout] (put where the target was, with its layout params) and
 * shows either the target ([showSuccess]) or one of the registered pages ([showCallback]).
 */
class LoadService<T> internal constructor(
    target: Any,
    listener: Callback.OnReloadListener?,
    callbacks: List<Callback>,
    defaultCallback: Class<out Callback?>?
) {

    val loadLayout: LoadLayout

    init {
        // For an activity, the target is the first child of the content frame, which is the layout
        // passed to setContentView.
        val successView: View = when (target) {
            is Activity -> (target.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0)
            is View -> target
            else -> throw IllegalArgumentException("LoadSir can only wrap a View or an Activity, not $target")
        }
        val parent = successView.parent as ViewGroup?
        val index = parent?.indexOfChild(successView) ?: 0
        val params = successView.layoutParams
        // The target must leave its parent before LoadLayout's constructor adds it; otherwise
        // addView would throw.
        parent?.removeView(successView)
        loadLayout = LoadLayout(successView.context, successView, listener)
        callbacks.forEach { loadLayout.addCallback(it.copy()) }
        if (parent != null) {
            // Example: a target at index 2 of a LinearLayout with weight 1 is replaced by the
            // frame at index 2, with those same params.
            if (params != null) parent.addView(loadLayout, index, params) else parent.addView(loadLayout, index)
        } else if (params != null) {
            loadLayout.layoutParams = params
        }
        if (defaultCallback != null) showCallback(defaultCallback) else showSuccess()
    }

    fun showSuccess() {
        runOnMain { loadLayout.showSuccess() }
    }

    fun showCallback(callback: Class<out Callback?>): LoadService<T> {
        runOnMain { loadLayout.showCallback(callback) }
        return this
    }

    private fun runOnMain(action: () -> Unit) {
        // Off the main thread the switch is posted to the frame, so it runs later rather than
        // before this call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) action() else loadLayout.post(action)
    }
}
