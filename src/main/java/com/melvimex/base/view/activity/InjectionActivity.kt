/*
 * Gives each activity its own Kodein container, built by extending the closest parent container
 * with all of its bindings copied. The container is retained across configuration changes, and the
 * activity serves as the injection context.
 */
package com.melvimex.base.view.activity

import androidx.appcompat.app.AppCompatActivity
import com.melvimex.base.view.IView
import org.kodein.di.Copy
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.KodeinContext
import org.kodein.di.android.closestKodein
import org.kodein.di.android.retainedKodein
import org.kodein.di.generic.kcontext

abstract class InjectionActivity : AutoDisposeActivity(), KodeinAware, IView {

    protected val parentKodein: Kodein by closestKodein()

    override val kodeinContext: KodeinContext<AppCompatActivity> =
        kcontext<AppCompatActivity>(this)

    override val kodein: Kodein by retainedKodein {
        extend(parentKodein, copy = Copy.All)
    }
}
