/*
 * Defines two Kodein modules that wire the login feature: a LoginViewModel built by a factory from
 * a LoginRepository, which combines a remote and a local data source. Both modules bind the same
 * four types as singletons under AndroidLifecycleScope, the first keyed to a Fragment and the
 * second to an AppCompatActivity. The instance() calls resolve lazily, so serviceManager, db and
 * userInfoRepository must be bound elsewhere in the container.
 */
package com.melvimex.user.di

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.melvimex.user.repository.LoginLocalDataSource
import com.melvimex.user.repository.LoginRemoteDataSource
import com.melvimex.user.repository.LoginRepository
import com.melvimex.user.viewmodel.LoginViewModel
import com.melvimex.user.viewmodel.LoginViewModelFactory
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val LOGIN_MODULE_TAG = "LOGIN_MODULE_TAG"
val loginKodeinModule = Kodein.Module(LOGIN_MODULE_TAG) {
    // Kodein caches one instance per Fragment, and ViewModelProviders with that Fragment as
    // context returns the ViewModel held in its store.
    bind<LoginViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        val factory =
            LoginViewModelFactory(
                repository = instance(),
            )
        ViewModelProviders.of(context, factory).get(LoginViewModel::class.java)
    }

    bind<LoginRemoteDataSource>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        LoginRemoteDataSource(
            serviceManager = instance()
        )

    }
    bind<LoginLocalDataSource>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        LoginLocalDataSource(
            db = instance(),
            userInfoRepository = instance()
        )

    }

    // Both instance() calls resolve the data-source bindings above, so the repository shares the
    // Fragment's scoped data sources.
    bind<LoginRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        LoginRepository(
            remoteDataSource = instance(),
            localDataSource = instance()
        )
    }
}

const val LOGIN_MODULE_TAG_2 = "LOGIN_MODULE_TAG_ 2"
/**
 * Mirrors the Fragment module binding for binding, but keys each singleton to an
 * AppCompatActivity, giving one instance per activity.
 */
val login2KodeinModule = Kodein.Module(LOGIN_MODULE_TAG_2) {
    bind<LoginViewModel>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        val factory =
            LoginViewModelFactory(
                repository = instance(),
            )
        ViewModelProviders.of(context, factory).get(LoginViewModel::class.java)
    }

    bind<LoginRemoteDataSource>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        LoginRemoteDataSource(
            serviceManager = instance()
        )

    }
    bind<LoginLocalDataSource>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        LoginLocalDataSource(
            db = instance(),
            userInfoRepository = instance()
        )

    }

    bind<LoginRepository>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        LoginRepository(
            remoteDataSource = instance(),
            localDataSource = instance()
        )
    }
}
