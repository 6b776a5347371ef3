/*
 * Makes each list row a disposal scope tied to its item view's window attachment. requestScope
 * hands out a completable that detaching completes, which ends every stream bound to it.
 */
package com.melvimex.base.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.uber.autodispose.ScopeProvider
import io.reactivex.CompletableSource
import io.reactivex.subjects.CompletableSubject

/**
 * A ViewHolder that is an AutoDispose scope: streams bound to it end when its item view is
 * detached from the window (scrolled off or the list is gone); the next use opens a new scope.
 */
abstract class AutoDisposeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), ScopeProvider {

    private var unbindNotifier: CompletableSubject? = null

    init {
        itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {
            }

            override fun onViewDetachedFromWindow(v: View) {
                unbindNotifier?.onComplete()
                unbindNotifier = null
            }
        })
    }

    /**
     * The subject is made lazily, so a holder that never asked for a scope completes nothing on
     * detach. A request after a detach gets a fresh subject for the next attachment.
     */
    override fun requestScope(): CompletableSource =
        unbindNotifier ?: CompletableSubject.create().also { unbindNotifier = it }
}
