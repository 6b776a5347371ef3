/*
 * Sums the size of the folder that ExternalStorage.getAppCacheDir returns for the given context,
 * using getFolderSize.
 */
@file:JvmName("CommunityDynamicRepositoryKt")

package com.melvimex.community.repository

import android.content.Context
import com.melvimex.base.ext.getFolderSize
import com.netease.nim.uikit.common.util.storage.ExternalStorage
import java.io.File

fun Context.getIMStorageSize(context: Context): Long {
    val dir = ExternalStorage.getAppCacheDir(context)
    return getFolderSize(File(dir))
}
