package com.melvimex.util.logger

import android.util.Log
import timber.log.Timber

/**
 * Sets up the app's logging once: everything in a debug build, warnings and errors otherwise.
 */
fun initLogger(debug: Boolean) {
    if (Timber.treeCount() > 0) return
    if (debug) {
        Timber.plant(Timber.DebugTree())
    } else {
        Timber.plant(object : Timber.Tree() {
            override fun isLoggable(tag: String?, priority: Int): Boolean = priority >= Log.WARN

            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                Log.println(priority, tag ?: "sesame", if (t == null) message else "$message\n${Log.getStackTraceString(t)}")
            }
        })
    }
}
