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

const val COMMUNITY_MODULE_TAG = "COMMUNITY_MODULE_TAG"

// Shared dependencies are bound once per lifecycle owner type (Fragment and AppCompatActivity).
val communityKodeinModule = Kodein.Module(name = COMMUNITY_MODULE_TAG) {

    // The tag is the class's simple name, so renaming the class changes the tag. Lookups must
    // build it the same way (::class.java.simpleName) rather than from a string literal.
    bind<CommunityHomeViewModel>(tag = CommunityHomeViewModel::class.java.simpleName) with scoped<Fragment>(AndroidLifecycleScope).singleton {
        CommunityHomeViewModel(
            instance(),
            ignoreOthers = {}
        )
    }

    // Same type and tag as the Fragment binding. Kodein keeps both because the scope context
    // differs, and the context passed at lookup decides which one is used.
    bind<CommunityHomeViewModel>(tag = CommunityHomeViewModel::class.java.simpleName) with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        CommunityHomeViewModel(
            instance(),
            ignoreOthers = {}
        )
    }

    bind<CommunityIMViewModel>(tag = CommunityIMViewModel::class.java.simpleName) with scoped<Fragment>(AndroidLifecycleScope).singleton {
        CommunityIMViewModel(
            instance(),
            ignoreOthers = {}
        )
    }

    bind<CommunityIMViewModel>(tag = CommunityIMViewModel::class.java.simpleName) with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        CommunityIMViewModel(
            instance(),
            ignoreOthers = {}
        )
    }

    bind<CommunityHotTopicViewModel>(tag = CommunityHotTopicViewModel::class.java.simpleName) with scoped<Fragment>(
        AndroidLifecycleScope).singleton {
        CommunityHotTopicViewModel(
            instance(),
            ignoreOthers = {}
        )
    }

    bind<CommunityHotTopicViewModel>(tag = CommunityHotTopicViewModel::class.java.simpleName) with scoped<AppCompatActivity>(
        AndroidLifecycleScope).singleton {
        CommunityHotTopicViewModel(
            instance(),
            ignoreOthers = {}
        )
    }

    bind<CommunityDynamicViewModel>(tag = CommunityDynamicViewModel::class.java.simpleName) with scoped<Fragment>(
        AndroidLifecycleScope).singleton {
        CommunityDynamicViewModel(
            instance(),
            ignoreOthers = {}
        )
    }

    bind<CommunityDynamicViewModel>(tag = CommunityDynamicViewModel::class.java.simpleName) with scoped<AppCompatActivity>(
        AndroidLifecycleScope).singleton {
        CommunityDynamicViewModel(
            instance(),
            ignoreOthers = {}
        )
    }

    // Bound only for an AppCompatActivity context. There is no Fragment-scoped counterpart here.
    bind<CommunityDynamicInfoViewModel>(tag = CommunityDynamicInfoViewModel::class.java.simpleName) with scoped<AppCompatActivity>(
        AndroidLifecycleScope).singleton {
        CommunityDynamicInfoViewModel(
            instance(),
            ignoreOthers = {}
        )
    }

    // Bound only for an AppCompatActivity context, so each activity owns its own instance.
    bind<UserPageViewModel>(tag = UserPageViewModel::class.java.simpleName) with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        UserPageViewModel(
            instance(),
            ignoreOthers = {}
        )
    }

    bind<SystemNoticeViewModel>(tag = CommunityHotTopicViewModel::class.java.simpleName) with scoped<AppCompatActivity>(
        AndroidLifecycleScope).singleton {
        SystemNoticeViewModel(
            instance(),
            ignoreOthers = {}
        )
    }

    // The two untagged instance() calls resolve by type alone, with no tag. Bindings in this
    // module are keyed by tag as well as type, so only an untagged binding of the parameter type
    // can satisfy them.
    bind<CommunityIMRepository>(tag = CommunityIMRepository::class.java.simpleName) with scoped<Fragment>(AndroidLifecycleScope).singleton {
        CommunityIMRepository(
            instance(), instance()
        )
    }


    bind<IMRemoteDataSource>(tag = IMRemoteDataSource::class.java.simpleName) with scoped<Fragment>(AndroidLifecycleScope).singleton {
        IMRemoteDataSource(
            instance()
        )
    }

    bind<IMLocalDataSource>(tag = IMLocalDataSource::class.java.simpleName) with scoped<Fragment>(AndroidLifecycleScope).singleton {
        IMLocalDataSource(
            instance()
        )
    }
    // This activity-scoped binding uses the literal tag "CommunityRepository", unlike the Fragment
    // binding above. Activity lookups must pass exactly this string.
    bind<CommunityIMRepository>(tag = "CommunityRepository") with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        CommunityIMRepository(
            instance(), instance()
        )
    }


    bind<IMRemoteDataSource>(tag = IMRemoteDataSource::class.java.simpleName) with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        IMRemoteDataSource(
            instance()
        )
    }

    bind<IMLocalDataSource>(tag = IMLocalDataSource::class.java.simpleName) with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        IMLocalDataSource(
            instance()
        )
    }

    // Data sources come in Fragment and AppCompatActivity pairs. A repository built in one scope
    // and a data source built in the other are never the same object.
    bind<CommunityRemoteDataSource>(tag = CommunityRemoteDataSource::class.java.simpleName) with scoped<Fragment>(
        AndroidLifecycleScope).singleton {
        CommunityRemoteDataSource(
            instance()
        )
    }

    bind<CommunityLocalDataSource>(tag = CommunityLocalDataSource::class.java.simpleName) with scoped<Fragment>(
        AndroidLifecycleScope).singleton {
        CommunityLocalDataSource(
            instance()
        )
    }
    bind<CommunityHomeRepository>(tag = CommunityHomeRepository::class.java.simpleName) with scoped<Fragment>(
        AndroidLifecycleScope).singleton {
        CommunityHomeRepository(
            instance(),
            instance()
        )
    }

    bind<CommunityRemoteDataSource>(tag = CommunityRemoteDataSource::class.java.simpleName) with scoped<AppCompatActivity>(
        AndroidLifecycleScope).singleton {
        CommunityRemoteDataSource(
            instance()
        )
    }
    bind<CommunityLocalDataSource>(tag = CommunityLocalDataSource::class.java.simpleName) with scoped<AppCompatActivity>(
        AndroidLifecycleScope).singleton {
        CommunityLocalDataSource(
            instance()
        )
    }
    bind<CommunityHomeRepository>(tag = CommunityHomeRepository::class.java.simpleName) with scoped<AppCompatActivity>(
        AndroidLifecycleScope).singleton {
        CommunityHomeRepository(
            instance(),
            instance()
        )
    }

    bind<DynamicRemoteDataSource>(tag = DynamicRemoteDataSource::class.java.simpleName) with scoped<AppCompatActivity>(
        AndroidLifecycleScope).singleton {
        DynamicRemoteDataSource(
            instance()
        )
    }
    // From here on the tag is passed positionally as the first argument. It means the same as tag
    // = in the bindings above.
    bind<DynamicLocalDataSource>(DynamicLocalDataSource::class.java.simpleName) with scoped<AppCompatActivity>(
        AndroidLifecycleScope).singleton {
        DynamicLocalDataSource(
            instance()
        )
    }

    bind<CommunityDynamicRepository>(CommunityDynamicRepository::class.java.simpleName) with scoped<AppCompatActivity>(
        AndroidLifecycleScope).singleton {
        CommunityDynamicRepository(
            instance(),
            instance(),
        )
    }
    bind<DynamicRemoteDataSource>(DynamicRemoteDataSource::class.java.simpleName) with scoped<Fragment>(
        AndroidLifecycleScope).singleton {
        DynamicRemoteDataSource(
            instance()
        )
    }
    bind<DynamicLocalDataSource>(DynamicLocalDataSource::class.java.simpleName) with scoped<Fragment>(
        AndroidLifecycleScope).singleton {
        DynamicLocalDataSource(
            instance()
        )
    }

    bind<CommunityDynamicRepository>(CommunityDynamicRepository::class.java.simpleName) with scoped<Fragment>(
        AndroidLifecycleScope).singleton {
        CommunityDynamicRepository(
            instance(),
            instance(),
        )
    }

    bind<HotTopicRemoteDataSource>(HotTopicRemoteDataSource::class.java.simpleName) with scoped<AppCompatActivity>(
        AndroidLifecycleScope).singleton {
        HotTopicRemoteDataSource(
            instance()
        )
    }
    bind<HotTopicLocalDataSource>(HotTopicLocalDataSource::class.java.simpleName) with scoped<AppCompatActivity>(
        AndroidLifecycleScope).singleton {
        HotTopicLocalDataSource(
            instance()
        )
    }

    // The hot-topic repository and its data sources are bound only for an AppCompatActivity
    // context. The Fragment-scoped CommunityHotTopicViewModel above receives its constructor
    // argument through an untagged instance() lookup.
    bind<CommunityHotTopicRepository>(CommunityHotTopicRepository::class.java.simpleName) with scoped<AppCompatActivity>(
        AndroidLifecycleScope).singleton {
        CommunityHotTopicRepository(
            instance(),
            instance(),

            )
    }

}
