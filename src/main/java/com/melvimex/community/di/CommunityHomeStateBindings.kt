/*
 * Registers CommunityHomeStateViewModel in a Kodein builder as a singleton scoped to Fragment
 * lifecycles, with CommunityHomeStateViewModelFactory as its creator, by calling Bind, a scope
 * wrapper and Singleton directly.
 */
package com.melvimex.community.di

import androidx.fragment.app.Fragment
import com.melvimex.community.viewmodels.state.CommunityHomeStateViewModel
import org.kodein.di.Kodein
import org.kodein.di.TT
import org.kodein.di.TypeReference
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.bindings.Singleton

internal object CommunityHomeStateBindings : (Kodein.Builder) -> Unit {
    override operator fun invoke(builder: Kodein.Builder) {
        // The anonymous TypeReference subclasses keep the full generic type at runtime, so the
        // binding is keyed by the exact type.
        val binder = builder.Bind(TT(object : TypeReference<CommunityHomeStateViewModel>() {}), null, null)
        // One view model per fragment lifecycle
        val scope = Kodein.BindBuilder.WithScope.Impl<Fragment>(TT(object : TypeReference<Fragment>() {}),
            AndroidLifecycleScope.multiItem)
        // scope.scope and scope.contextType tie each cached instance to the Fragment supplied as
        // context; the factory runs only when that fragment has no instance yet.
        binder with Singleton(scope.scope,
            scope.contextType,
            TT(object : TypeReference<CommunityHomeStateViewModel>() {}),
            null,
            true,
            CommunityHomeStateViewModelFactory)
    }
}
