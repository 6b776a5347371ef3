/*
 * Gives subclasses an AutoDispose scope provider, created on first access, whose subscriptions are
 * disposed when the fragment reaches ON_DESTROY.
 */
package com.melvimex.base.view.fragment

import androidx.lifecycle.Lifecycle
import com.gyf.immersionbar.components.SimpleImmersionFragment
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

@Suppress("MemberVisibilityCanBePrivate")
abstract class AutoDisposeFragment : SimpleImmersionFragment() {
    val scopeProvider: AndroidLifecycleScopeProvider by lazy {
        AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
    }
}
