/*
 * Carries banner data that Gson fills from JSON, with the name key mapped to title, and that can
 * pass between components as a Parcelable. Both directions use the order target_id, tpe, title,
 * img.
 */
package com.melvimex.mall.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

/**
 * 首页banner对象
 */
data class HomeBanner(
    val target_id: String,
    val tpe: Int,
    @SerializedName("name") val title: String,
    val img: String
) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<HomeBanner> = object : Parcelable.Creator<HomeBanner> {
            override fun createFromParcel(parcel: Parcel): HomeBanner {
                return HomeBanner(
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<HomeBanner?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(target_id)
        parcel.writeInt(tpe)
        parcel.writeString(title)
        parcel.writeString(img)
    }

    override fun describeContents(): Int {
        return 0
    }
}
