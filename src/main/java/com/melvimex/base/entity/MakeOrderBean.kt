/*
 * Carries one order's names, prices, counts and ids between Android components as a Parcelable,
 * with writeToParcel flattening the fields and CREATOR rebuilding an instance from them. num and
 * addressId stay mutable after construction.
 */
package com.melvimex.base.entity

import android.os.Parcel
import android.os.Parcelable

data class MakeOrderBean(
        val name: String,
        val tip: String,
        val priceNow: Float,
        val priceOrigin: Float,
        val cover: String,
        val maxCount: Int,
        var num: Int,
        val teamId: Long,
        val groupId: Long,
        var addressId: Int
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(tip)
        parcel.writeFloat(priceNow)
        parcel.writeFloat(priceOrigin)
        parcel.writeString(cover)
        parcel.writeInt(maxCount)
        parcel.writeInt(num)
        parcel.writeLong(teamId)
        parcel.writeLong(groupId)
        parcel.writeInt(addressId)
    }

    /**
     * Zero means the parcel holds no file descriptors or other special objects.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MakeOrderBean> {
        override fun createFromParcel(parcel: Parcel): MakeOrderBean {
            // Reads in exactly the order writeToParcel wrote, so changing one side without the
            // other shifts every later field.
            return MakeOrderBean(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readFloat(),
                    parcel.readFloat(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readLong(),
                    parcel.readLong(),
                    parcel.readInt())
        }

        /**
         * Creates an array of nulls for the framework to fill with instances.
         */
        override fun newArray(size: Int): Array<MakeOrderBean?> {
            return arrayOfNulls(size)
        }
    }

}
