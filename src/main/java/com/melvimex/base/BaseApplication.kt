/*
 * Holds the pieces every screen reaches. The running Application is set in onCreate, and an
 * app-scoped ViewModelStore backs getAppViewModelProvider. Anything read through INSTANCE needs
 * onCreate to have run first.
 */
package com.melvimex.base

import android.app.Activity
import android.app.Application
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import org.kodein.di.KodeinAware

/**
 * Application base: the app's Kodein container (given by the subclass), the running instance,
 * the debug flag, and one ViewModelStore for the whole app, so view models taken from
 * [getAppViewModelProvider] (SharedViewModel) are shared by every screen.
 */
abstract class BaseApplication : Application(), KodeinAware, ViewModelStoreOwner {

    /**
     * There is one store for the life of the process, so a view model class fetched from two
     * different activities resolves to the same instance.
     */
    private val mAppViewModelStore = ViewModelStore()

    override fun getViewModelStore(): ViewModelStore = mAppViewModelStore

    override fun onCreate() {
        super.onCreate()
        INSTANCE = this
    }

    fun getAppViewModelProvider(activity: Activity?): ViewModelProvider =
        ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory.getInstance(activity?.application ?: this))

    companion object {
        var INSTANCE: BaseApplication? = null
        var sDebug: Boolean = false
    }
}
