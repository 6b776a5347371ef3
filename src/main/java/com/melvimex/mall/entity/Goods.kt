/*
 * Describes a goods item for a multi-type list and lets it pass between Android components as a
 * Parcelable. writeToParcel and CREATOR must handle the same ten fields in the same order, or
 * values land in the wrong properties on reading.
 */
package com.melvimex.mall.entity

import android.os.Parcel
import android.os.Parcelable

import com.chad.library.adapter.base.entity.MultiItemEntity

data class Goods(
    val id: Long,
    val name: String,
    val img: String,
    val time_start: String,
    val time_end: String,
    val currentPrice: Float,
    val originalPrice: Float,
    val sold: Int,
    val inventory: Int,
    val tpe: Int = 1
) : MultiItemEntity, Parcelable {
    /**
     * Every Goods reports item type 2 to the multi-item adapter, whatever tpe holds.
     */
    override val itemType: Int get() = 2

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Goods> = object : Parcelable.Creator<Goods> {
            override fun createFromParcel(parcel: Parcel): Goods {
                return Goods(
                    parcel.readLong(),
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<Goods?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(name)
        parcel.writeString(img)
        parcel.writeString(time_start)
        parcel.writeString(time_end)
        parcel.writeFloat(currentPrice)
        parcel.writeFloat(originalPrice)
        parcel.writeInt(sold)
        parcel.writeInt(inventory)
        // tpe is written last, matching its last read in createFromParcel.
        parcel.writeInt(tpe)
    }

    override fun describeContents(): Int {
        return 0
    }
}
