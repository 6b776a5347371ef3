/*
 * Holds the fields of a topic being uploaded and carries them across Android Parcels.
 * writeToParcel writes six nullable strings, then the team count, then each Team as a
 * Serializable. createFromParcel reads them back in that same order, so any field change must be
 * made in both methods together.
 */
package com.melvimex.community.entity

import android.os.Parcel
import android.os.Parcelable

import com.netease.nimlib.sdk.team.model.Team

data class TopicUpload(
    var title: String? = null,
    var startTime: String? = null,
    var endTime: String? = null,
    var introduce: String? = null,
    var cover: String? = null,
    var tids: String? = null,
    var teams: List<Team> = arrayListOf()
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(startTime)
        parcel.writeString(endTime)
        parcel.writeString(introduce)
        parcel.writeString(cover)
        parcel.writeString(tids)
        // The count goes first so the reader knows how many Team entries follow the strings.
        parcel.writeInt(teams.size)
        teams.forEach {
            parcel.writeSerializable(it)
        }
    }

    companion object CREATOR : Parcelable.Creator<TopicUpload> {
        override fun createFromParcel(parcel: Parcel): TopicUpload {
            val list = arrayListOf<Team>()
            return TopicUpload(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                list.apply {
                    val size = parcel.readInt()
                    // Runs exactly size times: for size 3, i takes 3, 2 and 1, and each pass adds
                    // one Team. For size 0 the list stays empty.
                    for (i in size downTo 1) {
                        add(parcel.readSerializable() as Team)
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<TopicUpload?> {
            return arrayOfNulls(size)
        }
    }
}
