/*
 * Matisse picker filter that rejects GIF items below a minimum width and height or above a
 * byte-size limit, returning a dialog-style IncapableCause with a localized message; a null result
 * accepts the item.
 */
package com.melvimex.base.utils

import android.content.Context
import com.melvimex.base.R
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter
import com.zhihu.matisse.internal.entity.IncapableCause
import com.zhihu.matisse.internal.entity.Item
import com.zhihu.matisse.internal.utils.PhotoMetadataUtils

class GifSizeFilter(private val mMinWidth: Int, private val mMinHeight: Int, private val mMaxSize: Int) : Filter() {
    override fun constraintTypes(): Set<MimeType> {
        return object : HashSet<MimeType>() {
            init {
                add(MimeType.GIF)
            }
        }
    }

    override fun filter(context: Context, item: Item): IncapableCause? {
        // needFiltering matches the item's MIME type against constraintTypes, so non-GIF items are
        // accepted here without reading bounds.
        if (!needFiltering(context, item)) return null
        val size = PhotoMetadataUtils.getBitmapBound(context.contentResolver, item.contentUri)

        // Example: with a 320x320 minimum, a 300-pixel-wide GIF is rejected however small its
        // file; mMaxSize is shown to the user converted to megabytes.
        return if (size.x < mMinWidth || size.y < mMinHeight || item.size > mMaxSize) IncapableCause(
                IncapableCause.DIALOG,
                context.getString(R.string.error_gif, mMinWidth, PhotoMetadataUtils.getSizeInMB(mMaxSize).toString())
        ) else null
    }
}
