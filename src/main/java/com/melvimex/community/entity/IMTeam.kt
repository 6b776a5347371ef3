/*
 * Lets a NIM SDK Team and an int state travel together in a Parcel. The team goes through Java
 * serialization and the state follows as an int, and the constructor reads both back in that
 * order.
 */
package com.melvimex.community.entity

import android.os.Parcel
import android.os.Parcelable

import com.netease.nimlib.sdk.team.model.Team

/**
 * Wraps a Netease IM Team together with a state.
 */
data class IMTeam(var team: Team, var state: Int) : Parcelable {
    constructor(source: Parcel) : this(
            source.readSerializable() as Team,
            source.readInt()
    )

    override fun describeContents(): Int = 0
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeSerializable(team)
            writeInt(state)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<IMTeam> = object : Parcelable.Creator<IMTeam> {
            override fun createFromParcel(source: Parcel): IMTeam = IMTeam(source)
            override fun newArray(size: Int): Array<IMTeam?> = arrayOfNulls(size)
        }
    }
}
