/*
 * Makes a ViewModel act as its own AutoDispose lifecycle scope. A BehaviorSubject holds the
 * current event, starting at CREATED, and onCleared pushes CLEARED. AutoDispose reads the current
 * event through peekLifecycle and maps it through correspondingEvents to the event that ends a
 * binding.
 */
package com.melvimex.base.viewmodel

import androidx.lifecycle.ViewModel
import com.uber.autodispose.lifecycle.CorrespondingEventsFunction
import com.uber.autodispose.lifecycle.LifecycleEndedException
import com.uber.autodispose.lifecycle.LifecycleScopeProvider
import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject

/**
 * A ViewModel that is its own AutoDispose scope: streams bound with `autoDisposable(this)` are
 * disposed when the view model is cleared.
 */
abstract class AutoDisposeViewModel : ViewModel(), LifecycleScopeProvider<AutoDisposeViewModel.ViewModelEvent> {

    enum class ViewModelEvent { CREATED, CLEARED }

    /**
     * Starting at CREATED means peekLifecycle has a value before any event is sent.
     */
    private val lifecycleEvents = BehaviorSubject.createDefault(ViewModelEvent.CREATED)

    /**
     * hide() exposes the events as a plain Observable, so subscribers cannot push events into the
     * subject.
     */
    override fun lifecycle(): Observable<ViewModelEvent> = lifecycleEvents.hide()

    override fun correspondingEvents(): CorrespondingEventsFunction<ViewModelEvent> = CORRESPONDING_EVENTS

    override fun peekLifecycle(): ViewModelEvent? = lifecycleEvents.value

    override fun onCleared() {
        // CLEARED is sent before the superclass clean-up, so bound streams are disposed while the
        // ViewModel is being cleared.
        lifecycleEvents.onNext(ViewModelEvent.CLEARED)
        super.onCleared()
    }

    companion object {
        /**
         * Binding while CREATED ends at CLEARED. Binding after clearing finds CLEARED, which has
         * no end event, so the function throws LifecycleEndedException.
         */
        private val CORRESPONDING_EVENTS = CorrespondingEventsFunction<ViewModelEvent> { event ->
            when (event) {
                ViewModelEvent.CREATED -> ViewModelEvent.CLEARED
                else -> throw LifecycleEndedException("Cannot bind to ViewModel lifecycle after onCleared.")
            }
        }
    }
}
