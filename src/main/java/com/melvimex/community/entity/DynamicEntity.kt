/*
 * Models a post parsed from short JSON keys and parceled field by field. The image field arrives
 * as one string, which fetchImages turns into a list: either a JSON array of strings or a single
 * raw value. Counts, like state and timestamp are vars, so a held instance can be updated in
 * place.
 */
package com.melvimex.community.entity

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.fastjson.JSONArray
import com.google.gson.annotations.SerializedName
import timber.log.Timber

//动态信息
data class DynamicEntity(
    val id: Long,
    @SerializedName("aid")
    val uid: Long,
    @SerializedName("aim")
    val avatar: String,
    @SerializedName("anm")
    val username: String,
    @SerializedName("atp")
    val userTpe: Int,
    @SerializedName("nme")
    val title: String,
    @SerializedName("cmt")
    val content: String,
    @SerializedName("cnt_hf")
    var commentNum: Int,
    @SerializedName("cnt_dz")
    var goodNum: Int,
    @SerializedName("zan")
    var hasGood: Int,
    @SerializedName("dte")
    var timestamp: Long,
    @SerializedName("img")
    val imgStr: String?,
) : Parcelable {

    /**
     * Returns a new list on each call. For example, ["a.jpg","b.jpg"] yields two entries, null or
     * empty yields an empty list, and a parse that throws yields one entry holding the whole
     * string.
     */
    fun fetchImages(): MutableList<String> {
        val data = mutableListOf<String>()
        if (imgStr.isNullOrEmpty()) {
            return data
        }
        try {
             val images = JSONArray.parseArray(imgStr, String::class.java)
            // A parse that returns null or an empty array leaves the list empty and does not fall
            // back to the raw string.
            if(images != null && images.size > 0) {
                data.addAll(images)
            }
        } catch (e : Exception) {
            Timber.d("图片数据解析失败,尝试使用单张图片")
            data.add(imgStr)
        }
        return data
    }


    companion object CREATOR : Parcelable.Creator<DynamicEntity> {
        override fun createFromParcel(parcel: Parcel): DynamicEntity {
            // Reads the fields in the same order writeToParcel writes them. imgStr, the last
            // field, may be null, so unlike the other strings it is read without a non-null
            // assertion.
            return DynamicEntity(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<DynamicEntity?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.apply {
            writeLong(id)
            writeLong(uid)
            writeString(avatar)
            writeString(username)
            writeInt(userTpe)
            writeString(title)
            writeString(content)
            writeInt(commentNum)
            writeInt(goodNum)
            writeInt(hasGood)
            writeLong(timestamp)
            writeString(imgStr)
        }
    }
}
