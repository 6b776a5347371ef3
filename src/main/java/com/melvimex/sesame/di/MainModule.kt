/*
 * Kodein module wiring the main screen: four tab fragments, MainViewModel, the bottom navigation
 * and pager widgets taken from MainFragment's view, an ordered fragment list, and push services
 * starting from a Retrofit-created PushService. Every binding is a singleton scoped to a Fragment
 * through AndroidLifecycleScope.multiItem, so each Fragment context gets one instance per type and
 * shares it across injections. The widget bindings must be resolved in a MainFragment after its
 * view exists.
 */
package com.melvimex.sesame.di

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.melvimex.community.CommunityHomeFragment
import com.melvimex.lock.LockHomeFragment
import com.melvimex.mall.MallHomeFragment
import com.melvimex.sesame.R
import com.melvimex.sesame.push.IPushImpl
import com.melvimex.sesame.repository.PushRemoteDataSource
import com.melvimex.sesame.repository.PushRepository
import com.melvimex.sesame.service.MainServiceManager
import com.melvimex.sesame.service.PushService
import com.melvimex.sesame.viewmodels.MainViewModel
import com.melvimex.sesame.views.MainFragment
import com.melvimex.sesame.views.widget.BottomNavigationViewEx
import com.melvimex.sesame.views.widget.NoScrollViewPager
import com.melvimex.user.ProfileHomeFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton
import org.kodein.di.android.x.AndroidLifecycleScope
import retrofit2.Retrofit

/**
 * Name given to the module when it is registered.
 */
internal const val MAIN_MODULE_TAG = "MAIN_MODULE_TAG"
/**
 * Tag that tells the fragment list apart from other List<Fragment> bindings.
 */
internal const val MAIN_LIST_FRAGMENT = "MAIN_LIST_FRAGMENT"

val mainKodeinModule = Kodein.Module(MAIN_MODULE_TAG) {
    bind<MallHomeFragment>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        MallHomeFragment()
    }

    bind<CommunityHomeFragment>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        CommunityHomeFragment()
    }

    bind<LockHomeFragment>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        LockHomeFragment()
    }

    bind<ProfileHomeFragment>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        ProfileHomeFragment()
    }

    bind<MainViewModel>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        // The scope's context is the Fragment doing the injection, so the view model is keyed to
        // that Fragment.
        MainViewModel.instance(this.context)
    }

    // Compiles because BottomNavigationViewEx is a subtype of BottomNavigationView. The cast
    // throws if the scoped Fragment is not a MainFragment, and view!! throws if its view has not
    // been created yet.
    bind<BottomNavigationView>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        (context as MainFragment).view!!.findViewById<BottomNavigationViewEx>(R.id.navigation)
    }

    // Same preconditions as the navigation binding: the context must be a MainFragment with a
    // view.
    bind<ViewPager>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        (context as MainFragment).view!!.findViewById<NoScrollViewPager>(R.id.viewPager)
    }

    // The list order is mall, community, lock, profile. Each element resolves to the scoped
    // singleton bound above, so direct injections get the same instances.
    bind<List<Fragment>>(MAIN_LIST_FRAGMENT) with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        listOf(
            instance<MallHomeFragment>(),
            instance<CommunityHomeFragment>(),
            instance<LockHomeFragment>(),
            instance<ProfileHomeFragment>()
        )
    }

    bind<MainServiceManager>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton { MainServiceManager(instance()) }

    bind<PushRepository>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        PushRepository(
            instance()
        )
    }

    bind<PushRemoteDataSource>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        PushRemoteDataSource(instance()) }

    // Retrofit builds the PushService implementation from the interface.
    bind<PushService>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton { instance<Retrofit>().create(PushService::class.java) }

    bind<IPushImpl>() with scoped<Fragment>(AndroidLifecycleScope.multiItem).singleton {
        IPushImpl(instance())
    }
}
