package com.melvimex.base.http.entity

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.melvimex.base.entity.House
import com.melvimex.base.entity.WechatUserInfo
import java.io.Serializable

/**
 * The signed-in user's profile as the server sends it and as the `user_info` table stores it
 * (columns as in user/dao/UserDao_Impl). [login] is 1 while the user is signed in; [wx] carries
 * the WeChat profile of a WeChat sign-in that has no account yet; it and [yhqCount] are not stored.
 */
@Entity(tableName = "user_info")
data class UserInfo(
    @PrimaryKey @ColumnInfo(name = "user_id") var id: Long = 0,
    @ColumnInfo(name = "user_name") var name: String? = null,
    var phone: String? = null,
    var token: String? = null,
    var avatar: String? = null,
    var introduce: String? = null,
    var balance: Float = 0f,
    var vipTpe: Int = 0,
    var vipDate: String? = null,
    var orderCount: Int = 0,
    var couponCount: Int = 0,
    var email: String? = null,
    var gender: Int = 0,
    var wxNick: String? = null,
    var no: String? = null,
    var manager: Int = 0,
    var login: Int = 0,
    var uuid: String? = null,
    var sqbm: String? = null,
    var http: String? = null,
    @Embedded var house: House? = null,
    @Ignore var wx: WechatUserInfo? = null
) : Serializable {
    /** Unused coupons, as the server counts them (not stored). */
    @Ignore
    var yhqCount: Int = 0
}
