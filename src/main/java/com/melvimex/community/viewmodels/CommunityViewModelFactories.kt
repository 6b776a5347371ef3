/*
 * Each factory holds one repository and hands that same instance to every view model it creates,
 * so the models built by one factory share their data source.
 */
package com.melvimex.community.viewmodels

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.melvimex.community.repository.CommunityDynamicRepository
import com.melvimex.community.repository.CommunityHomeRepository
import com.melvimex.community.repository.CommunityHotTopicRepository
import com.melvimex.community.repository.CommunityIMRepository
import com.melvimex.community.repository.TopicRepository

// Factories for the community view models whose constructors take a repository (the companions'
// instance() hand them to ViewModelProviders), in the form of UserPageViewModel.UserPageViewModelFactory.

class CommunityHomeViewModelFactory(private val repo: CommunityHomeRepository) : ViewModelProvider.Factory {
    /**
     * modelClass is not checked; every request gets a CommunityHomeViewModel, so this factory fits
     * only providers that ask for that class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T = CommunityHomeViewModel(repo) as T
}

/** Builds both view models that read the dynamic repository: the feed and the notice list. */
class CommunityDynamicViewModelFactory(private val repo: CommunityDynamicRepository) : ViewModelProvider.Factory {
    /**
     * The exact class decides: SystemNoticeViewModel gets its own model, and any other request,
     * including subclasses of it, falls through to CommunityDynamicViewModel.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T =
        (if (modelClass == SystemNoticeViewModel::class.java) SystemNoticeViewModel(repo) else CommunityDynamicViewModel(repo)) as T
}

/**
 * Uses the same repository type as the factory above but only ever builds
 * CommunityDynamicInfoViewModel.
 */
class CommunityDynamicInfoViewModelFactory(private val repo: CommunityDynamicRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T = CommunityDynamicInfoViewModel(repo) as T
}

class CommunityHotTopicViewModelFactory(private val repo: CommunityHotTopicRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T = CommunityHotTopicViewModel(repo) as T
}

class CommunityIMViewModelFactory(private val repo: CommunityIMRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T = CommunityIMViewModel(repo) as T
}

/**
 * As with the other factories here, the requested class is ignored and a TopicViewModel comes
 * back.
 */
class TopicViewModelFactory(private val repo: TopicRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel?> create(modelClass: Class<T>): T = TopicViewModel(repo) as T
}
