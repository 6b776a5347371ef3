/*
 * Registers the profile ViewModel, its remote and local data sources and its repository in Kodein,
 * once keyed to a Fragment context and once to an AppCompatActivity context. Each binding is a
 * singleton per lifecycle owner, so repeated lookups from the same Fragment or Activity return the
 * same object, and AndroidLifecycleScope drops it when that owner is destroyed. Dependencies are
 * filled by instance(), resolved by type from the container.
 */
package com.melvimex.user.di

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.melvimex.user.repository.ProfileLocalDataSource
import com.melvimex.user.repository.ProfileRemoteDataSource
import com.melvimex.user.repository.ProfileRepository
import com.melvimex.user.viewmodel.ProfileViewModel
import org.kodein.di.Kodein
import org.kodein.di.android.x.AndroidLifecycleScope
import org.kodein.di.generic.bind
import org.kodein.di.generic.instance
import org.kodein.di.generic.scoped
import org.kodein.di.generic.singleton

const val PROFILE_MODULE_TAG: String = "PROFILE_MODULE_TAG"

/**
 * Both sets bind the same types, and Kodein tells them apart by the scope's context type, so a
 * lookup only resolves when a matching context is supplied.
 */
val profileKodeinModule = Kodein.Module(PROFILE_MODULE_TAG) {

    // Bindings scoped to a Fragment's lifecycle
    bind<ProfileViewModel>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        // Here context is the Fragment that owns this singleton.
        ProfileViewModel.instance(
            fragment = context,
            instance()
        )
    }

    bind<ProfileRemoteDataSource>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        ProfileRemoteDataSource(instance())
    }

    bind<ProfileLocalDataSource>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        ProfileLocalDataSource(instance(), instance())
    }

    bind<ProfileRepository>() with scoped<Fragment>(AndroidLifecycleScope).singleton {
        ProfileRepository(instance(), instance(), instance())
    }

    // Bindings scoped to an Activity's lifecycle
    bind<ProfileViewModel>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        ProfileViewModel.instance(
            fragment = context,
            instance()
        )
    }

    bind<ProfileRemoteDataSource>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        ProfileRemoteDataSource(instance())
    }

    bind<ProfileLocalDataSource>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        ProfileLocalDataSource(instance(), instance())
    }

    bind<ProfileRepository>() with scoped<AppCompatActivity>(AndroidLifecycleScope).singleton {
        ProfileRepository(instance(), instance(), instance())
    }
}
