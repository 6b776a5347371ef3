/*
 * Moves one dynamic entry and its comments through an Android Parcel. writeToParcel writes the
 * entity, then a comment count, then each comment, and the Parcel constructor reads them back in
 * that same order, so both sides must change together.
 */
package com.melvimex.community.entity

import android.os.Parcel
import android.os.Parcelable

data class DynamicInfo(
        val dynamic: DynamicEntity,
        val comments: List<DynamicComment>
) : Parcelable {
    constructor(source: Parcel) : this(
            dynamic = DynamicEntity.CREATOR.createFromParcel(source),
            comments = source.run {
                // The count tells how many comment records follow; with 3, three DynamicComment
                // objects are read into a list presized to 3, and with 0 the list stays empty.
                val size = readInt()
                val list = ArrayList<DynamicComment>(size)
                repeat(size) {
                    list.add(DynamicComment.CREATOR.createFromParcel(this))
                }
                return@run list
            }
    )

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            dynamic.writeToParcel(this, 0)
            writeInt(comments.size)
            comments.forEach { it.writeToParcel(this, 0) }
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DynamicInfo> = object : Parcelable.Creator<DynamicInfo> {
            override fun createFromParcel(source: Parcel): DynamicInfo = DynamicInfo(source)
            override fun newArray(size: Int): Array<DynamicInfo?> = arrayOfNulls(size)
        }
    }
}
