/*
 * Registers how Kodein builds the coupon screens' objects: the view model, its repository, and
 * that repository's remote and local data sources. Each is a singleton scoped to the lifecycle of
 * the activity or fragment that retrieves it, so one screen shares one chain of instances. That
 * chain is released when the lifecycle ends.
 */
package com.melvimex.mall.di

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.melvimex.mall.repository.CouponsLocalDataSource
import com.melvimex.mall.repository.CouponsRemoteDataSource
import com.melvimex.mall.repository.CouponsRepository
import com.melvimex.mall.viewmodels.CouponsViewModel
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val COUPON_MODULE_TAG = "COUPON_MODULE_TAG"

/**
 * The welfare-coupon screens' view model and its repository, bound for activity and fragment
 * contexts like mallKodeinModule; MallServiceManager and MallDatabase come from the parent.
 */
val couponKodeinModule = Kodein.Module(name = COUPON_MODULE_TAG, init = {
    bind<CouponsViewModel>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        // context is the scope's activity, and instance() resolves the type that
        // CouponsViewModel.instance expects for that parameter.
        CouponsViewModel.instance(context, instance())
    }
    bind<CouponsViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        CouponsViewModel.instance(context, instance())
    }
    bind<CouponsRepository>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        CouponsRepository(instance(), instance())
    }
    bind<CouponsRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        CouponsRepository(instance(), instance())
    }
    bind<CouponsRemoteDataSource>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        CouponsRemoteDataSource(instance())
    }
    bind<CouponsRemoteDataSource>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        CouponsRemoteDataSource(instance())
    }
    bind<CouponsLocalDataSource>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        CouponsLocalDataSource(instance())
    }
    bind<CouponsLocalDataSource>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        CouponsLocalDataSource(instance())
    }
})
