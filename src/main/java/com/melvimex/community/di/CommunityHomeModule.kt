/*
 * Binds ViewModel factory types inside a Kodein builder lambda, which takes effect when the lambda
 * is applied while a Kodein container is built. Every binding uses
 * AndroidLifecycleScope.multiItem, which ties its cached instance to one LifecycleOwner. That
 * owner must be the retrieval context, and the instance is dropped when the owner is destroyed.
 * With multiItem, the many factory types can sit side by side in one owner's registry. Each lambda
 * runs lazily, on the first retrieval for a given owner, and fills the constructor with instance()
 * calls whose types come from the parameters they fill.
 */
package com.melvimex.community.di

import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton
import retrofit2.Retrofit

// Every factory is a singleton per lifecycle owner (activity or fragment).
val communityKodeinModule: Kodein.Builder.() -> Unit = {
    bind<CommunityViewModelFactory>() with scoped(AndroidLifecycleScope.multiItem).singleton {
        // Declaring the Retrofit type fixes what this instance() resolves. If the container has no
        // Retrofit binding, Kodein throws when this lambda first runs for an owner, not when the
        // module is applied.
        val retrofit: Retrofit = instance()
        // Here an inferred argument comes before retrofit, so the constructor's first parameter
        // must be some type other than the one the local fixes. Each instance() takes the type of
        // the slot it fills, so two untagged parameters of the same type receive the same bound
        // object.
        CommunityViewModelFactory(instance(), retrofit,
                instance(),
                instance(),
                instance(),
                instance(),
                instance())
    }
    bind<MyViewModelFactory>() with scoped(AndroidLifecycleScope.multiItem).singleton {
        // Only the factory object is kept per owner. Whether the Retrofit inside it is shared
        // across owners depends on how Retrofit itself is bound in the container.
        val retrofit: Retrofit = instance()
        MyViewModelFactory(retrofit)
    }
    bind<MissViewModelFactory>() with scoped(AndroidLifecycleScope.multiItem).singleton {
        val retrofit: Retrofit = instance()
        MissViewModelFactory(retrofit)
    }
    bind<TopViewModelFactory>() with scoped(AndroidLifecycleScope.multiItem).singleton {
        val retrofit: Retrofit = instance()
        TopViewModelFactory(retrofit)
    }
    bind<SearchViewModelFactory>() with scoped(AndroidLifecycleScope.multiItem).singleton {
        // No local Retrofit is declared here, so every argument is inferred from the constructor's
        // parameter types. A new parameter needs a matching binding in the container, or
        // resolution fails on the first retrieval.
        SearchViewModelFactory(instance(),
                instance(),
                instance(),
                instance())
    }
    bind<RecommendViewModelFactory>() with scoped(AndroidLifecycleScope.multiItem).singleton {
        // Inside a scoped singleton, context is the LifecycleOwner the factory was retrieved for,
        // such as an activity or fragment, not an application. The factory therefore holds that
        // owner. Because the scope releases the factory on destroy, the reference ends there
        // unless the factory passes it on.
        RecommendViewModelFactory(context, instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance())
    }
    bind<FocusHomeViewModelFactory>() with scoped(AndroidLifecycleScope.multiItem).singleton {
        val retrofit: Retrofit = instance()
        FocusHomeViewModelFactory(retrofit)
    }
    bind<OfficialFocusHomeViewModelFactory>() with scoped(AndroidLifecycleScope.multiItem).singleton {
        // This follows the same pattern as the binding above: the owner comes first as context,
        // then arguments are inferred slot by slot from the constructor.
        OfficialFocusHomeViewModelFactory(context, instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance())
    }
    bind<SpecialViewModelFactory>() with scoped(AndroidLifecycleScope.multiItem).singleton {
        SpecialViewModelFactory(context, instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance())
    }
    bind<DistrictViewModelFactory>() with scoped(AndroidLifecycleScope.multiItem).singleton {
        // With Retrofit as the only argument, the container needs only that one binding for this
        // factory to resolve.
        val retrofit: Retrofit = instance()
        DistrictViewModelFactory(retrofit)
    }
    bind<TopicViewModelFactory>() with scoped(AndroidLifecycleScope.multiItem).singleton {
        val retrofit: Retrofit = instance()
        TopicViewModelFactory(retrofit)
    }
    bind<TopicConcernViewModelFactory>() with scoped(AndroidLifecycleScope.multiItem).singleton {
        val retrofit: Retrofit = instance()
        TopicConcernViewModelFactory(retrofit)
    }
    bind<TopicRecommendViewModelFactory>() with scoped(AndroidLifecycleScope.multiItem).singleton {
        val retrofit: Retrofit = instance()
        TopicRecommendViewModelFactory(retrofit)
    }
    bind<TopicFreshViewModelFactory>() with scoped(AndroidLifecycleScope.multiItem).singleton {
        // Retrofit is passed first and the rest are inferred, so the constructor's leading
        // parameter must accept a Retrofit.
        val retrofit: Retrofit = instance()
        TopicFreshViewModelFactory(retrofit, instance(),
                instance(),
                instance())
    }
    bind<TopicCategoryViewModelFactory>() with scoped(AndroidLifecycleScope.multiItem).singleton {
        val retrofit: Retrofit = instance()
        TopicCategoryViewModelFactory(retrofit,
                instance(),
                instance())
    }
    bind<TopicCategoryFreshViewModelFactory>() with scoped(AndroidLifecycleScope.multiItem).singleton {
        val retrofit: Retrofit = instance()
        TopicCategoryFreshViewModelFactory(retrofit,
                instance(),
                instance())
    }
    bind<OfficialTopicCategoryViewModelFactory>() with scoped(AndroidLifecycleScope.multiItem).singleton {
        val retrofit: Retrofit = instance()
        OfficialTopicCategoryViewModelFactory(retrofit,
                instance(),
                instance())
    }
    bind<TopicDetailViewModelFactory>() with scoped(AndroidLifecycleScope.multiItem).singleton {
        // The single inferred argument after retrofit is resolved by the second parameter's type,
        // whatever that type is.
        val retrofit: Retrofit = instance()
        TopicDetailViewModelFactory(retrofit, instance())
    }
    bind<OfficialTopicConcernViewModelFactory>() with scoped(AndroidLifecycleScope.multiItem).singleton {
        val retrofit: Retrofit = instance()
        OfficialTopicConcernViewModelFactory(retrofit, instance())
    }
    bind<OfficialTopicDetailViewModelFactory>() with scoped(AndroidLifecycleScope.multiItem).singleton {
        val retrofit: Retrofit = instance()
        OfficialTopicDetailViewModelFactory(retrofit, instance())
    }
    bind<OfficialTopicRecommendViewModelFactory>() with scoped(AndroidLifecycleScope.multiItem).singleton {
        val retrofit: Retrofit = instance()
        OfficialTopicRecommendViewModelFactory(retrofit)
    }
    bind<OfficialTopicFreshViewModelFactory>() with scoped(AndroidLifecycleScope.multiItem).singleton {
        val retrofit: Retrofit = instance()
        OfficialTopicFreshViewModelFactory(retrofit, instance(),
                instance(),
                instance())
    }
    bind<SearchDataViewModelFactory>() with scoped(AndroidLifecycleScope.multiItem).singleton {
        // This is the longest argument list in the module. Because each instance() adapts to its
        // slot's type, the call keeps compiling after constructor changes. A slot whose type has
        // no binding surfaces only at runtime, on the first retrieval for an owner.
        SearchDataViewModelFactory(context, instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance(),
                instance())
    }
    bind<ProviderViewModelFactory>() with scoped(AndroidLifecycleScope.multiItem).singleton {
        val retrofit: Retrofit = instance()
        ProviderViewModelFactory(retrofit)
    }
    bind<ProviderDetailViewModelFactory>() with scoped(AndroidLifecycleScope.multiItem).singleton {
        val retrofit: Retrofit = instance()
        ProviderDetailViewModelFactory(retrofit, instance())
    }
    bind<ProviderDetailHomeViewModelFactory>() with scoped(AndroidLifecycleScope.multiItem).singleton {
        val retrofit: Retrofit = instance()
        ProviderDetailHomeViewModelFactory(retrofit)
    }
    bind<ProviderDetailTopicViewModelFactory>() with scoped(AndroidLifecycleScope.multiItem).singleton {
        // This factory gets the owner as context plus one inferred argument, with no Retrofit, so
        // it depends on whatever single binding matches its second parameter.
        ProviderDetailTopicViewModelFactory(context, instance())
    }
    bind<ProviderDetailDataViewModelFactory>() with scoped(AndroidLifecycleScope.multiItem).singleton {
        val retrofit: Retrofit = instance()
        ProviderDetailDataViewModelFactory(retrofit, instance())
    }
    bind<SensoryHomeViewModelFactory>() with scoped(AndroidLifecycleScope.multiItem).singleton {
        val retrofit: Retrofit = instance()
        SensoryHomeViewModelFactory(retrofit)
    }
    bind<SensorySensoryViewModelFactory>() with scoped(AndroidLifecycleScope.multiItem).singleton {
        // This has the same owner-plus-one-argument shape as the provider topic factory. The owner
        // reference lives exactly as long as this owner's cached factory.
        SensorySensoryViewModelFactory(context, instance())
    }
    bind<SensoryDetailViewModelFactory>() with scoped(AndroidLifecycleScope.multiItem).singleton {
        val retrofit: Retrofit = instance()
        SensoryDetailViewModelFactory(retrofit, instance())
    }
    bind<SensoryDataViewModelFactory>() with scoped(AndroidLifecycleScope.multiItem).singleton {
        val retrofit: Retrofit = instance()
        // As in the other mixed bindings, retrofit fills the first slot and the remaining
        // instance() calls follow the constructor's order. Any added parameter must be appended
        // here with a matching binding in the container.
        SensoryDataViewModelFactory(retrofit, instance(),
                instance(),
                instance(),
                instance(),
                instance())
    }
}
