/*
 * Gives each fragment a Kodein context typed as Fragment and lazily looks up the closest enclosing
 * Kodein container as parentKodein.
 */
package com.melvimex.base.view.fragment

import androidx.fragment.app.Fragment

import com.melvimex.base.view.IView

import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.KodeinContext
import org.kodein.di.TypeReference
import org.kodein.di.TT
import org.kodein.di.android.x.closestKodein

abstract class InjectionFragment : AutoDisposeFragment(), KodeinAware, IView {
    override val kodeinContext: KodeinContext<Fragment> =
        KodeinContext(TT(object : TypeReference<Fragment>() {}), this)

    protected val parentKodein: Kodein by closestKodein(this)
}
