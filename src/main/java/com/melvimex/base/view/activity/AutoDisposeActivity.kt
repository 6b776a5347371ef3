/*
 * Gives subclasses a lazily created AutoDispose scope provider that ends subscriptions bound to it
 * when the activity reaches ON_DESTROY.
 */
package com.melvimex.base.view.activity

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider

abstract class AutoDisposeActivity : AppCompatActivity() {

    val scopeProvider by lazy {
        AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)
    }

}
