/*
 * Recursive file helpers for clearing and sizing the app's cache folders.
 */
package com.melvimex.base.ext

import android.content.Context
import java.io.File

/**
 * Deletes everything under [path]; the folder itself too when [deleteThis]. A null or missing
 * path does nothing.
 */
fun deleteFolderFile(path: String?, deleteThis: Boolean) {
    if (path.isNullOrEmpty()) return
    val file = File(path)
    if (!file.exists()) return
    if (file.isDirectory) {
        // Children always get true, so subfolders are removed entirely. A null listing from an
        // unreadable folder is skipped.
        file.listFiles()?.forEach { deleteFolderFile(it.absolutePath, true) }
    }
    if (deleteThis) {
        file.delete()
    }
}

/**
 * Size in bytes of a file, or of everything under a folder.
 */
fun getFolderSize(file: File): Long {
    if (!file.exists()) return 0L
    if (!file.isDirectory) return file.length()
    // Example: two files of 100 and 50 bytes plus a subfolder holding 10 bytes give 160.
    return file.listFiles()?.sumOf { getFolderSize(it) } ?: 0L
}

/**
 * Bytes held by the app's caches: the internal cache and, when present, the external one.
 */
fun Context.getCacheStorageSize(): Long =
    getFolderSize(cacheDir) + (externalCacheDir?.let { getFolderSize(it) } ?: 0L)
