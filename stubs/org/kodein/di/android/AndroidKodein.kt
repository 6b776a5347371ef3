// Stand-in for Kodein-DI 6.x Android support (org.kodein.di.android, not served): androidModule binds the
// Application; closestKodein() finds the Kodein of the nearest enclosing KodeinAware context (for an activity:
// its base contexts, then the Application); retainedKodein keeps an activity's Kodein in a ViewModel, so it
// survives configuration changes.
package org.kodein.di.android

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.LazyKodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import kotlin.reflect.KProperty

/** Shared by androidModule and androidx's androidXModule, which both import it once. */
internal fun androidCoreModule(app: Application) = Kodein.Module(name = "\u2063androidCoreModule") {
    // Only the Application is bound here; Kodein's androidModule also binds Android system
    // services and other context instances.
    bind<Application>() with instance(app)
}

fun androidModule(app: Application) = Kodein.Module(name = "\u2063androidModule") {
    importOnce(androidCoreModule(app))
}

interface KodeinPropertyDelegateProvider<in T> {
    operator fun provideDelegate(thisRef: T, property: KProperty<*>?): LazyKodein
}

/** The Kodein of the closest KodeinAware context around the receiver (not the receiver itself). */
fun closestKodein(): KodeinPropertyDelegateProvider<Context> = object : KodeinPropertyDelegateProvider<Context> {
    override fun provideDelegate(thisRef: Context, property: KProperty<*>?) = LazyKodein { closestKodein(thisRef, thisRef) }
}

internal fun closestKodein(thisRef: Any?, context: Context): Kodein {
    var current: Context? = context
    while (current != null) {
        if (current !== thisRef && current is KodeinAware) return current.kodein
        current = (current as? ContextWrapper)?.baseContext
    }
    return (context.applicationContext as KodeinAware).kodein
}

private class RetainedKodein(val kodein: Kodein) : ViewModel()

fun Activity.retainedKodein(allowSilentOverride: Boolean = false, init: Kodein.MainBuilder.() -> Unit): Lazy<Kodein> = lazy {
    val owner = this as? ViewModelStoreOwner ?: return@lazy Kodein(allowSilentOverride, init)
    val factory = object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T = RetainedKodein(Kodein(allowSilentOverride, init)) as T
    }
    ViewModelProvider(owner, factory).get("org.kodein.di.android.retainedKodein", RetainedKodein::class.java).kodein
}
