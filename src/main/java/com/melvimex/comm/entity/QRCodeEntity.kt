/*
 * Parcelable card data, made through two factories that fix the type string to "user" or "team".
 */
package com.melvimex.comm.entity

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * What a QR code card shows: for a team (type "team") its id, name and icon; for the signed-in
 * user (type "user") the card reads the user's own data.
 */
@Parcelize
data class QRCodeEntity(
    val id: String,
    val name: String,
    val avatar: String,
    val type: String
) : Parcelable {

    companion object {
        fun buildSelfCode(): QRCodeEntity = QRCodeEntity("", "", "", "user")

        /**
         * A null icon becomes an empty string, so avatar is never null.
         */
        fun buildTeamCode(id: String, name: String, icon: String?): QRCodeEntity =
            QRCodeEntity(id, name, icon ?: "", "team")
    }
}
