/*
 * Registers twenty-four lifecycle-scoped singleton bindings on whatever Kodein builder the object
 * is invoked with: one for HomePresenter and one each for twenty-three adapter types. Every
 * binding uses AndroidLifecycleScope.multiItem with LifecycleOwner as the context type. An
 * instance is therefore created the first time it is retrieved for a given owner, reused for later
 * retrievals on that owner, and released when that owner's lifecycle is destroyed. Only the
 * presenter's factory pulls another dependency from the container; every adapter is built with a
 * no-argument constructor.
 */
package com.melvimex.mall.di

import androidx.lifecycle.LifecycleOwner
import com.melvimex.mall.adapter.*
import com.melvimex.mall.presenter.HomePresenter
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.bindings.Singleton
import org.kodein.di.generic.generic
import org.kodein.di.generic.instance

/**
 * Being a function of Kodein.Builder, it can be passed wherever a builder block is accepted.
 * Running it twice against one builder binds each type a second time with no tag, which Kodein
 * rejects unless that builder permits silent overriding.
 */
internal object MallHomeModuleKtMallKodeinModule1 : (Kodein.Builder) -> Unit {
    /**
     * Nothing is constructed during this call. Each creator lambda is only stored and runs later,
     * on the first retrieval for a given LifecycleOwner, so a constructor failure surfaces at
     * lookup time rather than while the container is built.
     */
    override fun invoke(builder: Kodein.Builder) {
        // run makes the builder the receiver, so Bind and the instance() calls inside the creators
        // resolve against this builder and the container it produces.
        builder.run {
            // Each contextType local holds the same multiItem scope. Unlike a single-item scope,
            // multiItem lets one owner keep instances of many bound types at the same time, which
            // these twenty-four bindings need when one owner retrieves several of them.
            val contextType: AndroidLifecycleScope = AndroidLifecycleScope.multiItem
             /** bind<HomePresenter>() with scoped(AndroidLifecycleScope).singleton { HomePresenter(instance()) } */
            Bind(generic<HomePresenter>(), null, null).with(Singleton(contextType,generic<LifecycleOwner>(),generic<HomePresenter>(),null,true,
                {
                       // instance() resolves the presenter's constructor argument by its declared
                       // type when the presenter is first built for an owner. A binding for that
                       // type must exist in the same container, or retrieving HomePresenter fails.
                       HomePresenter(instance())
                }))
            // Each Bind(...).with(Singleton(...)) here passes no tag and no override flag, and
            // declares LifecycleOwner as the context the caller must supply. It also passes a null
            // reference maker, so the instance is held by a plain strong reference in the owner's
            // registry, and sync set to true, so concurrent first lookups on one owner run the
            // creator only once.
            val contextType1: AndroidLifecycleScope = AndroidLifecycleScope.multiItem
             /** bind<HomeMallAreasAdapter>() with scoped(AndroidLifecycleScope).singleton { HomeMallAreasAdapter() } */
            Bind(generic<HomeMallAreasAdapter>(), null, null).with(Singleton(contextType1,generic<LifecycleOwner>(),generic<HomeMallAreasAdapter>(),null,true,
                {
                       // Example: retrieving HomeMallAreasAdapter twice with the same Activity as
                       // context yields one object. Retrieving it with that Activity and then with
                       // a Fragment inside it yields two objects, because the Fragment is a
                       // separate LifecycleOwner with its own registry.
                       HomeMallAreasAdapter()
                }))
            val contextType2: AndroidLifecycleScope = AndroidLifecycleScope.multiItem
             /** bind<HomeMallJingGangAdapter>() with scoped(AndroidLifecycleScope).singleton { HomeMallJingGangAdapter() } */
            Bind(generic<HomeMallJingGangAdapter>(), null, null).with(Singleton(contextType2,generic<LifecycleOwner>(),generic<HomeMallJingGangAdapter>(),null,true,
                {
                       HomeMallJingGangAdapter()
                }))
            val contextType3: AndroidLifecycleScope = AndroidLifecycleScope.multiItem
             /** bind<HomeMallJingXuanAdapter>() with scoped(AndroidLifecycleScope).singleton { HomeMallJingXuanAdapter() } */
            Bind(generic<HomeMallJingXuanAdapter>(), null, null).with(Singleton(contextType3,generic<LifecycleOwner>(),generic<HomeMallJingXuanAdapter>(),null,true,
                {
                       HomeMallJingXuanAdapter()
                }))
            // When an Activity is destroyed and recreated, for instance on rotation, the new
            // Activity object is a different owner. It receives a fresh instance rather than the
            // one created before, because the destroyed owner's entries are cleared.
            val contextType4: AndroidLifecycleScope = AndroidLifecycleScope.multiItem
             /** bind<HomeRecommendBrandsAdapter>() with scoped(AndroidLifecycleScope).singleton { HomeRecommendBrandsAdapter() } */
            Bind(generic<HomeRecommendBrandsAdapter>(), null, null).with(Singleton(contextType4,generic<LifecycleOwner>(),generic<HomeRecommendBrandsAdapter>(),null,true,
                {
                       HomeRecommendBrandsAdapter()
                }))
            val contextType5: AndroidLifecycleScope = AndroidLifecycleScope.multiItem
             /** bind<SearchBrandsAdapter>() with scoped(AndroidLifecycleScope).singleton { SearchBrandsAdapter() } */
            Bind(generic<SearchBrandsAdapter>(), null, null).with(Singleton(contextType5,generic<LifecycleOwner>(),generic<SearchBrandsAdapter>(),null,true,
                {
                       SearchBrandsAdapter()
                }))
            val contextType6: AndroidLifecycleScope = AndroidLifecycleScope.multiItem
             /** bind<PackageInfoAdapter>() with scoped(AndroidLifecycleScope).singleton { PackageInfoAdapter() } */
            Bind(generic<PackageInfoAdapter>(), null, null).with(Singleton(contextType6,generic<LifecycleOwner>(),generic<PackageInfoAdapter>(),null,true,
                {
                       PackageInfoAdapter()
                }))
            val contextType7: AndroidLifecycleScope = AndroidLifecycleScope.multiItem
             /** bind<BannerServiceAdapter>() with scoped(AndroidLifecycleScope).singleton { BannerServiceAdapter() } */
            Bind(generic<BannerServiceAdapter>(), null, null).with(Singleton(contextType7,generic<LifecycleOwner>(),generic<BannerServiceAdapter>(),null,true,
                {
                       BannerServiceAdapter()
                }))
            // Callers must retrieve these types with a LifecycleOwner as the context, for example
            // through on(owner). A lookup whose context is not a LifecycleOwner does not match
            // these bindings, since each one declares LifecycleOwner as its context type.
            val contextType8: AndroidLifecycleScope = AndroidLifecycleScope.multiItem
             /** bind<SearchAdapter>() with scoped(AndroidLifecycleScope).singleton { SearchAdapter() } */
            Bind(generic<SearchAdapter>(), null, null).with(Singleton(contextType8,generic<LifecycleOwner>(),generic<SearchAdapter>(),null,true,
                {
                       SearchAdapter()
                }))
            val contextType9: AndroidLifecycleScope = AndroidLifecycleScope.multiItem
             /** bind<MallItemTicketsAdapter>() with scoped(AndroidLifecycleScope).singleton { MallItemTicketsAdapter() } */
            Bind(generic<MallItemTicketsAdapter>(), null, null).with(Singleton(contextType9,generic<LifecycleOwner>(),generic<MallItemTicketsAdapter>(),null,true,
                {
                       MallItemTicketsAdapter()
                }))
            val contextType10: AndroidLifecycleScope = AndroidLifecycleScope.multiItem
             /** bind<MallSearchBrandListAdapter>() with scoped(AndroidLifecycleScope).singleton { MallSearchBrandListAdapter() } */
            Bind(generic<MallSearchBrandListAdapter>(), null, null).with(Singleton(contextType10,generic<LifecycleOwner>(),generic<MallSearchBrandListAdapter>(),null,true,
                {
                       MallSearchBrandListAdapter()
                }))
            val contextType11: AndroidLifecycleScope = AndroidLifecycleScope.multiItem
             /** bind<MallSearchResultListAdapter>() with scoped(AndroidLifecycleScope).singleton { MallSearchResultListAdapter() } */
            Bind(generic<MallSearchResultListAdapter>(), null, null).with(Singleton(contextType11,generic<LifecycleOwner>(),generic<MallSearchResultListAdapter>(),null,true,
                {
                       MallSearchResultListAdapter()
                }))
            val contextType12: AndroidLifecycleScope = AndroidLifecycleScope.multiItem
             /** bind<CarServicesContactPhoneAdapter>() with scoped(AndroidLifecycleScope).singleton { CarServicesContactPhoneAdapter() } */
            Bind(generic<CarServicesContactPhoneAdapter>(), null, null).with(Singleton(contextType12,generic<LifecycleOwner>(),generic<CarServicesContactPhoneAdapter>(),null,true,
                {
                       CarServicesContactPhoneAdapter()
                }))
            val contextType13: AndroidLifecycleScope = AndroidLifecycleScope.multiItem
             /** bind<BusinessRegisterConstactAdapter>() with scoped(AndroidLifecycleScope).singleton { BusinessRegisterConstactAdapter() } */
            Bind(generic<BusinessRegisterConstactAdapter>(), null, null).with(Singleton(contextType13,generic<LifecycleOwner>(),generic<BusinessRegisterConstactAdapter>(),null,true,
                {
                       BusinessRegisterConstactAdapter()
                }))
            // No tags are used, so exactly one binding exists per type here. A second variant of
            // any of these adapters would need a distinct tag in its Bind call to sit beside this
            // one.
            val contextType14: AndroidLifecycleScope = AndroidLifecycleScope.multiItem
             /** bind<PreferentialListAdapter>() with scoped(AndroidLifecycleScope).singleton { PreferentialListAdapter() } */
            Bind(generic<PreferentialListAdapter>(), null, null).with(Singleton(contextType14,generic<LifecycleOwner>(),generic<PreferentialListAdapter>(),null,true,
                {
                       PreferentialListAdapter()
                }))
            val contextType15: AndroidLifecycleScope = AndroidLifecycleScope.multiItem
             /** bind<PromotionListAdapter>() with scoped(AndroidLifecycleScope).singleton { PromotionListAdapter() } */
            Bind(generic<PromotionListAdapter>(), null, null).with(Singleton(contextType15,generic<LifecycleOwner>(),generic<PromotionListAdapter>(),null,true,
                {
                       PromotionListAdapter()
                }))
            val contextType16: AndroidLifecycleScope = AndroidLifecycleScope.multiItem
             /** bind<BusinessStepAdapter>() with scoped(AndroidLifecycleScope).singleton { BusinessStepAdapter() } */
            Bind(generic<BusinessStepAdapter>(), null, null).with(Singleton(contextType16,generic<LifecycleOwner>(),generic<BusinessStepAdapter>(),null,true,
                {
                       BusinessStepAdapter()
                }))
            val contextType17: AndroidLifecycleScope = AndroidLifecycleScope.multiItem
             /** bind<HomeActivityViewAdapter>() with scoped(AndroidLifecycleScope).singleton { HomeActivityViewAdapter() } */
            Bind(generic<HomeActivityViewAdapter>(), null, null).with(Singleton(contextType17,generic<LifecycleOwner>(),generic<HomeActivityViewAdapter>(),null,true,
                {
                       HomeActivityViewAdapter()
                }))
            val contextType18: AndroidLifecycleScope = AndroidLifecycleScope.multiItem
             /** bind<HomeBannerViewAdapter>() with scoped(AndroidLifecycleScope).singleton { HomeBannerViewAdapter() } */
            Bind(generic<HomeBannerViewAdapter>(), null, null).with(Singleton(contextType18,generic<LifecycleOwner>(),generic<HomeBannerViewAdapter>(),null,true,
                {
                       HomeBannerViewAdapter()
                }))
            val contextType19: AndroidLifecycleScope = AndroidLifecycleScope.multiItem
             /** bind<HomeViewAdapter>() with scoped(AndroidLifecycleScope).singleton { HomeViewAdapter() } */
            Bind(generic<HomeViewAdapter>(), null, null).with(Singleton(contextType19,generic<LifecycleOwner>(),generic<HomeViewAdapter>(),null,true,
                {
                       HomeViewAdapter()
                }))
            // Because the creators take no arguments, an instance carries no data from the
            // container. Any items it shows must be supplied after retrieval by the code that
            // obtained it.
            val contextType20: AndroidLifecycleScope = AndroidLifecycleScope.multiItem
             /** bind<GoodListAdapter>() with scoped(AndroidLifecycleScope).singleton { GoodListAdapter() } */
            Bind(generic<GoodListAdapter>(), null, null).with(Singleton(contextType20,generic<LifecycleOwner>(),generic<GoodListAdapter>(),null,true,
                {
                       GoodListAdapter()
                }))
            val contextType21: AndroidLifecycleScope = AndroidLifecycleScope.multiItem
             /** bind<MallHomeViewAdapter>() with scoped(AndroidLifecycleScope).singleton { MallHomeViewAdapter() } */
            Bind(generic<MallHomeViewAdapter>(), null, null).with(Singleton(contextType21,generic<LifecycleOwner>(),generic<MallHomeViewAdapter>(),null,true,
                {
                       MallHomeViewAdapter()
                }))
            val contextType22: AndroidLifecycleScope = AndroidLifecycleScope.multiItem
             /** bind<MallHomeBannerViewAdapter>() with scoped(AndroidLifecycleScope).singleton { MallHomeBannerViewAdapter() } */
            Bind(generic<MallHomeBannerViewAdapter>(), null, null).with(Singleton(contextType22,generic<LifecycleOwner>(),generic<MallHomeBannerViewAdapter>(),null,true,
                {
                       MallHomeBannerViewAdapter()
                }))
            // To add another adapter, repeat this pattern and name the same type in Bind, in
            // Singleton's created type and in the creator, keeping LifecycleOwner as the context
            // type so it shares the per-owner lifetime of the others.
            val contextType23: AndroidLifecycleScope = AndroidLifecycleScope.multiItem
             /** bind<PublishHomeBannerViewAdapter>() with scoped(AndroidLifecycleScope).singleton { PublishHomeBannerViewAdapter() } */
            Bind(generic<PublishHomeBannerViewAdapter>(), null, null).with(Singleton(contextType23,generic<LifecycleOwner>(),generic<PublishHomeBannerViewAdapter>(),null,true,
                {
                       // This is the last registration. The block returns Unit, so the only effect
                       // of invoking the object is these additions to the passed builder.
                       PublishHomeBannerViewAdapter()
                }))
        }
    }
}
