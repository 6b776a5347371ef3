/*
 * Builds a Kodein module that wires the lock feature's view model, data sources, repository, web
 * API and SIP service. Each binding is a singleton per lifecycle owner through
 * AndroidLifecycleScope, so every Fragment or AppCompatActivity gets its own instances, dropped
 * when that owner is destroyed. Constructor arguments are filled by type through instance(), so
 * each object is resolved from the other bindings in the same scope.
 */
package com.melvimex.lock.di

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.melvimex.lock.call.SipServiceManager
import com.melvimex.lock.call.service.ILockWebApi
import com.melvimex.lock.call.service.ISipService
import com.melvimex.lock.call.service.LockWebApiImpl
import com.melvimex.lock.call.views.CallInComingActivity
import com.melvimex.lock.repository.LockLocalDataSource
import com.melvimex.lock.repository.LockRemoteDataSource
import com.melvimex.lock.repository.LockRepository
import com.melvimex.lock.viewmodels.LockViewModel
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

/**
 * Name given to Kodein.Module to identify this module.
 */
const val LOCK_MODULE_TAG = "LOCK_MODULE_TAG"

val lockKodeinModule = Kodein.Module(LOCK_MODULE_TAG){
    //Fragment
    bind<LockViewModel>() with scoped<Fragment>(AndroidLifecycleScope)
        .singleton {
            // Inside a Fragment scope, context is the Fragment that owns the scope.
            LockViewModel.instance(context, instance())
        }
    bind<LockRemoteDataSource>() with scoped<Fragment>(AndroidLifecycleScope)
        .singleton {
            LockRemoteDataSource(instance())
        }
    bind<LockLocalDataSource>() with scoped<Fragment>(AndroidLifecycleScope)
        .singleton {
            LockLocalDataSource(instance())
        }
    bind<LockRepository>() with scoped<Fragment>(AndroidLifecycleScope)
        .singleton {
            LockRepository(instance(), instance())
        }

    //Activity
    bind<LockViewModel>() with scoped<AppCompatActivity>(AndroidLifecycleScope)
        .singleton {
            LockViewModel.instance(context, instance())
        }
    bind<LockRemoteDataSource>() with scoped<AppCompatActivity>(AndroidLifecycleScope)
        .singleton {
            LockRemoteDataSource(instance())
        }
    bind<LockLocalDataSource>() with scoped<AppCompatActivity>(AndroidLifecycleScope)
        .singleton {
            LockLocalDataSource(instance())
        }
    bind<LockRepository>() with scoped<AppCompatActivity>(AndroidLifecycleScope)
        .singleton {
            LockRepository(instance(), instance())
        }

    // The web API and SIP service are bound for the Fragment scope only.
    bind<ILockWebApi>() with scoped<Fragment>(AndroidLifecycleScope)
        .singleton {
            LockWebApiImpl()
        }

    bind<ISipService>() with scoped<Fragment>(AndroidLifecycleScope)
        .singleton {
            val sipServiceManager =
                SipServiceManager.instance(context.requireContext(), CallInComingActivity::class.java, instance())
            sipServiceManager
        }

}
