package com.melvimex.sesame.crash

import android.os.Build
import com.melvimex.base.BaseApplication
import com.melvimex.comm.manager.UserManager
import timber.log.Timber
import java.io.File
import java.io.PrintWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes an uncaught exception with the app version and device to files/crash/crash-<time>.log,
 * then hands it to the handler that was the default before this one (which ends the process).
 */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {

    private val previousHandler: Thread.UncaughtExceptionHandler? = Thread.getDefaultUncaughtExceptionHandler()

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        try {
            saveCrashLog(thread, throwable)
        } catch (e: Exception) {
            Timber.e(e, "crash log not written")
        }
        previousHandler?.uncaughtException(thread, throwable)
    }

    private fun saveCrashLog(thread: Thread, throwable: Throwable) {
        val app = BaseApplication.INSTANCE ?: return
        val time = SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(Date())
        val dir = File(app.filesDir, "crash").apply { mkdirs() }
        PrintWriter(File(dir, "crash-$time.log")).use {
            it.println("version: ${UserManager.version}")
            it.println("device: ${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE}")
            it.println("thread: ${thread.name}")
            throwable.printStackTrace(it)
        }
        Timber.e(throwable, "crash on ${thread.name}")
    }

    companion object {
        private val instance by lazy { CrashHandler() }

        fun getInstance(): CrashHandler = instance
    }
}
