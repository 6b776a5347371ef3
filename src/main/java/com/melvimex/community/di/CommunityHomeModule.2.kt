/*
 * Registers, in one Kodein module, the community screens' view models together with the
 * repositories and the local and remote data sources behind them. Most types are bound twice, once
 * scoped to a Fragment and once to an AppCompatActivity, so a lookup made with either kind of
 * owner as context gets its own object. A view model factory pulls its argument through
 * instance(), and the repository factories in turn pull two arguments each, so one request can
 * build a whole chain lazily. Objects are singletons per owner object: two lookups from the same
 * Fragment share one instance, while another Fragment gets a fresh chain.
 */
package com.melvimex.community.di

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.melvimex.community.repository.CommunityDynamicRepository
import com.melvimex.community.repository.CommunityHomeRepository
import com.melvimex.community.repository.CommunityHotTopicRepository
import com.melvimex.community.repository.CommunityIMRepository
import com.melvimex.community.repository.CommunityLocalDataSource
import com.melvimex.community.repository.CommunityRemoteDataSource
import com.melvimex.community.repository.DynamicLocalDataSource
import com.melvimex.community.repository.DynamicRemoteDataSource
import com.melvimex.community.repository.HotTopicLocalDataSource
import com.melvimex.community.repository.HotTopicRemoteDataSource
import com.melvimex.community.repository.IMLocalDataSource
import com.melvimex.community.repository.IMRemoteDataSource
import com.melvimex.community.viewmodels.CommunityDynamicInfoViewModel
import com.melvimex.community.viewmodels.CommunityDynamicViewModel
import com.melvimex.community.viewmodels.CommunityHomeViewModel
import com.melvimex.community.viewmodels.CommunityHotTopicViewModel
import com.melvimex.community.viewmodels.CommunityIMViewModel
import com.melvimex.community.viewmodels.SystemNoticeViewModel
import com.melvimex.community.viewmodels.UserPageViewModel
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

/**
 * Used as the module name; Kodein refuses to import two modules with the same name into one
 * container, so this value must stay distinct from other modules' names.
 */
const val COMMUNITY_MODULE_TAG = "COMMUNITY_MODULE_TAG"

