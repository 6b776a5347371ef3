/*
 * Builds the options the NIM SDK is started with; each call returns a fresh SDKOptions worked out
 * from the given context.
 */
package com.melvimex.sesame.config

import android.content.Context
import com.netease.nimlib.sdk.SDKOptions

/**
 * NIM SDK options of the app: attachments under the app's own files dir, thumbnails half the
 * screen wide, read receipts on. The app key comes from the manifest when none is set here.
 */
object NimSDKOptionConfig {

    @JvmStatic
    fun getSDKOptions(context: Context): SDKOptions {
        val options = SDKOptions()
        // getExternalFilesDir returns null when shared storage is unavailable, so the internal
        // files dir is used instead; either way a "nim" subfolder is the root.
        options.sdkStorageRootPath = (context.getExternalFilesDir(null) ?: context.filesDir).path + "/nim"
        options.preloadAttach = true
        // Half the current display width, e.g. a 1080 px wide screen gives 540 px thumbnails.
        options.thumbnailSize = context.resources.displayMetrics.widthPixels / 2
        options.sessionReadAck = true
        return options
    }
}
