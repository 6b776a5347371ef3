/*
 * Declares a Kodein module that wires the topic feature as a chain: service manager to remote data
 * source to repository to view model. Each link is a singleton within the lifecycle scope of one
 * AppCompatActivity.
 */
package com.melvimex.community.di

import androidx.appcompat.app.AppCompatActivity
import com.melvimex.community.repository.TopicRemoteDataSource
import com.melvimex.community.repository.TopicRepository
import com.melvimex.community.service.TopicServiceManager
import com.melvimex.community.viewmodels.TopicViewModel
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val TOPIC_MODULE_TAG = "TOPIC_MODULE_TAG"

val topicModule = Kodein.Module(TOPIC_MODULE_TAG) {

    // The scoping activity is passed as the view model's activity, so the view model and its
    // repository share that activity's scope.
    bind<TopicViewModel>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {

        val topicRepository = instance<TopicRepository>()

        TopicViewModel.instance(activity = context, repo = topicRepository)

    }

    bind<TopicRepository>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {

        val topicRemoteDataSource = instance<TopicRemoteDataSource>()

        TopicRepository(remoteDataSource = topicRemoteDataSource)

    }

    bind<TopicRemoteDataSource>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {

        // This module has no binding for TopicServiceManager, so resolution needs one from
        // elsewhere in the same container.
        val topicServiceManager = instance<TopicServiceManager>()

        TopicRemoteDataSource(serviceManager = topicServiceManager)

    }

}
