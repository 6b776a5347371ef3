/*
 * Holds a post being published, which can be moved through a Parcel or have its image list turned
 * into JSON. Fields are written as an int, two strings, then a string list, and the Parcel
 * constructor reads them back in that order.
 */
package com.melvimex.community.entity

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.Gson

data class DynamicPublishBean(
        var tpe: Int = 1,
        var title: String? = "Title",
        var content: String? = null,
        var images: MutableList<String> = ArrayList()
) : Parcelable {
    constructor(source: Parcel) : this(
            source.readInt(),
            source.readString(),
            source.readString(),
            source.createStringArrayList()
    )

    /**
     * Gson encodes the list as a JSON array of strings, so ["a.jpg","b.jpg"] comes out as that
     * text and an empty list gives [].
     */
    fun imageList2String(): String {
        return gson.toJson(images)
    }

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(tpe)
            writeString(title)
            writeString(content)
            writeStringList(images)
        }
    }

    companion object {
        /**
         * A single Gson instance lives in the companion object and is shared by every bean.
         */
        val gson = Gson()
        @JvmField
        val CREATOR: Parcelable.Creator<DynamicPublishBean> = object : Parcelable.Creator<DynamicPublishBean> {
            override fun createFromParcel(source: Parcel): DynamicPublishBean = DynamicPublishBean(source)
            override fun newArray(size: Int): Array<DynamicPublishBean?> = arrayOfNulls(size)
        }
    }
}
