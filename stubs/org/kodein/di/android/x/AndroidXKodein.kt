// Stand-in for Kodein-DI 6.x AndroidX support (org.kodein.di.android.x, not served): androidXModule binds the
// Application; closestKodein(fragment) finds the Kodein of the closest KodeinAware parent fragment, else of the
// activity, else of the Application; AndroidLifecycleScope keeps one registry of scoped singletons per
// LifecycleOwner and clears it when that owner is destroyed.
package org.kodein.di.android.x

import android.app.Application
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.LazyKodein
import org.kodein.di.android.androidCoreModule
import org.kodein.di.android.closestKodein
import org.kodein.di.bindings.Scope
import org.kodein.di.bindings.ScopeRegistry
import org.kodein.di.bindings.StandardScopeRegistry

fun androidXModule(app: Application) = Kodein.Module(name = "\u2063androidXModule") {
    importOnce(androidCoreModule(app))
}

fun closestKodein(fragment: Fragment): LazyKodein = LazyKodein {
    var parent = fragment.parentFragment
    while (parent != null) {
        if (parent is KodeinAware) return@LazyKodein parent.kodein
        parent = parent.parentFragment
    }
    val activity = fragment.requireActivity()
    closestKodein(null, activity)
}

/**
 * Only the multi-item scope exists here; Kodein also offers AndroidLifecycleScope.singleItem.
 */
open class AndroidLifecycleScope private constructor(private val newRegistry: () -> ScopeRegistry) : Scope<LifecycleOwner> {
    /** One instance per owner and bound type (`AndroidLifecycleScope` alone names this scope too). */
    companion object multiItem : AndroidLifecycleScope(::StandardScopeRegistry)

    private val registries = HashMap<LifecycleOwner, ScopeRegistry>()

    override fun getRegistry(context: LifecycleOwner): ScopeRegistry {
        synchronized(registries) {
            registries[context]?.let { return it }
            val registry = newRegistry()
            registries[context] = registry
            context.lifecycle.addObserver(object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event != Lifecycle.Event.ON_DESTROY) return
                    source.lifecycle.removeObserver(this)
                    synchronized(registries) { registries.remove(context) }
                    registry.clear()
                }
            })
            return registry
        }
    }
}