// Shared dependencies are bound once per lifecycle owner type (Fragment and AppCompatActivity).
val communityKodeinModule = Kodein.Module(name = COMMUNITY_MODULE_TAG) {

    // Bindings are untagged: the screens look them up with a plain instance(), by type and by
    // the context type of the scope (Fragment or AppCompatActivity).
    bind<CommunityHomeViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        // Here context is the Fragment that owns the scope, handed to the factory together with
        // one argument resolved by type.
        CommunityHomeViewModel.instance(
            context,
            instance()
        )
    }

    // Same type as the Fragment binding. Kodein keeps both because the scope context
    // differs, and the context passed at lookup decides which one is used.
    bind<CommunityHomeViewModel>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        // Here context is the activity, so this object is separate from any Fragment-scoped one,
        // even for a Fragment hosted by this very activity.
        CommunityHomeViewModel.instance(
            context,
            instance()
        )
    }

    // Within one Fragment, every later lookup returns the first object built, until
    // AndroidLifecycleScope drops it when that Fragment's lifecycle is destroyed.
    bind<CommunityIMViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        CommunityIMViewModel.instance(
            context,
            instance()
        )
    }

    // Kodein rejects a second untagged binding for the same type and the same context type unless
    // overriding is allowed, which is why each pair here differs only in Fragment versus
    // AppCompatActivity.
    bind<CommunityIMViewModel>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        CommunityIMViewModel.instance(
            context,
            instance()
        )
    }

    bind<CommunityHotTopicViewModel>() with scoped<Fragment>(
        AndroidLifecycleScope).singleton {
        CommunityHotTopicViewModel.instance(
            context,
            instance()
        )
    }

    bind<CommunityHotTopicViewModel>() with scoped<AppCompatActivity>(
        AndroidLifecycleScope).singleton {
        CommunityHotTopicViewModel.instance(
            context,
            instance()
        )
    }

    bind<CommunityDynamicViewModel>() with scoped<Fragment>(
        AndroidLifecycleScope).singleton {
        CommunityDynamicViewModel.instance(
            context,
            instance()
        )
    }

    bind<CommunityDynamicViewModel>() with scoped<AppCompatActivity>(
        AndroidLifecycleScope).singleton {
        CommunityDynamicViewModel.instance(
            context,
            instance()
        )
    }

    // The three view models from here to SystemNoticeViewModel are bound for AppCompatActivity
    // only; resolving one of them with a Fragment as context finds no matching binding.
    bind<CommunityDynamicInfoViewModel>() with scoped<AppCompatActivity>(
        AndroidLifecycleScope).singleton {
        CommunityDynamicInfoViewModel.instance(
            context,
            instance()
        )
    }

    // Takes two arguments after the activity, each resolved by its parameter type from the
    // factory's signature.
    bind<UserPageViewModel>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        UserPageViewModel.instance(
            context,
            instance(), instance()
        )
    }

    bind<SystemNoticeViewModel>() with scoped<AppCompatActivity>(
        AndroidLifecycleScope).singleton {
        SystemNoticeViewModel.instance(
            context,
            instance()
        )
    }

    // The two instance() calls resolve by type alone. Bindings in this module carry no tag, so
    // each finds the binding of its parameter type for the same context type (here the data
    // sources below).
    bind<CommunityIMRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        // Declaration order inside the module does not matter: bindings are only resolved when
        // first retrieved, so the data sources declared after this repository are found in time.
        CommunityIMRepository(
            instance(), instance()
        )
    }


    // The remote and local IM sources are separate singletons per owner, so repeated lookups from
    // the same Fragment reuse the objects built the first time.
    bind<IMRemoteDataSource>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        IMRemoteDataSource(
            instance()
        )
    }

    bind<IMLocalDataSource>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        IMLocalDataSource(
            instance()
        )
    }
    // The activity-scoped twin of the Fragment binding above, used by the activities' view
    // models.
    bind<CommunityIMRepository>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        CommunityIMRepository(
            instance(), instance()
        )
    }


    bind<IMRemoteDataSource>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        IMRemoteDataSource(
            instance()
        )
    }

    bind<IMLocalDataSource>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        IMLocalDataSource(
            instance()
        )
    }

    bind<CommunityRemoteDataSource>() with scoped<Fragment>(
        AndroidLifecycleScope).singleton {
        CommunityRemoteDataSource(
            instance()
        )
    }

    bind<CommunityLocalDataSource>() with scoped<Fragment>(
        AndroidLifecycleScope).singleton {
        CommunityLocalDataSource(
            instance()
        )
    }
    // The home repository gets two arguments, each resolved by its parameter type when the
    // repository is first requested in a Fragment's scope.
    bind<CommunityHomeRepository>() with scoped<Fragment>(
        AndroidLifecycleScope).singleton {
        CommunityHomeRepository(
            instance(),
            instance()
        )
    }

    bind<CommunityRemoteDataSource>() with scoped<AppCompatActivity>(
        AndroidLifecycleScope).singleton {
        CommunityRemoteDataSource(
            instance()
        )
    }
    bind<CommunityLocalDataSource>() with scoped<AppCompatActivity>(
        AndroidLifecycleScope).singleton {
        CommunityLocalDataSource(
            instance()
        )
    }
    bind<CommunityHomeRepository>() with scoped<AppCompatActivity>(
        AndroidLifecycleScope).singleton {
        CommunityHomeRepository(
            instance(),
            instance()
        )
    }

    // Unlike most remote sources here, this one takes two constructor arguments, both resolved by
    // type.
    bind<DynamicRemoteDataSource>() with scoped<AppCompatActivity>(
        AndroidLifecycleScope).singleton {
        DynamicRemoteDataSource(
            instance(), instance()
        )
    }
    // The dynamic data sources and repository, bound for both context types like those above.
    bind<DynamicLocalDataSource>() with scoped<AppCompatActivity>(
        AndroidLifecycleScope).singleton {
        DynamicLocalDataSource(
            instance()
        )
    }

    // Built once per activity and then shared by every lookup made with that activity as context.
    bind<CommunityDynamicRepository>() with scoped<AppCompatActivity>(
        AndroidLifecycleScope).singleton {
        CommunityDynamicRepository(
            instance(),
            instance(),
        )
    }
    bind<DynamicRemoteDataSource>() with scoped<Fragment>(
        AndroidLifecycleScope).singleton {
        DynamicRemoteDataSource(
            instance(), instance()
        )
    }
    bind<DynamicLocalDataSource>() with scoped<Fragment>(
        AndroidLifecycleScope).singleton {
        DynamicLocalDataSource(
            instance()
        )
    }

    bind<CommunityDynamicRepository>() with scoped<Fragment>(
        AndroidLifecycleScope).singleton {
        CommunityDynamicRepository(
            instance(),
            instance(),
        )
    }

    bind<HotTopicRemoteDataSource>() with scoped<AppCompatActivity>(
        AndroidLifecycleScope).singleton {
        HotTopicRemoteDataSource(
            instance()
        )
    }
    bind<HotTopicLocalDataSource>() with scoped<AppCompatActivity>(
        AndroidLifecycleScope).singleton {
        HotTopicLocalDataSource(
            instance()
        )
    }

    // The hot-topic repository and its data sources are bound for both context types. The
    // Fragment-scoped CommunityHotTopicViewModel above receives its constructor
    // argument through an untagged instance() lookup.
    bind<CommunityHotTopicRepository>() with scoped<AppCompatActivity>(
        AndroidLifecycleScope).singleton {
        // Like the home and dynamic repositories, this one takes two arguments, each resolved by
        // type within the activity's scope.
        CommunityHotTopicRepository(
            instance(),
            instance(),

            )
    }

    bind<HotTopicRemoteDataSource>() with scoped<Fragment>(
        AndroidLifecycleScope).singleton {
        HotTopicRemoteDataSource(
            instance()
        )
    }
    bind<HotTopicLocalDataSource>() with scoped<Fragment>(
        AndroidLifecycleScope).singleton {
        HotTopicLocalDataSource(
            instance()
        )
    }

    bind<CommunityHotTopicRepository>() with scoped<Fragment>(
        AndroidLifecycleScope).singleton {
        CommunityHotTopicRepository(
            instance(),
            instance(),
        )
    }

}
