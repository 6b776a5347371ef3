/*
 * Wires the UI kit's view model to its repository, remote data source and service manager through
 * Kodein. The first three are kept once per activity lifecycle; GroupService and the service
 * manager are app-wide singletons, while Retrofit and CommService must be bound elsewhere in the
 * container.
 */
package com.netease.nim.uikit.di

import androidx.appcompat.app.AppCompatActivity
import com.melvimex.base.service.CommService
import com.netease.nim.uikit.repository.UIKitRemoteDataSource
import com.netease.nim.uikit.repository.UIKitRepository
import com.netease.nim.uikit.service.GroupService
import com.netease.nim.uikit.service.UIKitServiceManager
import com.netease.nim.uikit.viewmodels.UIKitViewModel
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton
import retrofit2.Retrofit

const val UIKit_MODULE_TAG: String = "UiKit_MODULE_TAG"

val uikitModule = Kodein.Module(UIKit_MODULE_TAG) {

    // One view model per AppCompatActivity, where context is that activity, dropped when its
    // lifecycle ends.
    bind<UIKitViewModel>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        UIKitViewModel.instance(context, instance<UIKitRepository>())
    }

    bind<UIKitRepository>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        UIKitRepository(instance<UIKitRemoteDataSource>())
    }

    bind<UIKitRemoteDataSource>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        UIKitRemoteDataSource(instance<UIKitServiceManager>())
    }

    // Retrofit builds the GroupService proxy once, shared by every activity.
    bind<GroupService>() with singleton { instance<Retrofit>().create(GroupService::class.java) }

    bind<UIKitServiceManager>() with singleton { UIKitServiceManager(instance<CommService>(),instance<GroupService>()) }

}
