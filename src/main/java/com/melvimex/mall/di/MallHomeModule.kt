/*
 * Declares a Kodein module that wires the mall screens' view models, repositories and local and
 * remote data sources into one dependency graph. Every binding is a singleton held per Android
 * lifecycle owner, either a Fragment or an AppCompatActivity. One owner reuses its instances until
 * it is destroyed, and another owner gets fresh ones. Constructor arguments come from instance(),
 * which Kodein resolves from each parameter's type. Nothing is built until first requested, so the
 * order of bindings in the block does not matter.
 */
package com.melvimex.mall.di

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.melvimex.mall.repository.HomeLocalDataSource
import com.melvimex.mall.repository.HomeRemoteDataSource
import com.melvimex.mall.repository.MallHomeRepository
import com.melvimex.mall.repository.MallShopLocalDataSource
import com.melvimex.mall.repository.MallShopRemoteDataSource
import com.melvimex.mall.repository.MallShopRepository
import com.melvimex.mall.repository.RushToBuyLocalDataSource
import com.melvimex.mall.repository.RushToBuyRemoteDataSource
import com.melvimex.mall.repository.RushToBuyRepository
import com.melvimex.mall.repository.ShopModelLocalDataSource
import com.melvimex.mall.repository.ShopModelRemoteDataSource
import com.melvimex.mall.repository.ShopModelRepository
import com.melvimex.mall.viewmodels.MallHomeViewModel
import com.melvimex.mall.viewmodels.MallShopViewModel
import com.melvimex.mall.viewmodels.RushToBuyViewModel
import com.melvimex.mall.viewmodels.ShopModelViewModel
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

/**
 * Passed as the module's name, which Kodein uses to tell imported modules apart.
 */
const val HOME_MODULE_TAG = "HOME_MODULE_TAG"
val mallKodeinModule = Kodein.Module(name = HOME_MODULE_TAG, init = {

    // Home types are bound once per fragment scope and once per activity scope
    bind<MallHomeViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        // Created on the first lookup made with a Fragment context, then reused for that same
        // fragment until its lifecycle ends.
        MallHomeViewModel(instance())
    }
    bind<MallHomeViewModel>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        // The context type is part of Kodein's binding key, so this activity-scoped binding sits
        // beside the fragment one without overriding it.
        MallHomeViewModel(instance())
    }
    bind<HomeRemoteDataSource>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        // The two instance() calls each fill one constructor parameter, chosen by that parameter's
        // declared type.
        HomeRemoteDataSource(instance(), instance())
    }
    bind<HomeRemoteDataSource>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        HomeRemoteDataSource(instance(), instance())
    }
    bind<HomeLocalDataSource>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        HomeLocalDataSource(instance())
    }
    bind<HomeLocalDataSource>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        HomeLocalDataSource(instance())
    }
    bind<MallHomeRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        // This repository's two constructor dependencies are resolved by type when the repository
        // is first requested in a fragment context.
        MallHomeRepository(instance(), instance())
    }
    bind<MallHomeRepository>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        MallHomeRepository(instance(), instance())
    }

    bind<MallShopViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        // Shop bindings exist only for a Fragment context, so a lookup made with an activity
        // context finds no matching binding for them.
        MallShopViewModel(instance())
    }
    bind<MallShopRemoteDataSource>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        MallShopRemoteDataSource(instance())
    }
    bind<MallShopLocalDataSource>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        MallShopLocalDataSource(instance())
    }
    bind<MallShopRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        MallShopRepository(instance(), instance())
    }

    bind<RushToBuyViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        // Like the shop bindings, these rush-to-buy bindings are registered only under the
        // Fragment context.
        RushToBuyViewModel(instance())
    }
    bind<RushToBuyRemoteDataSource>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        RushToBuyRemoteDataSource(instance())
    }
    bind<RushToBuyLocalDataSource>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        RushToBuyLocalDataSource(instance())
    }
    bind<RushToBuyRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        RushToBuyRepository(instance(), instance())
    }

    // Shop model types are bound once per activity scope and once per fragment scope
    bind<ShopModelViewModel>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        // Requested from an activity context, this view model lives as long as that activity and
        // is shared by all of its lookups.
        ShopModelViewModel(instance())
    }
    bind<ShopModelRemoteDataSource>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        ShopModelRemoteDataSource(instance())
    }
    bind<ShopModelLocalDataSource>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        ShopModelLocalDataSource(instance())
    }
    bind<ShopModelRepository>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        ShopModelRepository(instance(), instance())
    }
    bind<ShopModelViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        ShopModelViewModel(instance())
    }
    bind<ShopModelRemoteDataSource>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        ShopModelRemoteDataSource(instance())
    }
    bind<ShopModelLocalDataSource>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        ShopModelLocalDataSource(instance())
    }
    bind<ShopModelRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        // A fragment gets its own repository, separate from the one its host activity holds,
        // because the fragment and the activity are different lifecycle owners with separate scope
        // registries.
        ShopModelRepository(instance(), instance())
    }
})
